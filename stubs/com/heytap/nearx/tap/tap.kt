/*
 * Stand-in for the network SDK's internals (outside code that can't be had): only the members
 * that this project calls, each doing what its callers need.
 */
package com.heytap.nearx.tap

import com.heytap.nearx.okhttp3.Call
import com.heytap.nearx.okhttp3.Request
import com.heytap.nearx.okhttp3.RequestBody
import com.heytap.nearx.okhttp3.ResponseBody
import com.heytap.nearx.taphttp.core.HeyCenter
import http.Response
import iinterface.PackageInfoProvider
import iinterface.RequestHandler
import java.io.FilterInputStream
import java.io.InputStream
import java.io.OutputStream
import java.net.HttpURLConnection
import java.net.URL

/** The root of a product's call traces. */
class a_2 private constructor(val productId: String) {
    companion object b {
        fun a(productId: String, logger: x0.j_2): a_2 {
            logger.h("Trace", "trace root for $productId")
            return a_2(productId)
        }
    }
}

/** The current speed limit: bytes a second, and the size of each step. */
class ao {
    @Volatile
    var bytesPerSecond: Long = 1024 * 1024

    @Volatile
    var stepSize: Int = 8 * 1024

    fun d(): Long = bytesPerSecond

    fun c(): Int = stepSize

    companion object a {
        private val INSTANCE = ao()

        fun a(): ao = INSTANCE
    }
}

/** Sleeps as long as a step of the given size takes at the limit. */
private fun pause(bytes: Int, bytesPerSecond: Long) {
    if (bytesPerSecond > 0) Thread.sleep(bytes * 1000L / bytesPerSecond)
}

/** A request body written at no more than the limit. */
class ap(val delegate: RequestBody, val bytesPerSecond: Long, val stepSize: Int) : RequestBody(ByteArray(0)) {
    override fun contentLength(): Long = delegate.contentLength()

    override fun writeTo(out: OutputStream) {
        delegate.writeTo(object : OutputStream() {
            override fun write(b: Int) = write(byteArrayOf(b.toByte()), 0, 1)

            override fun write(b: ByteArray, off: Int, len: Int) {
                var done = 0
                while (done < len) {
                    val step = minOf(stepSize, len - done)
                    out.write(b, off + done, step)
                    pause(step, bytesPerSecond)
                    done += step
                }
            }
        })
    }
}

/** A response body read at no more than the limit. */
class ar(val delegate: ResponseBody, val bytesPerSecond: Long, val stepSize: Int) : ResponseBody(ByteArray(0)) {
    override fun byteStream(): InputStream = object : FilterInputStream(delegate.byteStream()) {
        override fun read(): Int {
            val b = super.read()
            if (b >= 0) pause(1, bytesPerSecond)
            return b
        }

        override fun read(b: ByteArray, off: Int, len: Int): Int {
            val n = super.read(b, off, minOf(len, stepSize))
            if (n > 0) pause(n, bytesPerSecond)
            return n
        }
    }
}

/** A call's statistics, carried by its request as a tag. */
class bh {
    val httpStat = HttpStat()
    var sampled = false
    var quicDisabled = false

    class HttpStat {
        val errorMessage = StringBuilder()
        var quicSuccess: Boolean? = null
    }

    companion object {
        @JvmStatic
        fun d(call: Call): bh? = call.request().tag(bh::class.java)
    }
}

/** The package-info service: the app's package name. */
class bo : PackageInfoProvider {
    override fun packageName(): String = HeyCenter.appContext?.packageName ?: ""
}

/** Flags of a request, read from its statistics. */
object bp {
    /** Whether the call is sampled for statistics. */
    fun e(request: Request): Boolean = request.tag(bh::class.java)?.sampled ?: false

    /** No more QUIC for this call. */
    fun g(request: Request) {
        request.tag(bh::class.java)?.quicDisabled = true
    }
}

/** The default user agent. */
object bx {
    fun a(): String = System.getProperty("http.agent") ?: "okhttp/3"
}

/** A QUIC stream's allocation: its connection. */
class ct(private var connection: ep?) {
    fun h(): ep? = connection

    fun a(connection: ep?) {
        this.connection = connection
    }
}

/** A QUIC connection, which keeps the error it failed with. */
class ep {
    var failure: Exception? = null
        private set

    fun a(e: Exception) {
        failure = e
    }
}

/** The QUIC transport. */
class el

/** Services that the httpdns client asks for by type. */
class p_2

class z_2

/** The request-handling service: sends a GET with the JDK's HTTP client. */
class q_2 : RequestHandler {
    override fun doRequest(request: http.Request): Response {
        val connection = URL(request.url).openConnection() as HttpURLConnection
        try {
            connection.connectTimeout = request.connectTimeoutMs
            connection.readTimeout = request.readTimeoutMs
            request.headers.forEach { (name, value) -> connection.setRequestProperty(name, value) }
            val code = connection.responseCode
            val stream = if (code < 400) connection.inputStream else connection.errorStream
            val body = stream?.use { it.readBytes().toString(Charsets.UTF_8) }
            val headers = connection.headerFields.filterKeys { it != null }.mapValues { it.value.joinToString(",") }
            return Response(code, body, headers)
        } finally {
            connection.disconnect()
        }
    }
}
