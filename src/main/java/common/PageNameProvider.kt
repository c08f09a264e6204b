package common

/** A page that names itself for analytics. */
interface PageNameProvider {
    /**
     * A fixed name for each page, such as MineFragment's "mine".
     */
    val pageName: String
}
