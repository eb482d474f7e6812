/*
 * Condenses an httpdns server response into success, body and message. parse counts only status
 * 200 as success and keeps the body only then. The message is always the code, so a 404 gives
 * success false, a null body and "code=404".
 */
package dns.serverhost

import common.Logger
import dnsconfig.EnvironmentConfig
import http.Response

/**
 * The outcome of a request to the httpdns server: success, body and a message.
 */
internal class RequestResult(private val success: Boolean, private val body: String?, private val message: String?) {
    fun success(): Boolean = success

    fun body(): String? = body

    fun message(): String? = message

    companion object {
        /**
         * A 200 response succeeds with its body; any other code fails with the code as message.
         */
        fun parse(
            tag: String, url: String, response: Response, printLog: Boolean,
            env: EnvironmentConfig, logger: Logger
        ): RequestResult {
            val success = response.code() == 200
            val message = "code=${response.code()}"
            // The region is read only for this optional log line.
            if (printLog) {
                logger.debug(tag, "response of $url in region ${env.region()}: $message")
            }
            return RequestResult(success, if (success) response.body() else null, message)
        }
    }
}
