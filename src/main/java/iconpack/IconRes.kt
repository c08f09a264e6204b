package iconpack

import com.valdavo.koiaccounting.R

/**
 * Bundled icons of the category grid's fixed cells (the setting and add-sub entries).
 */
object IconRes {
    /**
     * Drawable resource ids, unlike the string icon ids that categories store.
     */
    object Icons {
        val SETTING = R.drawable.ic_category_setting
        val ADD_SUB = R.drawable.ic_category_add_sub
    }
}
