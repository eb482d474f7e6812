/*
 * Drives ServerHostManager against a local HTTP server that answers with fixed lines, checking how
 * a host list is fetched, filtered, stored, served and reported. Refresh work goes to an executor
 * that only queues it, so a lookup returns at once and the test decides when the fetch runs by
 * calling refresh. Each fetch reports through an HttpStatHelper whose callback collects the
 * reported values into reports.
 */
package dns.serverhost

import app.tap.bridge.HeyCenterInitializer
import com.heytap.nearx.okhttp.extension.HeyConfig
import com.heytap.nearx.okhttp3.OkHttpClient
import com.heytap.nearx.taphttp.core.HeyCenter
import com.heytap.nearx.taphttp.statitics.HttpStatConfig
import com.heytap.nearx.taphttp.statitics.HttpStatHelper
import common.Logger
import database.DatabaseHelper
import dnsconfig.DeviceResource
import dnsconfig.DnsConfig
import dnsconfig.EnvironmentConfig
import dnsserver.ServerHostServer
import iinterface.DeviceInfo
import java.util.concurrent.Executor
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class ServerHostManagerTest {
    private val context = RuntimeEnvironment.getApplication()
    private val center = HeyCenterInitializer.init(OkHttpClient.Builder(), HeyConfig(context))!!
    private val reports = ArrayList<Map<String, String>>()
    private val refreshes = ArrayList<Runnable>()
    /**
     * Held so that stop can shut it down after each test.
     */
    private var server: ServerHostServer? = null

    @After
    fun stop() {
        server?.stop()
    }

    /** A manager asking a server-host stand-in that answers with the lines; refreshes wait in [refreshes]. */
    private fun manager(lines: List<String>, region: String = "cn"): ServerHostManager {
        // Port 0 lets the system pick a free port, which is read back for the base URL.
        val server = ServerHostServer(0, lines).start().also { this.server = it }
        val resource = DeviceResource(
            context.getSharedPreferences("httpdns", 0), Logger(),
            HeyCenter.getService(DeviceInfo::class.java)!!, Executor { refreshes.add(it) }
        )
        val statHelper = HttpStatHelper(center, HttpStatConfig(true) { _, values -> reports.add(values) },
            context.getSharedPreferences("stat", 0))
        return ServerHostManager(
            EnvironmentConfig("http://localhost:${server.port()}/", region, true), DnsConfig("app"), resource,
            DatabaseHelper(context, "hosts.db"), statHelper
        )
    }

    private fun refresh() {
        // It runs a copy, so a task that queues another does not disturb the loop; clear then
        // drops everything, those new tasks included.
        refreshes.toList().forEach { it.run() }
        refreshes.clear()
    }

    @Test
    fun hostListIsFetchedOnAMissStoredAndServedWithSchemeAndPort() {
        // Each line is host, TTL in seconds, then a flag: 1 gives https on 443 and 0 gives http on
        // 80, while the two-field line and the TTL-0 line are left out, leaving two hosts.
        val manager = manager(listOf("s1.example.com,600,1", "s2.example.com,600,0", "short,600", "zero.example.com,0,1"))
        // Null and empty hosts give null; an unknown host gives null too and queues the fetch that
        // refresh runs.
        assertNull(manager.getHostList(null))
        assertNull(manager.getHostList(""))
        assertNull(manager.getHostList("api.example.com"))
        refresh()

        val hosts = manager.getHostList("api.example.com")!!
        assertEquals(listOf("https://s1.example.com:443", "http://s2.example.com:80"), hosts.map { it.toString() })
        assertEquals(2, DatabaseHelper(context, "hosts.db").queryServerHosts("api.example.com")!!.size)
        assertEquals("true", reports.single()["success"])
        // An answer served from fresh stored data queues no new fetch.
        assertEquals(0, refreshes.size)
    }

    @Test
    fun expiredEntriesAreServedWhileARefreshRuns() {
        // A TTL of one second and a sleep of 1.1 s leave the stored entry expired.
        val manager = manager(listOf("old.example.com,1,0"))
        manager.getHostList("expiring.example.com")
        refresh()
        Thread.sleep(1100)

        // Expired data still answers, and exactly one refresh is queued behind it.
        assertEquals(listOf("old.example.com"), manager.getHostList("expiring.example.com")!!.map { it.host })
        assertEquals(1, refreshes.size)
    }

    @Test
    fun aListWithADashedHostIsRefused() {
        val manager = manager(listOf("ok.example.com,600,1", "bad-host.example.com,600,1"))
        manager.getHostList("dashed.example.com")
        refresh()
        // One dashed host rejects the whole list, the valid line included.
        assertNull(manager.getHostList("dashed.example.com"))
    }

    @Test
    fun aFailedRequestIsReportedAndChangesNothing() {
        // With an empty region the server answers 400.
        val manager = manager(listOf("s.example.com,600,1"), region = "")
        manager.getHostList("failing.example.com")
        refresh()

        assertEquals("false", reports.single()["success"])
        assertEquals("code=400", reports.single()["msg"])
        assertNull(manager.getHostList("failing.example.com"))
        // The expiry preference, keyed by the prefix followed by the host, stays unset.
        assertEquals(0, context.getSharedPreferences("httpdns", 0).getLong("server_host.expired_atfailing.example.com", 0))
    }
}
