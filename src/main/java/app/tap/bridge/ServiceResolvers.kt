/*
 * Answers the client's service lookups by class. The two tap services are built fresh on every
 * call. The IPv6 and trace services exist only when their configs were passed in. The three
 * subclasses only fix which configs are given, so each resolver yields null for the service of a
 * switch that is off.
 */
package app.tap.bridge

import com.heytap.nearx.okhttp.extension.AppTraceConfig
import com.heytap.nearx.okhttp.extension.IPv6Config
import com.heytap.nearx.okhttp.trace.b_2
import com.heytap.nearx.tap.p_2
import com.heytap.nearx.tap.z_2

/**
 * IPV6和trace都不开启时httpdns客户端的服务；给了配置的IPV6或trace服务也由它提供
 */
open class TapServiceResolver(
    private val ipV6Config: IPv6Config? = null,
    private val appTraceConfig: AppTraceConfig? = null
) : g2.h_2 {
    /**
     * An unknown class gives null, and cast(null) returns null, so the generic result stays
     * type-checked.
     */
    override fun <T> a(service: Class<T>): T? = service.cast(
        when (service) {
            z_2::class.java -> z_2()
            p_2::class.java -> p_2()
            // The config object itself is handed to the service, as the resolver test checks with
            // assertSame.
            a2.c_2::class.java -> ipV6Config?.let { a2.c_2(it) }
            b_2::class.java -> appTraceConfig?.let { b_2(it) }
            else -> null
        }
    )
}

/**
 * 只开启IPV6时的服务
 */
class NoTraceServiceResolver(ipV6Config: IPv6Config) : TapServiceResolver(ipV6Config)

/**
 * 只开启trace时的服务
 */
class NoIpv6ServiceResolver(appTraceConfig: AppTraceConfig) : TapServiceResolver(appTraceConfig = appTraceConfig)

/**
 * IPV6和trace都开启时的服务
 */
class FullServiceResolver(ipV6Config: IPv6Config, appTraceConfig: AppTraceConfig) :
    TapServiceResolver(ipV6Config, appTraceConfig)
