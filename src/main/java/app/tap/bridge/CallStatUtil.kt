/*
 * Writes call failures into the stat object that bh.d returns for a call, as error text made of
 * the exception class name, a colon and the message. onQuicFailure first passes the request and
 * stream allocation through bp.g, ct.h and ct.a, and then also hands the failure to the client's
 * HttpStatHelper component, which ends the QUIC stat as unsuccessful.
 */
package app.tap.bridge

import com.heytap.nearx.okhttp3.Call
import com.heytap.nearx.okhttp3.OkHttpClient
import com.heytap.nearx.okhttp3.Request
import com.heytap.nearx.tap.bh
import com.heytap.nearx.tap.bp
import com.heytap.nearx.tap.ct
import com.heytap.nearx.tap.ep
import com.heytap.nearx.taphttp.statitics.HttpStatHelper

/**
 * 用于填充错误的状态信息
 */
object CallStatUtil {

    /**
     * QUIC异常
     */
    @JvmStatic
    fun onQuicFailure(client: OkHttpClient, call: Call, request: Request, streamAllocation: ct, e: Exception) {
        bp.g(request)
        // The safe call skips a(e) when streamAllocation.h() returns null.
        streamAllocation.h()?.a(e)
        streamAllocation.a(null as ep?)
        // 记录异常
        val stat = bh.d(call)
        // With no stat for this call, nothing is recorded. An IOException with message "timeout"
        // appends "java.io.IOException:timeout".
        if (stat != null) {
            stat.httpStat.errorMessage.append(e.javaClass.name).append(":").append(e.message)

            // Both steps are skipped when the client has no HeyCenter or when no HttpStatHelper is
            // registered in it. HeyCenterInitializer registers HttpStatHelper only when stat is
            // enabled.
            client.heyCenter?.getComponent(HttpStatHelper::class.java)?.let { component ->
                // 统计QUIC异常
                component.handleQuicMessage(stat, e)
                // 标记QUIC请求不成功
                component.callQuicEnd(stat, false)
            }
        }
    }

    /**
     * 记录请求的异常信息
     */
    @JvmStatic
    fun onCallFailure(client: OkHttpClient, call: Call, e: Exception) {
        // 记录异常
        val stat = bh.d(call)
        stat?.httpStat?.errorMessage?.append(e.javaClass.name)?.append(":")?.append(e.message)
    }

}
