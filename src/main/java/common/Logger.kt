/*
 * A thin wrapper passing each level straight to android.util.Log; error forwards the throwable,
 * which may be null.
 */
package common

import android.util.Log

/**
 * The httpdns library's log.
 */
class Logger {
    fun debug(tag: String, msg: String) {
        Log.d(tag, msg)
    }

    fun info(tag: String, msg: String) {
        Log.i(tag, msg)
    }

    fun warn(tag: String, msg: String) {
        Log.w(tag, msg)
    }

    fun error(tag: String, msg: String, e: Throwable?) {
        Log.e(tag, msg, e)
    }
}
