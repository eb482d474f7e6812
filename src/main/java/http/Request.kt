/*
 * An immutable GET request built through Builder, plus a plain response holder. The builder
 * collects the URL, headers and timeouts. build copies the headers, so later builder changes do
 * not reach a built request.
 */
package http

/**
 * An HTTP GET request for a [iinterface.RequestHandler].
 */
class Request private constructor(
    val url: String,
    val headers: Map<String, String>,
    val connectTimeoutMs: Int,
    val readTimeoutMs: Int
) {
    class Builder {
        /**
         * When never set, the URL is empty and both timeouts are 0.
         */
        private var url = ""
        /**
         * LinkedHashMap keeps header insertion order; adding a name again overwrites its value in
         * place.
         */
        private val headers = LinkedHashMap<String, String>()
        private var connectTimeoutMs = 0
        private var readTimeoutMs = 0

        fun url(url: String) = apply { this.url = url }

        /**
         * Timeouts in milliseconds; a GET has no body, so the write timeout is not used.
         */
        fun timeout(connectMs: Int, readMs: Int, writeMs: Int) = apply {
            connectTimeoutMs = connectMs
            readTimeoutMs = readMs
        }

        fun addHeader(name: String, value: String) = apply { headers[name] = value }

        /**
         * Returns the live map, so changes made through it affect later builds.
         */
        fun headers(): Map<String, String> = headers

        fun build() = Request(url, LinkedHashMap(headers), connectTimeoutMs, readTimeoutMs)
    }
}

/**
 * An HTTP response: status code, body and headers.
 */
class Response(private val code: Int, private val body: String?, private val headers: Map<String, String>) {
    fun code(): Int = code

    fun body(): String? = body

    fun headers(): Map<String, String> = headers
}
