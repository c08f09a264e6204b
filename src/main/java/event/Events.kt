package event

import java.util.Date

/**
 * The app's EventBus events, one class each under every name the screens use for it
 * (events.SyncEvent, ze.BudgetChangedEvent, ze.BudgetUpdateEvent, event.BudgetEvent), so what one
 * screen posts another receives.
 */

/** A sync or data change finished; page names the screen part that reloads ("home", "budget"). */
class SyncEvent(val page: String? = null) {
    /**
     * Lets Java callers write SyncEvent.create() or create(page); the page defaults to null.
     */
    companion object {
        @JvmStatic
        @JvmOverloads
        fun create(page: String? = null) = SyncEvent(page)
    }
}

/** The current book was switched, changed or deleted. */
class BookChangedEvent

/** The month shown on another screen changed. */
class MonthChangedEvent(val date: Date? = null)

/** A total or category budget was created, changed or deleted. */
class BudgetChangedEvent(val type: String? = null) {
    companion object {
        /**
         * For Java callers: a BudgetChangedEvent with no type.
         */
        @JvmStatic
        fun create() = BudgetChangedEvent()
    }
}
