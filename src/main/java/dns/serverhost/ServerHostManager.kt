/*
 * Resolves a host name to a list of server endpoints, which are served from a memory and database
 * cache and refreshed from a remote endpoint. getHostList reads the cache, and filterServerHosts
 * sorts the matching entries into fresh or expired. When the host's expiry stamp in
 * SharedPreferences has passed, refreshIfExpired hands fetchHostsOnce to the IO executor.
 * requestServerHosts sends the request, reports the outcome to the stat helper, parses each body
 * line with parseServerHostInfo and writes the result to both caches. The per-host stamp under the
 * "server_host.expired_at" prefix is the state shared between the read path and the refresh path.
 */
package dns.serverhost

import android.content.SharedPreferences
import com.heytap.httpdns.serverHost.ServerHostInfo
import com.heytap.nearx.taphttp.core.HeyCenter
import com.heytap.nearx.taphttp.statitics.HttpStatHelper
import common.CacheLoader
import common.Logger
import database.DatabaseHelper
import dnsconfig.DeviceResource
import dnsconfig.DnsConfig
import dnsconfig.EnvironmentConfig
import dnsconfig.HostCache
import filter.FilterResult
import http.Request
import http.Response
import iinterface.DeviceInfo
import iinterface.PackageInfoProvider
import iinterface.RequestHandler
import util.HostUtils
import util.TimeUtils
import java.io.IOException
import java.util.concurrent.CopyOnWriteArraySet

