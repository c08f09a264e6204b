package com.valdavo.koiaccounting.core.log

import android.util.Log

/**
 * The app's one logger: every name the code gives it (se./log./logger./logging./app.log./accounting.log. AppLogger,
 * EventTracker, loggerOf, LogTree) points here. Entries go to android.util.Log under "koi/<tag>".
 */
class AppLogger {

    /** A logger bound to one tag. */
    class Tagged(val tag: String) {
        /**
         * Every entry of this logger goes under this name, e.g. tag "sync" logs as "koi/sync".
         */
        private val name = "koi/$tag"
        fun d(msg: Any?) = debug(msg)
        /**
         * The value comes after the message, e.g. d(12, "count") logs "count 12".
         */
        fun d(value: Any?, msg: String) = debug("$msg $value")
        fun debug(msg: Any?) { Log.d(name, msg.toString()) }
        fun i(msg: Any?) = info(msg)
        fun info(msg: Any?) { Log.i(name, msg.toString()) }
        fun log(msg: Any?) = info(msg)
        /**
         * Same as i and log: info level.
         */
        fun k(msg: Any?) = info(msg)
        fun e(msg: Any?) = error(msg)
        fun e(t: Throwable?, msg: String) = error(t, msg)
        fun error(msg: Any?) {
            // A Throwable also logs its stack trace. Anything else is logged by toString(), and
            // null logs as "null".
            if (msg is Throwable) Log.e(name, msg.message, msg) else Log.e(name, msg.toString())
        }
        fun error(t: Throwable?, msg: String) { Log.e(name, msg, t) }
    }

    /** The same tagged loggers, reached as AppLogger.Logger.tag(...). */
    object Logger {
        fun tag(tag: String): Tagged = Companion.tag(tag)
    }

    /** Scopes nested under the root path: AppLogger.Builder.child("category") logs as "category". */
    object Builder {
        fun child(name: String): Tagged = Companion.tag(name)
    }

    companion object {
        private const val DEFAULT_TAG = "app"

        fun init() {
            tag(DEFAULT_TAG).info("logger ready")
        }

        /**
         * Every call builds a new Tagged, so callers may hold on to one or ask again.
         */
        fun tag(tag: String): Tagged = Tagged(tag)
        fun withTag(tag: String): Tagged = tag(tag)
        fun forTag(tag: String): Tagged = tag(tag)
        fun logger(tag: String): Tagged = tag(tag)
        fun tagged(tag: String): Tagged = tag(tag)
        /**
         * With no argument this logs under "koi/app".
         */
        fun tracker(tag: String = DEFAULT_TAG): Tagged = tag(tag)
    }
}

/** EventTracker.of(AppLogger) / track(AppLogger): the logger's default tag. */
object EventTracker {
    fun of(logger: AppLogger.Companion): AppLogger.Tagged = logger.tracker()
    fun track(logger: AppLogger.Companion): AppLogger.Tagged = logger.tracker()
}

/** loggerOf(AppLogger): the logger's default tag. */
fun loggerOf(logger: AppLogger.Companion): AppLogger.Tagged = logger.tracker()
