package app.menu

/**
 * One entry of a popup or bottom menu: its title and the action run when it is tapped; the action
 * gets the item itself.
 */
class MenuItem(val title: String, private val action: (Any?) -> Unit) {
    fun title(): String = title

    /**
     * The action receives this MenuItem; click() and onClick() run it the same way.
     */
    fun click() = action(this)

    fun onClick() = click()
}
