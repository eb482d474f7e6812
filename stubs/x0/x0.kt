/* Stand-in for the network SDK's log (outside code that can't be had). */
package x0

import android.util.Log

enum class i_2 { LEVEL_VERBOSE, LEVEL_DEBUG, LEVEL_INFO, LEVEL_WARNING, LEVEL_ERROR, LEVEL_NONE }

/** Logs at or above its level, to the Android log and to a hook when one is set. */
class j_2(private val level: i_2) {
    private var hook: ((String, String) -> Unit)? = null

    fun e(hook: (String, String) -> Unit) {
        this.hook = hook
    }

    fun h(tag: String, msg: String) = log(i_2.LEVEL_INFO, tag, msg)

    fun n(tag: String, msg: String) = log(i_2.LEVEL_WARNING, tag, msg)

    private fun log(at: i_2, tag: String, msg: String) {
        if (at < level) return
        if (at == i_2.LEVEL_INFO) Log.i(tag, msg) else Log.w(tag, msg)
        hook?.invoke(tag, msg)
    }
}