internal class ServerHostManager(
    private val environment: EnvironmentConfig,
    val dnsConfig: DnsConfig,
    private val deviceResource: DeviceResource,
    private val databaseHelper: DatabaseHelper,
    val statHelper: HttpStatHelper?
) {

    /**
     * Resolved on first use; it holds the per-host refresh deadlines that refreshIfExpired reads
     * and requestServerHosts writes.
     */
    private val spConfig: SharedPreferences by lazy {
        deviceResource.spConfig()
    }

    private val logger: Logger by lazy {
        deviceResource.logger()
    }

    private val deviceInfo: DeviceInfo by lazy {
        deviceResource.deviceInfo()
    }

    /**
     * Hosts whose refresh is currently running; it is read and written from IO executor threads,
     * so it is a concurrent set.
     */
    private val inFlightHosts = CopyOnWriteArraySet<String>()

    companion object {
        // Shared by all instances and passed as each of the three timeout values of every
        // server-host request.
        private var requestTimeoutMs = 3000
    }

    /*
  * Cache loader for ip list
  * */

    val cacheLoader: CacheLoader<ServerHostInfo> by lazy(CacheInstanceSupplier)


    /**
     * Keeps only entries that match both host and deviceId, removes invalid ones from cacheList
     * itself, and prefers fresh entries. With two fresh matches and one expired match, the result
     * holds the two fresh ones with expired=false. With only expired matches, it holds those with
     * expired=true. A null or empty cacheList leaves the FilterResult as constructed, and a
     * non-empty list with no match yields an empty list marked expired.
     */
    private fun filterServerHosts(
        host: String,
        deviceId: String,
        cacheList: MutableList<ServerHostInfo>?
    ): FilterResult<ServerHostInfo> {
        val filterResult = FilterResult<ServerHostInfo>()

        if (!cacheList.isNullOrEmpty()) {
            //delete not valid ip list(delete by filter)
            val cacheListFresh = ArrayList<ServerHostInfo>()
            val cacheListExpired = ArrayList<ServerHostInfo>()
            val cacheListNotValid = ArrayList<ServerHostInfo>()

            cacheList.forEach { serverHostInfo ->
                if (serverHostInfo.isMatched(host, deviceId)) {//is the config
                    when {
                        !serverHostInfo.isValid() -> { //is not valid
                            cacheListNotValid.add(serverHostInfo)
                        }
                        serverHostInfo.isExpired() -> { //cache expired

                            cacheListExpired.add(serverHostInfo)
                        }
                        else -> {  //cache is ok
                            cacheListFresh.add(serverHostInfo)
                        }
                    }
                }
            }
            // This removal mutates the caller's list; getHostList passes a copy made by
            // toMutableList, so the cache's own list is not touched.
            cacheListNotValid.forEach { cacheList.remove(it) }


            if (cacheListFresh.isNotEmpty()) {
                filterResult.setData(cacheListFresh)
                filterResult.setExpired(false)
            } else {
                filterResult.setData(cacheListExpired)
                filterResult.setExpired(true)
            }
        }

        return filterResult
    }

    /**
     * Skips a host whose request is already running on the executor. The host is cleared once the
     * request returns or throws.
     */
    private fun fetchHostsOnce(host: String, userDeviceId: String?) {
        if (inFlightHosts.contains(host)) return
        inFlightHosts.add(host)

        try {
            requestServerHosts(host, userDeviceId)
        } finally {
            inFlightHosts.remove(host)
        }
    }

    /**
     * Reports a failed lookup to the stat helper, if one was given, together with the current
     * region, network type and app id.
     */
    private fun reportFailure(formatUrl: String, host: String, errorMsg: String) {
        statHelper?.reportHttpDns(
            false,
            formatUrl,
            host,
            environment.region(),
            deviceResource.deviceInfo().networkType(),
            dnsConfig.appId(),
            errorMsg
        )
    }

    /**
     * Builds the server-host URL for the configured region and sends it. On success, each body
     * line becomes a ServerHostInfo. Returns the new list after storing it in memory and in the
     * database. Returns null on failure, on an empty body, or when no body line yields a valid
     * entry.
     */
    private fun requestServerHosts(host: String, userDeviceId: String?): List<ServerHostInfo>? {

        val url =
            StringBuilder(ServerConstants.UrlBuilder.baseUrl(environment))
                .append(ServerConstants.ServerHostPath.SERVER_HOST.path()).append("?region=")
                .append(environment.region()).toString()

        val requestBuilder = Request.Builder().url(url)
        requestBuilder.timeout(requestTimeoutMs, requestTimeoutMs, requestTimeoutMs)
        requestBuilder.addHeader("Connection", "Close")
        val clientInfo = ServerConstants.RequestHeader.CLIENT_INFO
        requestBuilder.addHeader(clientInfo.headerName(), clientInfo.headerValue())
        requestBuilder.addHeader(
            "Package-Name",
            HeyCenter.getService(PackageInfoProvider::class.java)!!.packageName()
        )

        // A host with a case-insensitive "https:" prefix adds the forceHttps header to the
        // request.
        if (host.startsWith("https:", true)) {
            requestBuilder.addHeader("forceHttps", "1")
        }

        logger.debug(
            "DnsServerHost.Manager",
            "request host server. url:$url ,header:${requestBuilder.headers()}"
        )


        val formatUrl = ServerConstants.ServerHostPath.SERVER_HOST.path()

        var httpDebugPort: Int? = null
        var requestResult: RequestResult
        try {
            val response = requestBuilder.build().sendRequest()
            // The optional httpdns_debug_port header is read before parsing; a missing or
            // non-numeric value leaves it null.
            httpDebugPort = response.headers()["httpdns_debug_port"]?.toIntOrNull()
            requestResult = RequestResult
                .parse("DnsServerHost.Manager", url, response, true, environment, logger)
        } catch (e: Exception) {
            //update failed
            logger.error(
                "DnsServerHost.Client",
                "request server ip failed", e
            )
            // Any thrown exception becomes a failed result carrying the exception text, so it
            // takes the same report-and-warn path as a rejected response.
            requestResult = RequestResult(false, null, e.toString())
        }
        if (requestResult.success()) {
            reportSuccess(formatUrl, "", HostUtils.defaultString(requestResult.message()))

            val body = requestResult.body()
            if (!body.isNullOrEmpty()) {

                // A five-minute deadline is stored first, so if no body line of a non-empty body
                // parses, the host is not refetched before that deadline.
                val expiredAt = TimeUtils.currentTimeMillis() + 300000
                spConfig.edit().putLong("server_host.expired_at" + host, expiredAt)
                    .apply()
                val newCache = ArrayList<ServerHostInfo>()
                // Tracks the earliest expiry among the accepted entries; Long.MAX_VALUE means that
                // none has been seen yet.
                var minExpiredAt: Long = Long.MAX_VALUE
                body.split("\\r?\\n".toRegex()).forEach { configStr ->
                    val serverHostInfo =
                        parseServerHostInfo(host, HostUtils.defaultString(userDeviceId), configStr)
                    if (serverHostInfo != null) {
                        if (!serverHostInfo.isValid())
                            return@forEach
                        // Outside release environments, the debug port from the response replaces
                        // the default port set by parseServerHostInfo.
                        if (!environment.isRelease() && httpDebugPort != null) {
                            serverHostInfo.port = HostUtils.defaultInt(httpDebugPort)
                        }
                        newCache.add(serverHostInfo)

                        if (minExpiredAt > serverHostInfo.expiredAt)
                            minExpiredAt = HostUtils.defaultLong(serverHostInfo.expiredAt)
                    }
                }
                if (newCache.isNotEmpty()) {
                    cacheLoader.memoryCache().put(host, newCache)
                    databaseHelper.insertServerHosts(host, userDeviceId, newCache)

                    //the cache in database
                    databaseHelper.queryAllServerHosts()?.let { cacheList ->
                        cacheList.forEach {
                            // Rows for every host in the database also count, so an earlier stored
                            // expiry pulls the deadline in. If the new entries expire at
                            // now+600000 and a stored row expires at now+60000, the stamp becomes
                            // now+60000.
                            if (it.expiredAt < minExpiredAt) {
                                minExpiredAt = it.expiredAt
                            }
                        }
                    }

                    if (minExpiredAt != Long.MAX_VALUE)
                        spConfig.edit()
                            .putLong("server_host.expired_at" + host, minExpiredAt)
                            .apply()

                    return newCache
                }
            } else {
                logger.info(
                    "DnsServerHost.Manager",
                    "updateServerHostThread success but body empty. msg:${HostUtils.defaultString(requestResult.message())}"
                )
            }
        } else {
            reportFailure(
                formatUrl,
                "",
                HostUtils.defaultString(requestResult.message())
            )
            logger.warn(
                "DnsServerHost.Manager",
                "updateServerHostThread failed. msg:${HostUtils.defaultString(requestResult.message())}"
            )
        }
        return null
    }

    private fun reportSuccess(formatUrl: String, host: String, errorMsg: String) {
        statHelper?.reportHttpDns(
            true,
            formatUrl,
            host,
            environment.region(),
            deviceResource.deviceInfo().networkType(),
            dnsConfig.appId(),
            errorMsg
        )
    }

    private fun parseServerHostInfo(
        host: String,
        deviceId: String,
        configStr: String
    ): ServerHostInfo? {
        if (configStr.isEmpty())
            return null
        val configArray = configStr.split(",".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
        if (configArray.size < 3) return null

        val serverHostInfo = ServerHostInfo(host, deviceId)

        serverHostInfo.host = configArray[0]//set ip to serHost
        try {

            val expiredTime = configArray[1].toInt()
            if (expiredTime <= 0)
                return null
            serverHostInfo.expiredAt =
                TimeUtils.currentTimeMillis() + expiredTime * 1000 //ip config expiredTime

            val httpScheme = configArray[2].toInt()
            serverHostInfo.scheme =
                if (httpScheme == 1) "https" else "http"
        } catch (th: Throwable) {
            // drop wrong ip config
            return null
        }

        serverHostInfo.port = if ("https" == serverHostInfo.scheme) {
            // https 443
            443
        } else {
            // http
            80
        }
        serverHostInfo.weight = 1
        return serverHostInfo
    }

    /**
     * Sends the request through the RequestHandler registered with HeyCenter; the !! throws if no
     * handler is registered.
     */
    @Throws(IOException::class)
    fun Request.sendRequest(): Response {
        return HeyCenter.getService(RequestHandler::class.java)!!.doRequest(this)
    }

    /**
     * Returns the cached endpoints for host. It returns null when host is null or empty, when
     * nothing usable is cached, or when any returned entry's host contains '-'. Fresh entries are
     * returned directly. Otherwise a background refresh may be scheduled, and the expired entries
     * are returned in the meantime.
     */
    fun getHostList(host: String?): List<ServerHostInfo>? {
        if (host.isNullOrEmpty()) return null

        val deviceId = HostUtils.defaultString(deviceInfo.deviceId())
        // The database query for this host is given to the cache loader as its source for the
        // lookup.
        val cache = cacheLoader.withLoader {
            databaseHelper.queryServerHosts(host) ?: emptyList()
        }.query(host)

        val filterServerHosts = filterServerHosts(host, deviceId, cache.list().toMutableList())

        filterServerHosts.data()?.let { serverHosts ->
            HostCache.hosts.addAll(serverHosts.map { it.host }.distinct().toList())
            HostCache.hosts.addAll(serverHosts.filter { "https" != it.scheme }.map {
                it.presetHost.replace("http://", "")
            })
        }
        logger.debug(
            "DnsServerHost.Manager",
            "get ip list " + host + " from cache:" + filterServerHosts.data() + "," + filterServerHosts
        )
        if (!filterServerHosts.isExpired() && !filterServerHosts.data().isNullOrEmpty()) {
            filterServerHosts.data()?.forEach {
                if (it.host.contains("-")) {
                    return null
                }
            }
            return filterServerHosts.data()
        } else {
            // Reached for both expired and empty results. The refresh runs asynchronously, so this
            // call still returns the stale data it already holds.
            this.refreshIfExpired(host)
            if (filterServerHosts.data().isNullOrEmpty()) {
                return null
            }
            if (filterServerHosts.isExpired()) {
                filterServerHosts.data()?.forEach {
                    if (it.host.contains("-")) {
                        return null
                    }
                }
            }
            return filterServerHosts.data()
        }
    }

    private fun refreshIfExpired(host: String) {
        // A missing stamp reads as 0, so the first lookup of a host always schedules a fetch. The
        // fetch runs on the IO executor, so the caller is not blocked.
        val expiredAt = spConfig.getLong("server_host.expired_at" + host, 0)
        if (expiredAt < TimeUtils.currentTimeMillis()) {
            val deviceId = deviceInfo.deviceId()
            deviceResource.ioExecutor().execute {
                fetchHostsOnce(host, deviceId)
            }
        }
    }
}
