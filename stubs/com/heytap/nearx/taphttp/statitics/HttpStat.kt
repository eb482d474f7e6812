/*
 * Stand-in for the network SDK's statistics (outside code that can't be had): events go to the
 * callback that the app's statistics settings name.
 */
package com.heytap.nearx.taphttp.statitics

import android.content.SharedPreferences
import com.heytap.nearx.tap.bh
import com.heytap.nearx.taphttp.core.HeyCenter

class HttpStatConfig(
    val enable: Boolean = false,
    val sampleRatio: Int = 100,
    val statCallback: ((String, Map<String, String>) -> Unit)? = null
)

class HttpStatHelper(private val center: HeyCenter, private val config: HttpStatConfig, sharedPreferences: SharedPreferences) {

    fun reportHttpDns(
        success: Boolean, url: String, host: String, region: String,
        networkType: String, appId: String, msg: String
    ) {
        record(
            "httpdns_request", mapOf(
                "success" to success.toString(), "url" to url, "host" to host, "region" to region,
                "network" to networkType, "appId" to appId, "msg" to msg
            )
        )
    }

    fun handleQuicMessage(stat: bh, e: Exception) {
        record("quic_error", mapOf("error" to e.javaClass.name + ":" + e.message))
    }

    fun callQuicEnd(stat: bh, success: Boolean) {
        stat.httpStat.quicSuccess = success
    }

    private fun record(event: String, values: Map<String, String>) {
        center.logger.h("HttpStat", "$event $values")
        config.statCallback?.invoke(event, values)
    }
}
