/*
 * A runnable walk-through of the library under Robolectric. It initialises the center with httpdns
 * on and prints the request headers. It resolves localhost through HeyDnsStub wrapping the system
 * resolver, then fetches a server-host list from a ServerHostServer on a free local port. main
 * runs it through JUnitCore and exits with 0 on success or 1 otherwise.
 */
package app.tap.bridge

import com.heytap.nearx.okhttp.extension.HeyConfig
import com.heytap.nearx.okhttp.extension.HttpDnsConfig
import com.heytap.nearx.okhttp3.Dns
import com.heytap.nearx.okhttp3.OkHttpClient
import com.heytap.nearx.taphttp.core.HeyCenter
import common.Logger
import database.DatabaseHelper
import dns.serverhost.ServerHostManager
import dnsconfig.DeviceResource
import dnsconfig.DnsConfig
import dnsconfig.EnvironmentConfig
import dnsserver.ServerHostServer
import iinterface.DeviceInfo
import java.net.InetAddress
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit
import kotlin.system.exitProcess
import org.junit.Test
import org.junit.runner.JUnitCore
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * The Kotlin library's example, run by the README's example command: start-up, a lookup, and the
 * server-host list from the httpdns server stand-in on a local port.
 */
@RunWith(RobolectricTestRunner::class)
class LibraryExample {
    @Test
    fun run() {
        val context = RuntimeEnvironment.getApplication()
        val center = HeyCenterInitializer.init(
            OkHttpClient.Builder(),
            HeyConfig(context, cloudProductId = "example", httpDnsConfig = HttpDnsConfig(true, "cn"))
        )!!
        // single() fails unless httpdns installed exactly one header handler.
        println("center: headers ${center.requestHeaderHandles.single().a("http://localhost/")}")

        val localDns = object : Dns {
            // The system resolver, so "localhost" resolves without any network.
            override fun lookup(host: String): List<InetAddress> = InetAddress.getAllByName(host).toList()
        }
        println("lookup localhost: ${HeyDnsStub.create(localDns, center).lookup("localhost")}")

        // Port 0 lets the system pick a free port, which port() reads back for the URL below.
        val server = ServerHostServer(0, listOf("edge1.example.com,600,1", "edge2.example.com,600,0")).start()
        val io = Executors.newSingleThreadExecutor()
        // The io executor is the one whose queued work is drained before the second lookup.
        val resource = DeviceResource(
            context.getSharedPreferences("httpdns", 0), Logger(), HeyCenter.getService(DeviceInfo::class.java)!!, io
        )
        val manager = ServerHostManager(
            EnvironmentConfig("http://localhost:${server.port()}", "cn", true), DnsConfig("example"),
            resource, DatabaseHelper(context, "server_hosts.db"), null
        )
        // Printed once before io is drained and once after, so both results show.
        println("server hosts, first call: ${manager.getHostList("api.example.com")}")
        // shutdown lets queued tasks finish, and awaitTermination waits up to 10 seconds for them,
        // so the second call sees their results.
        io.shutdown()
        io.awaitTermination(10, TimeUnit.SECONDS)
        println("server hosts, after the refresh: ${manager.getHostList("api.example.com")}")
        // Stopping the server frees its port.
        server.stop()
    }

    companion object {
        @JvmStatic
        fun main(args: Array<String>) {
            // JUnitCore runs the test in-process and its result becomes the process exit status.
            exitProcess(if (JUnitCore().run(LibraryExample::class.java).wasSuccessful()) 0 else 1)
        }
    }
}
