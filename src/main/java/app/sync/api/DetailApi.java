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
 * Detail record calls. A record is addressed by book_id plus record_id, mirroring the category and
 * budget paths.
 */
public interface DetailApi {

    @e_2
    @p_2("detail/record/create")
    @l_2
    Object createDetail(
            @c_2("detail") @k_2 String detailRecord, @k_2 a_2<? super KoiBaseResponse<KoiRecordCommonResponse>> continuation
    );

    /**
     * The path key is "record_id" while the body key is "detail".
     */
    @e_2
    @o_2("detail/record/{book_id}/{record_id}")
    @l_2
    Object updateDetail(
            @s_2("book_id") @k_2 String bookId, @s_2("record_id") @k_2 String recordId, @c_2("detail") @k_2 String detailRecord, @k_2 a_2<? super KoiBaseResponse<KoiRecordCommonResponse>> continuation
    );

    @b_2("detail/record/{book_id}/{record_id}")
    @l_2
    Object deleteDetail(
            @s_2("book_id") @k_2 String bookId, @s_2("record_id") @k_2 String recordId, @k_2 a_2<? super KoiBaseResponse<KoiRecordCommonResponse>> continuation
    );
}
