/* Stand-in for the network SDK's dns manager (outside code that can't be had). */
package p1

import android.content.Context
import android.content.SharedPreferences
import com.heytap.httpdns.serverHost.ServerHostInfo
import com.heytap.nearx.okhttp.extension.ExtDnsConfig
import com.heytap.nearx.okhttp.extension.HttpDnsConfig
import com.heytap.nearx.taphttp.core.HeyCenter
import common.CacheLoader
import database.DatabaseHelper
import java.util.concurrent.ExecutorService

/** The result of one HTTP call over a route. */
class a_2(private val success: Boolean, private val code: Int, private val message: String?) {
    fun e(): Boolean = success

    fun c(): Int = code

    fun f(): String? = message
}

/**
 * The dns manager: its task loads the stored server hosts into the memory cache, and it logs the
 * result of each route.
 */
class c_2(
    private val center: HeyCenter,
    val env: t1.f_2,
    private val httpDnsConfig: HttpDnsConfig,
    private val extDnsConfig: ExtDnsConfig,
    private val db: DatabaseHelper,
    private val sharedPreferences: SharedPreferences,
    private val traceWatcher: o1.b_2?,
    private val executor: ExecutorService
) : z0.b_2 {

    fun r() {
        val stored = db.queryAllServerHosts().orEmpty().groupBy { it.presetHost }
        val cache = CacheLoader.instance<ServerHostInfo>().memoryCache()
        stored.forEach { (host, list) -> cache.putIfAbsent(host, list) }
        center.logger.h("DnsManager", "loaded ${stored.size} hosts in ${env.region}")
    }

    override fun b(url: String, ip: String, dnsType: Int, success: Boolean, code: Int, msg: String) {
        center.logger.h("DnsManager", "route $url $ip type $dnsType success $success code $code $msg")
    }
}

/** Opens the httpdns database. */
class d_2 {
    companion object h {
        fun a(context: Context, logger: x0.j_2, name: String, suffix: String): DatabaseHelper =
            DatabaseHelper(context, "$name$suffix.db")
    }
}
