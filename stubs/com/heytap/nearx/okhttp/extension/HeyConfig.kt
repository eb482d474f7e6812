/*
 * Stand-in for the network SDK's configuration (outside code that can't be had): the switches
 * that HeyCenterInitializer reads.
 */
package com.heytap.nearx.okhttp.extension

import android.content.Context
import com.heytap.nearx.taphttp.statitics.HttpStatConfig
import java.util.concurrent.ExecutorService

class HeyConfig(
    val context: Context?,
    val appId: String = "",
    val cloudProductId: String = "",
    val cloudRegion: String = "",
    val apiEnv: t1.a_2 = t1.a_2.RELEASE,
    val channelId: String = "",
    val builderNum: String = "",
    val logLevel: x0.i_2 = x0.i_2.LEVEL_WARNING,
    val logHook: ((String, String) -> Unit)? = null,
    val heyTapId: String? = null,
    val threadPool: ExecutorService? = null,
    val statConfig: HttpStatConfig = HttpStatConfig(),
    val iPv6Config: IPv6Config = IPv6Config(),
    val appTraceConfig: AppTraceConfig = AppTraceConfig(),
    val httpDnsConfig: HttpDnsConfig = HttpDnsConfig(),
    val extDnsConf: ExtDnsConfig = ExtDnsConfig(),
    val enableQuic: Boolean = false,
    val defUserAgent: String? = null
) {
    var unexpectedCallback: ((Throwable) -> Unit)? = null

    override fun toString(): String = "HeyConfig(appId=$appId, cloudProductId=$cloudProductId, region=$cloudRegion, env=$apiEnv)"
}

class IPv6Config(val useIpv6Switcher: Boolean = false)

class AppTraceConfig(private val enable: Boolean = false) {
    fun c(): Boolean = enable
}

class HttpDnsConfig(private val enable: Boolean = false, private val region: String = "") {
    fun g(): Boolean = enable

    fun d(): String = region
}

class ExtDnsConfig(private val enable: Boolean = false) {
    fun a(): Boolean = enable
}
