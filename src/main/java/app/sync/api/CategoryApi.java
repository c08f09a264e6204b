package app.sync.api;

import com.valdavo.koi.net.KoiBaseResponse;
import com.valdavo.koiaccounting.data.model.KoiRecordCommonResponse;

import kj.k_2;
import kj.l_2;

import mg.a_2;

import uj.b_2;
import uj.c_2;
import uj.e_2;
import uj.o_2;
import uj.p_2;
import uj.s_2;

/**
 * Category calls. Update and delete need both book_id and category_id; the bulk update sends one
 * "list" value instead of one call per record.
 */
public interface CategoryApi {

    @e_2
    @p_2("category/record/create")
    @l_2
    Object createCategory(
            @c_2("category") @k_2 String categoryRecord, @k_2 a_2<? super KoiBaseResponse<KoiRecordCommonResponse>> continuation
    );

    @e_2
    @o_2("category/record/{book_id}/{category_id}")
    @l_2
    Object updateCategory(
            @s_2("book_id") @k_2 String bookId, @s_2("category_id") @k_2 String categoryId, @c_2("category") @k_2 String categoryRecord, @k_2 a_2<? super KoiBaseResponse<KoiRecordCommonResponse>> continuation
    );

    @b_2("category/record/{book_id}/{category_id}")
    @l_2
    Object deleteCategory(
            @s_2("book_id") @k_2 String bookId, @s_2("category_id") @k_2 String categoryId, @k_2 a_2<? super KoiBaseResponse<KoiRecordCommonResponse>> continuation
    );

    /**
     * No ids appear in this path, so the caller serialises all categories into the single "list"
     * value.
     */
    @e_2
    @o_2("category/update/bulk")
    @l_2
    Object updateCategoriesBulk(
            @c_2("list") @k_2 String categoryList, @k_2 a_2<? super KoiBaseResponse<KoiRecordCommonResponse>> continuation
    );
}
