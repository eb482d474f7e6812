/*
 * Passes each of the client's events, with its values, to the statistics callback, but only while
 * the config is enabled.
 */
package app.tap.bridge

import com.heytap.nearx.taphttp.statitics.HttpStatConfig

/**
 * 把httpdns客户端的事件交给统计配置的回调
 */
class CustomEventRecorder(private val config: HttpStatConfig) : g2.d_2 {

    /**
     * Nothing is recorded while statistics are off.
     */
    override fun a(event: String, values: Map<String, String>) {
        if (config.enable) {
            // A null callback drops the event silently.
            config.statCallback?.invoke(event, values)
        }
    }
}
