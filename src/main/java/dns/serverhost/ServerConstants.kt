/*
 * Fixed parts of requests to the httpdns server: a base URL taken from the environment, the
 * server-host path and a client-info header.
 */
package dns.serverhost

import dnsconfig.EnvironmentConfig

internal object ServerConstants {
    object UrlBuilder {
        fun baseUrl(env: EnvironmentConfig): String = env.serverUrl.trimEnd('/')
    }

    enum class ServerHostPath(private val path: String) {
        SERVER_HOST("/v1/server_host");

        fun path(): String = path
    }

    enum class RequestHeader(private val headerName: String, private val headerValue: String) {
        CLIENT_INFO("Client-Info", "httpdns-android/1.0");

        fun headerName(): String = headerName

        fun headerValue(): String = headerValue
    }
}
