package app.tap.bridge

import com.heytap.nearx.okhttp.extension.AppTraceConfig
import com.heytap.nearx.okhttp.extension.IPv6Config
import com.heytap.nearx.tap.p_2
import com.heytap.nearx.tap.z_2

/**
 * IPV6和trace都不开启时httpdns客户端的服务
 */
open class TapServiceResolver : g2.h_2 {
    override fun <T> a(service: Class<T>): T? = service.cast(create(service))

    protected open fun create(service: Class<*>): Any? = when (service) {
        z_2::class.java -> z_2()
        p_2::class.java -> p_2()
        else -> null
    }
}

/**
 * 只开启IPV6时的服务
 */
open class NoTraceServiceResolver(private val ipV6Config: IPv6Config) : TapServiceResolver() {
    override fun create(service: Class<*>): Any? =
        if (service == a2.c_2::class.java) a2.c_2(ipV6Config) else super.create(service)
}

/**
 * 只开启trace时的服务
 */
class NoIpv6ServiceResolver(private val appTraceConfig: AppTraceConfig) : TapServiceResolver() {
    override fun create(service: Class<*>): Any? =
        if (service == com.heytap.nearx.okhttp.trace.b_2::class.java) com.heytap.nearx.okhttp.trace.b_2(appTraceConfig)
        else super.create(service)
}

/**
 * IPV6和trace都开启时的服务
 */
class FullServiceResolver(ipV6Config: IPv6Config, private val appTraceConfig: AppTraceConfig) :
    NoTraceServiceResolver(ipV6Config) {
    override fun create(service: Class<*>): Any? =
        if (service == com.heytap.nearx.okhttp.trace.b_2::class.java) com.heytap.nearx.okhttp.trace.b_2(appTraceConfig)
        else super.create(service)
}
