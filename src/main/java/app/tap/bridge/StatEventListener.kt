/*
 * Wraps another event listener and forwards call start, call end and call failure to it unchanged.
 * Every other event keeps the base EventListener's default and does not reach the delegate.
 */
package app.tap.bridge

import com.heytap.nearx.okhttp3.Call
import com.heytap.nearx.okhttp3.EventListener
import com.heytap.nearx.taphttp.statitics.HttpStatHelper
import java.io.IOException
import java.util.concurrent.ExecutorService

/**
 * 转发给被包装的事件监听
 */
class StatEventListener(
    val delegate: EventListener,
    val dispatcher: ExecutorService?,
    val statHelper: HttpStatHelper?
) : EventListener() {

    override fun callStart(call: Call) = delegate.callStart(call)

    override fun callEnd(call: Call) = delegate.callEnd(call)

    override fun callFailed(call: Call, ioe: IOException) = delegate.callFailed(call, ioe)
}
