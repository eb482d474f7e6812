/*
 * Routes the client's errors to the callback component registered on the center. When no callback
 * is registered, it hands the error's message to the center's logger instead.
 */
package app.tap.bridge

import com.heytap.nearx.taphttp.core.HeyCenter

/**
 * 把httpdns客户端的异常交给注册的异常回调
 */
class ErrorForwarder(private val center: HeyCenter) : g2.g_2 {

    /**
     * Without a registered callback the error is only logged.
     */
    override fun a(error: Throwable) {
        val callback = center.getComponent(z0.l_2::class.java)
        if (callback != null) {
            callback.callback(error)
        } else {
            // The message may be null here, since Throwable.message is nullable.
            center.logger.n("HeyTap", d1.d_2.c(error.message))
        }
    }
}
