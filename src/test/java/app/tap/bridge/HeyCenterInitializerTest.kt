/*
 * Robolectric tests of HeyCenterInitializer.init covering a null config, a config without a
 * context, one with every switch on and one with every switch off, plus the service resolvers. A
 * recording pool runs submitted tasks at once and keeps them, so a test can check which start-up
 * tasks were queued and in what order. With every switch on, the test also drives the installed
 * header handler and response interceptor to check the configuration version round trip. It then
 * sends an error through ErrorForwarder to the config's callback.
 */
package app.tap.bridge

import com.heytap.nearx.okhttp.extension.AppTraceConfig
import com.heytap.nearx.okhttp.extension.HeyConfig
import com.heytap.nearx.okhttp.extension.HttpDnsConfig
import com.heytap.nearx.okhttp.extension.IPv6Config
import com.heytap.nearx.okhttp3.Interceptor
import com.heytap.nearx.okhttp3.OkHttpClient
import com.heytap.nearx.okhttp3.Response
import com.heytap.nearx.tap.bx
import com.heytap.nearx.tap.el
import com.heytap.nearx.taphttp.core.HeyCenter
import com.heytap.nearx.taphttp.statitics.HttpStatConfig
import com.heytap.nearx.taphttp.statitics.HttpStatHelper
import iinterface.DeviceInfo
import iinterface.PackageInfoProvider
import iinterface.RequestHandler
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class HeyCenterInitializerTest {
    private val context = RuntimeEnvironment.getApplication()

    /** Runs each task on the caller's thread and keeps it. */
    private class RecordingPool(val tasks: MutableList<Runnable> = ArrayList()) :
        ExecutorService by Executors.newSingleThreadExecutor() {
        // Only execute is overridden; submit and the other methods go to the delegated
        // single-thread executor, so only tasks dispatched through execute are recorded.
        override fun execute(command: Runnable) {
            tasks.add(command)
            command.run()
        }
    }

    @Test
    fun nullConfigGivesNullAndAMissingContextThrows() {
        // A null config gives null rather than throwing.
        assertNull(HeyCenterInitializer.init(OkHttpClient.Builder(), null))
        // A config without a context must be rejected with IllegalArgumentException; no exception,
        // or any other type, fails the test.
        assertTrue(runCatching { HeyCenterInitializer.init(OkHttpClient.Builder(), HeyConfig(null)) }
            .exceptionOrNull() is IllegalArgumentException)
    }

    @Test
    fun everySwitchOnRegistersItsPartsAndBuildsTheHttpDnsClient() {
        // An existing interceptor of the trace type, used to check that init replaces it rather
        // than adding a second.
        val oldTrace = com.heytap.nearx.okhttp.trace.a_2(x0.j_2(x0.i_2.LEVEL_NONE), null)
        val other = object : Interceptor {
            override fun intercept(chain: Interceptor.Chain): Response = chain.proceed(chain.request())
        }
        // other is added after oldTrace, so the checks below also confirm that unrelated
        // interceptors survive.
        val builder = OkHttpClient.Builder().addInterceptor(oldTrace).addInterceptor(other)
        val pool = RecordingPool()
        val events = ArrayList<String>()
        val config = HeyConfig(
            context, appId = "app", cloudProductId = "product", threadPool = pool,
            statConfig = HttpStatConfig(true, 100) { event, _ -> events.add(event) },
            iPv6Config = IPv6Config(true), appTraceConfig = AppTraceConfig(true),
            httpDnsConfig = HttpDnsConfig(true, "cn"), enableQuic = true
        )
        val errors = ArrayList<Throwable>()
        // Collects errors sent to the config's unexpected callback; ErrorForwarder is checked
        // against this list at the end.
        config.unexpectedCallback = { errors.add(it) }

        val center = HeyCenterInitializer.init(builder, config)!!

        assertTrue(center.getComponent(HttpStatHelper::class.java) != null)
        assertTrue(center.getComponent(z0.b_2::class.java) is p1.c_2)
        assertTrue(center.getComponent(el::class.java) != null)
        assertEquals(bx.a(), center.getComponent(z0.o_2::class.java)!!.agent)
        // Every interceptor not of the trace type must be exactly other.
        assertEquals(listOf(other), builder.interceptors().filter { it !is com.heytap.nearx.okhttp.trace.a_2 })
        // Exactly one trace interceptor must remain, and it must be a new instance rather than
        // oldTrace.
        assertTrue(builder.interceptors().single { it is com.heytap.nearx.okhttp.trace.a_2 } !== oldTrace)
        // The pool must have received the DNS task before the start-up task, and nothing else.
        assertEquals(listOf(DnsTaskRunnable::class.java, StartupTask::class.java), pool.tasks.map { it.javaClass })
        assertTrue(HeyCenter.getService(RequestHandler::class.java) is com.heytap.nearx.tap.q_2)
        assertEquals("org.renvora.oppo", HeyCenter.getService(PackageInfoProvider::class.java)!!.packageName())
        assertTrue(HeyCenter.getService(DeviceInfo::class.java) is b1.a_2)

        // the httpdns client: headers name the product; a response announcing a newer version updates it
        val headers = center.requestHeaderHandles.single()
        // Before any response, the version header is "0".
        assertEquals("0", headers.a("https://a.example")["TAP-CONF-VER"])
        // Announces version 7 for this product; since 7 is newer than 0, it is taken.
        center.responseHeaderInterceptors.single().a("https://a.example", mapOf("TAP-GSLB" to "product:7"))
        // Another product's header is ignored, so 9 does not replace 7.
        center.responseHeaderInterceptors.single().a("https://a.example", mapOf("TAP-GSLB" to "other:9"))
        // The whole header map must be exactly the product and version 7.
        assertEquals(mapOf("TAP-CONF-PRODUCT" to "product", "TAP-CONF-VER" to "7"), headers.a("https://a.example"))
        // The stat callback must have seen exactly one event, conf_version.
        assertEquals(listOf("conf_version"), events)

        // With the callback configured, the error must reach unexpectedCallback unchanged.
        ErrorForwarder(center).a(IllegalStateException("boom"))
        assertEquals("boom", errors.single().message)
    }

    @Test
    fun everySwitchOffRegistersOnlyTheBasics() {
        val pool = RecordingPool()
        // Only context, pool and default user agent are set; the assertions show that every switch
        // defaults to off.
        val center = HeyCenterInitializer.init(OkHttpClient.Builder(), HeyConfig(context, threadPool = pool, defUserAgent = "agent/1"))!!

        assertNull(center.getComponent(HttpStatHelper::class.java))
        assertNull(center.getComponent(z0.b_2::class.java))
        assertNull(center.getComponent(el::class.java))
        assertNull(center.getComponent(z0.l_2::class.java))
        // A given default user agent is used as is.
        assertEquals("agent/1", center.getComponent(z0.o_2::class.java)!!.agent)
        // With httpdns off, only the start-up task is queued.
        assertEquals(listOf(StartupTask::class.java), pool.tasks.map { it.javaClass })
        // No header handler or response interceptor is installed with httpdns off.
        assertTrue(center.requestHeaderHandles.isEmpty() && center.responseHeaderInterceptors.isEmpty())
    }

    @Test
    fun resolversOfferTheServicesOfTheirSwitches() {
        val ipv6 = IPv6Config(true)
        val trace = AppTraceConfig(true)
        val traceService = com.heytap.nearx.okhttp.trace.b_2::class.java
        // assertSame checks that the resolver hands the config object itself to the service.
        assertSame(ipv6, FullServiceResolver(ipv6, trace).a(a2.c_2::class.java)!!.config)
        assertSame(trace, FullServiceResolver(ipv6, trace).a(traceService)!!.config)
        // Each partial resolver gives null for the service of the switch it lacks.
        assertNull(NoTraceServiceResolver(ipv6).a(traceService))
        assertNull(NoIpv6ServiceResolver(trace).a(a2.c_2::class.java))
        // The tap services need no config, so even the bare resolver builds them.
        assertTrue(TapServiceResolver().a(com.heytap.nearx.tap.z_2::class.java) != null)
        assertNull(TapServiceResolver().a(a2.c_2::class.java))
    }
}
