/*
 * Watches responses for a newer configuration version of one product and hands it to the client.
 * Only the TAP-GSLB header is read. The number is parsed after the "productId:" prefix, and it is
 * passed on only when it is larger than the client's current version.
 */
package app.tap.bridge

import com.heytap.nearx.taphttp.core.HeyCenter

/**
 * 响应头拦截：响应头宣布了产品的新配置版本时通知httpdns客户端
 */
class ConfVersionListener(private val client: g2.c_2, private val center: HeyCenter, private val productId: String) :
    HeyCenter.ResponseHeaderInterceptor {

    /**
     * The header value is "productId:version"; another product's or a malformed value is ignored.
     */
    override fun a(url: String, headers: Map<String, String>) {
        val value = headers[HEADER] ?: return
        // For "product:7" this gives 7. For "other:9" the prefix is missing, so the "" default
        // fails to parse and the call returns.
        val version = value.substringAfter("$productId:", "").toLongOrNull() ?: return
        // Equal or older versions are dropped, so a repeated header does not repeat the call.
        if (version > client.version()) {
            center.logger.h("HeyTap", "config $productId version $version from $url")
            client.a(version)
        }
    }

    companion object {
        const val HEADER = "TAP-GSLB"
    }
}
