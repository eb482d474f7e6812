/*
 * Wraps an okhttp Dns so that lookups go through HeyCenter, with the wrapped Dns passed in as the
 * local resolver. start sets the per-request port, url and sampled flag that lookup hands to
 * HeyCenter.lookup, and reset restores the defaults. lookup stores the first result's DNS type for
 * getDnsType, and report forwards a route's outcome to the z0.b_2 component.
 */
package app.tap.bridge

import com.heytap.nearx.okhttp3.Dns
import com.heytap.nearx.okhttp3.Request
import com.heytap.nearx.okhttp3.Route
import com.heytap.nearx.tap.bp
import com.heytap.nearx.taphttp.core.HeyCenter
import java.net.InetAddress
import java.net.UnknownHostException
import java.util.ArrayList
import java.util.concurrent.CopyOnWriteArrayList
import okhttp3.httpdns.IpInfo

/**
 * 用于记录、统计本次使用的 DNS 解析方式是否成功的代理 Dns
 */
class HeyDnsStub(private val heyCenter: HeyCenter?, private val dns:Dns) : Dns {
    //端口号
    private var port: Int = 80
    private var sampled = false
    private var url: String = ""
    private var dnsType = 0

    companion object {
        /**
         * 只包装一层代理Dns
         */
        @JvmStatic
        fun create(origin:Dns, center: HeyCenter?): Dns {
            // Unwrapping keeps the nesting one level deep: create(create(d, c1), c2) wraps d
            // directly with c2.
            val delegate = if(origin is HeyDnsStub) origin.dns else origin
            return HeyDnsStub(center, delegate)
        }
    }

    fun getDnsType(): Int = dnsType

    fun start(port: Int, request: Request?) {
        this.port = port
        this.dnsType = y0.d_2.TYPE_LOCAL.b()
        request?.let {
            this.url = it.url.toString()
            this.sampled = bp.e(it)
        }
    }

    fun report(route: Route, httpResult: p1.a_2) {
        val url = route.address().url().toString()
        val socketAddress = route.socketAddress()
        // When the socket address has no resolved InetAddress, an empty ip string is reported.
        val ip = socketAddress.address?.hostAddress ?: ""
        val dnsType = route.dnsType

        heyCenter?.getComponent(z0.b_2::class.java)?.b(
            url,
            ip,
            dnsType,
            httpResult.e(),
            httpResult.c(),
            d1.d_2.c(httpResult.f())
        )
    }

    fun reset() {
        this.dnsType = y0.d_2.TYPE_LOCAL.b()
        this.port = 80
        this.sampled = false
        this.url = ""
    }

    fun getDns() = dns

    /**
     * heyCenter为空时直接使用原有的dns解析；<br></br>
     * 否则通过heyCenter解析（以原有dns作为本地解析），结果为空时返回空列表，
     * 不为空时记录第一个结果的dns类型并返回所有ip地址
     */
    @Throws(UnknownHostException::class)
    override fun lookup(host: String): List<InetAddress> {

        if (heyCenter == null) {
            return dns.lookup(host)
        }

        // The lambda resolves with the wrapped Dns and gives each address its own TYPE_LOCAL
        // IpInfo holding a one-element list. This method does not catch an UnknownHostException
        // from that lambda.
        val ipInfos: MutableList<IpInfo>? = heyCenter.lookup(host, port, sampled, url) { lookupHost ->
            dns.lookup(lookupHost).map { ip ->
                IpInfo(
                    host = host,
                    dnsType = y0.d_2.TYPE_LOCAL.b(),
                    inetAddress = ip,
                    inetAddressList = CopyOnWriteArrayList(listOf(ip))
                )
            }
        }

        //返回的结果ipInfos不为空，取第一个结果的dns 类型赋给dnsType
        if (ipInfos == null || ipInfos.isEmpty()) {
            // A null or empty result returns an empty list instead of throwing.
            heyCenter.logger.n("DnsStub", "hey dns lookup is empty")
            return ArrayList<InetAddress>()
        } else {
            // 设置dns的类型
            dnsType = ipInfos.firstOrNull()?.dnsType ?: y0.d_2.TYPE_LOCAL.b()
            //合并所有结果的ip地址
            return ArrayList<InetAddress>().also {
                // 地址列表为空时跳过
                for (ipInfo in ipInfos) {
                    // An IpInfo with a null list is skipped. Infos holding [a] and [b, c] give [a,
                    // b, c], with duplicates kept.
                    for (i in ipInfo.inetAddressList ?: continue) {
                        it.add(i)
                    }
                }
            }
        }
    }

}
