/*
 * Exercises the hooks between the HTTP client and the HeyCenter: a DNS wrapper built over a local
 * resolver and the center that also reports connection results, helpers that record call and QUIC
 * failures into a stat object carried as a request tag, an interceptor that wraps bodies when the
 * client asks for a speed limit, an event-listener factory wrapper, and a tag provider. Components
 * registered with regComponent stay on the center, and the code under test looks them up there.
 */
package app.tap.bridge

import com.heytap.nearx.okhttp3.Address
import com.heytap.nearx.okhttp3.Call
import com.heytap.nearx.okhttp3.Dns
import com.heytap.nearx.okhttp3.EventListener
import com.heytap.nearx.okhttp3.Interceptor
import com.heytap.nearx.okhttp3.OkHttpClient
import com.heytap.nearx.okhttp3.Request
import com.heytap.nearx.okhttp3.RequestBody
import com.heytap.nearx.okhttp3.Response
import com.heytap.nearx.okhttp3.ResponseBody
import com.heytap.nearx.okhttp3.Route
import com.heytap.nearx.tap.ao
import com.heytap.nearx.tap.ap
import com.heytap.nearx.tap.ar
import com.heytap.nearx.tap.bh
import com.heytap.nearx.tap.ct
import com.heytap.nearx.tap.ep
import com.heytap.nearx.taphttp.core.HeyCenter
import com.heytap.nearx.taphttp.statitics.HttpStatConfig
import com.heytap.nearx.taphttp.statitics.HttpStatHelper
import java.io.ByteArrayOutputStream
import java.io.IOException
import java.net.InetAddress
import java.net.InetSocketAddress
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class NetworkHooksTest {
    /**
     * JUnit 4 builds a fresh instance per test, so each test gets its own center, and
     * registrations made in one test never reach another.
     */
    private val center = HeyCenter(RuntimeEnvironment.getApplication(), x0.j_2(x0.i_2.LEVEL_NONE))
    /**
     * Two fixed addresses answer for host "a"; the report check later expects the second one
     * written as 10.0.0.2.
     */
    private val a1 = InetAddress.getByAddress("a", byteArrayOf(10, 0, 0, 1))
    private val a2 = InetAddress.getByAddress("a", byteArrayOf(10, 0, 0, 2))
    /**
     * Host "a" gets both addresses in order and any other host an empty list, so the test can see
     * an empty result pass through the stub.
     */
    private val local = object : Dns {
        override fun lookup(host: String) = if (host == "a") listOf(a1, a2) else emptyList()
    }

    /**
     * The only thing this Call does is return the given request; the hooks reach tags and URLs
     * through it.
     */
    private fun call(request: Request) = object : Call {
        override fun request() = request
    }

    @Test
    fun dnsStubWrapsOnceAndResolvesThroughTheCenterWithTheLocalDns() {
        // Wrapping an existing stub again must not nest: the result's inner DNS is still the local
        // resolver.
        val stub = HeyDnsStub.create(HeyDnsStub.create(local, null), center) as HeyDnsStub
        assertSame(local, stub.getDns())
        // Without a center the stub still resolves, by asking the local resolver.
        assertEquals(listOf(a1, a2), HeyDnsStub(null, local).lookup("a"))
        // The test calls start before resolving and reset when done; in between, lookups give the
        // local answers and the local DNS type.
        stub.start(443, Request.Builder().url("https://a/x").build())
        assertEquals(listOf(a1, a2), stub.lookup("a"))
        assertEquals(y0.d_2.TYPE_LOCAL.b(), stub.getDnsType())
        assertEquals(emptyList<InetAddress>(), stub.lookup("none"))
        stub.reset()

        val reports = ArrayList<List<Any>>()
        // Reports reach whatever z0.b_2 is registered on the center, as url, ip, DNS type,
        // success, code and message.
        center.regComponent(z0.b_2::class.java, object : z0.b_2 {
            override fun b(url: String, ip: String, dnsType: Int, success: Boolean, code: Int, msg: String) {
                reports.add(listOf(url, ip, dnsType, success, code, msg))
            }
        })
        // The route's 3 comes back as the DNS type, the socket address as its textual IP, and the
        // null third argument of the result as an empty message.
        stub.report(Route(Address("https://a/"), InetSocketAddress(a2, 443), 3), p1.a_2(false, 502, null))
        assertEquals(listOf(listOf("https://a/", "10.0.0.2", 3, false, 502, "")), reports)
    }

    @Test
    fun callFailuresAreAppendedToTheCallsStatAndQuicFailuresReported() {
        val stat = bh()
        // The stat travels as a typed request tag, so a request built without it leaves the
        // failure helpers nowhere to record.
        val request = Request.Builder().url("https://a/").tag(bh::class.java, stat).build()
        val events = ArrayList<String>()
        // The config callback collects event names, which shows which events the QUIC failure path
        // emits.
        center.regComponent(HttpStatHelper::class.java, HttpStatHelper(center, HttpStatConfig(true) { e, _ -> events.add(e) },
            RuntimeEnvironment.getApplication().getSharedPreferences("t", 0)))
        val client = OkHttpClient(center, false)

        CallStatUtil.onCallFailure(client, call(request), IOException("reset"))
        // An untagged request must be tolerated; the expected message below holds only the tagged
        // call's failures.
        CallStatUtil.onCallFailure(client, call(Request.Builder().build()), IOException("no stat"))
        val connection = ep()
        val allocation = ct(connection)
        // One QUIC failure appends to the same message, stores the exception on the connection,
        // leaves allocation.h() null, sets quicDisabled and quicSuccess false, and emits a single
        // quic_error event.
        CallStatUtil.onQuicFailure(client, call(request), request, allocation, IOException("quic"))

        // Entries are joined with no separator, each as class name, colon, message: "reset" then
        // "quic".
        assertEquals("java.io.IOException:resetjava.io.IOException:quic", stat.httpStat.errorMessage.toString())
        assertEquals("quic", connection.failure!!.message)
        assertNull(allocation.h())
        assertTrue(stat.quicDisabled)
        assertEquals(false, stat.httpStat.quicSuccess)
        assertEquals(listOf("quic_error"), events)
    }

    @Test
    fun speedLimitWrapsBodiesOnlyWhenTheClientAsks() {
        // Distinct bodies, "up" and "down", let each direction be checked byte for byte after
        // wrapping.
        val request = Request.Builder().url("https://a/").method("POST", RequestBody("up".toByteArray())).build()
        val response = Response(200, ResponseBody("down".toByteArray()))
        var proceeded: Request? = null
        val chain = object : Interceptor.Chain {
            override fun request() = request
            override fun proceed(request: Request): Response {
                proceeded = request
                return response
            }
        }
        // With the client's flag false, the original request goes down the chain and the chain's
        // own response comes back.
        assertSame(response, SpeedLimitInterceptor(OkHttpClient(null, false)).intercept(chain))
        assertSame(request, proceeded)

        // With the flag true, both bodies are replaced by wrappers at the rate ao.a.a().d(), while
        // the method and the bytes stay the same.
        val limited = SpeedLimitInterceptor(OkHttpClient(null, true)).intercept(chain)
        val body = proceeded!!.body() as ap
        assertEquals("POST", proceeded!!.method())
        assertEquals(ao.a.a().d(), body.bytesPerSecond)
        assertEquals(ao.a.a().d(), (limited.body as ar).bytesPerSecond)
        assertEquals("up", ByteArrayOutputStream().also { body.writeTo(it) }.toString())
        assertEquals("down", String(limited.body!!.bytes()))
    }

    @Test
    fun statListenerFactoryWrapsOnceAndListenersForward() {
        val started = ArrayList<Call>()
        // Listeners from this factory record callStart, showing that the wrapper's listeners
        // forward events.
        val factory = object : EventListener.Factory {
            override fun create(call: Call) = object : EventListener() {
                override fun callStart(call: Call) {
                    started.add(call)
                }
            }
        }
        val helper = HttpStatHelper(center, HttpStatConfig(), RuntimeEnvironment.getApplication().getSharedPreferences("t", 0))
        center.regComponent(HttpStatHelper::class.java, helper)
        // Wrapping twice must yield one layer whose delegate is the original factory.
        val wrapped = StatEventListenerFactory.wrap(StatEventListenerFactory.wrap(factory, null), center)
        assertSame(factory, (wrapped as StatEventListenerFactory).delegate)

        val call = call(Request.Builder().build())
        // A listener built with a center takes its dispatcher and the HttpStatHelper registered
        // there; the last check shows a null center gives no helper.
        val listener = wrapped.create(call) as StatEventListener
        listener.callStart(call)
        assertEquals(listOf(call), started)
        assertSame(center.dispatcher(), listener.dispatcher)
        assertSame(helper, listener.statHelper)
        assertNull((StatEventListenerFactory.wrap(factory, null).create(call) as StatEventListener).statHelper)
    }

    @Test
    fun callTagProviderReadsTheRequestsTag() {
        // A type that has a tag on the request gets its value, any other type gets null.
        val provider = CallTagProvider(call(Request.Builder().tag(String::class.java, "tag").build()))
        assertEquals("tag", provider.a(String::class.java))
        assertNull(provider.a(Int::class.javaObjectType))
    }
}
