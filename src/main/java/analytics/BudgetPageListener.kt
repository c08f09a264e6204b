package analytics

/**
 * A screen that reports its page name with its analytics events (KoiBaseAppActivity sends page_show under it).
 */
interface BudgetPageListener {
    /**
     * Implementations may return a constant or compute the name in a getter.
     */
    val pageName: String
}
