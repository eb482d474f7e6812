/*
 * Turns the client's URL-and-headers request into a Request and sends it through the registered
 * handler. It returns the body of a 200 response; any other status throws IOException, and
 * IOExceptions from the handler propagate unchanged.
 */
package app.tap.bridge

import http.Request
import java.io.IOException

/**
 * 让httpdns客户端通过注册的请求处理服务发送请求
 */
class RequestExecutorAdapter(private val handler: z0.i_2) : g2.b_2 {

    /**
     * A 200 response gives its body; any other code is an IOException.
     */
    override fun a(url: String, headers: Map<String, String>): String? {
        val builder = Request.Builder().url(url)
        // Headers are added in map order; the builder stores them by name, so a repeated name
        // keeps its last value.
        headers.forEach { (name, value) -> builder.addHeader(name, value) }
        val response = handler.doRequest(builder.build())
        if (response.code() != 200) throw IOException("code=${response.code()} for $url")
        return response.body()
    }
}
