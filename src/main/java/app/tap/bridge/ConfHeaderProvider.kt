/*
 * Answers every request-header query with the client's b() map, ignoring the URL.
 */
package app.tap.bridge

import com.heytap.nearx.taphttp.core.HeyCenter

/**
 * 请求头处理：请求带上产品ID和当前配置版本
 */
class ConfHeaderProvider(private val client: g2.c_2) : HeyCenter.RequestHeaderHandler {
    override fun a(url: String): Map<String, String> = client.b()
}
