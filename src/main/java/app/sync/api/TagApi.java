package app.sync.api;

import com.valdavo.koi.net.KoiBaseResponse;
import com.valdavo.koiaccounting.data.model.KoiRecordCommonResponse;

import kj.k_2;
import kj.l_2;

import mg.a_2;

import uj.b_2;
import uj.c_2;
import uj.e_2;
import uj.p_2;
import uj.s_2;

/**
 * Tag calls. Unlike the other record types, delete addresses a tag by tag_id alone, with no book
 * id.
 */
public interface TagApi {

    @e_2
    @p_2("tag/record/create")
    @l_2
    Object createTag(@c_2("tag") @k_2 String tagRecord, @k_2 a_2<? super KoiBaseResponse<KoiRecordCommonResponse>> continuation);

    /**
     * Bulk create sends every tag inside one "list" value, the same key the category bulk update
     * uses.
     */
    @e_2
    @p_2("tag/create/bulk")
    @l_2
    Object createTagsBulk(@c_2("list") @k_2 String tagList, @k_2 a_2<? super KoiBaseResponse<KoiRecordCommonResponse>> continuation);

    @e_2
    @b_2("tag/record/{tag_id}")
    @l_2
    Object deleteTag(@s_2("tag_id") @k_2 String tagId, @k_2 a_2<? super KoiBaseResponse<KoiRecordCommonResponse>> continuation);
}
