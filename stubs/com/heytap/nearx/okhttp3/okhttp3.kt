/*
 * Stand-in for the network SDK's HTTP client (outside code that can't be had): only the members
 * that this project's hooks call, doing what they need.
 */
package com.heytap.nearx.okhttp3

import com.heytap.nearx.taphttp.core.HeyCenter
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream
import java.net.InetAddress
import java.net.InetSocketAddress

class OkHttpClient(val heyCenter: HeyCenter?, private val speedLimit: Boolean) {
    fun enableSpeedLimit(): Boolean = speedLimit

    class Builder {
        private val interceptors = ArrayList<Interceptor>()

        fun interceptors(): MutableList<Interceptor> = interceptors

        fun addInterceptor(interceptor: Interceptor) = apply { interceptors.add(interceptor) }
    }
}

interface Call {
    fun request(): Request
}

class Request private constructor(
    val url: String,
    private val method: String,
    private val body: RequestBody?,
    private val tags: Map<Class<*>, Any>
) {
    fun method(): String = method

    fun body(): RequestBody? = body

    @Suppress("UNCHECKED_CAST")
    fun <T> tag(type: Class<out T>): T? = tags[type] as T?

    fun newBuilder() = Builder(url, method, body, LinkedHashMap(tags))

    class Builder(
        private var url: String = "",
        private var method: String = "GET",
        private var body: RequestBody? = null,
        private val tags: MutableMap<Class<*>, Any> = LinkedHashMap()
    ) {
        fun url(url: String) = apply { this.url = url }

        // Takes any method and body as given, whereas okhttp3 throws for an empty method, for a
        // body on GET or HEAD, and for no body on POST, PUT or PATCH.
        fun method(method: String, body: RequestBody?) = apply {
            this.method = method
            this.body = body
        }

        fun <T : Any> tag(type: Class<in T>, tag: T) = apply { tags[type] = tag }

        // Builds even when no url was set, leaving the url empty, whereas okhttp3's
        // Request.Builder.build() throws IllegalStateException when the url is missing.
        fun build() = Request(url, method, body, tags)
    }
}

open class RequestBody(private val content: ByteArray) {
    @Throws(IOException::class)
    open fun writeTo(out: OutputStream) = out.write(content)

    open fun contentLength(): Long = content.size.toLong()
}

open class ResponseBody(private val content: ByteArray) {
    open fun byteStream(): InputStream = content.inputStream()

    fun bytes(): ByteArray = byteStream().use { it.readBytes() }
}

class Response(val code: Int, val body: ResponseBody?) {
    fun newBuilder() = Builder(code, body)

    class Builder(private val code: Int, private var body: ResponseBody?) {
        fun body(body: ResponseBody?) = apply { this.body = body }

        fun build() = Response(code, body)
    }
}

interface Interceptor {
    @Throws(IOException::class)
    fun intercept(chain: Chain): Response

    interface Chain {
        fun request(): Request

        @Throws(IOException::class)
        fun proceed(request: Request): Response
    }
}

interface Dns {
    fun lookup(host: String): List<InetAddress>
}

class Address(private val url: String) {
    fun url(): String = url
}

class Route(private val address: Address, private val socketAddress: InetSocketAddress, val dnsType: Int) {
    fun address(): Address = address

    fun socketAddress(): InetSocketAddress = socketAddress
}

abstract class EventListener {
    open fun callStart(call: Call) {}

    open fun callEnd(call: Call) {}

    open fun callFailed(call: Call, ioe: IOException) {}

    interface Factory {
        fun create(call: Call): EventListener
    }
}
