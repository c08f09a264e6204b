package refresh

/** A tab page that reloads its data when MainActivity asks (after a record is added). */
interface Refreshable {
    /**
     * Called from MainActivity; the page reloads its own data here.
     */
    fun refresh()
}
