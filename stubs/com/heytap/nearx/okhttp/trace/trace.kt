/*
 * Stand-in for the network SDK's call tracing (outside code that can't be had).
 */
package com.heytap.nearx.okhttp.trace

import com.heytap.nearx.okhttp.extension.AppTraceConfig
import com.heytap.nearx.okhttp3.Interceptor
import com.heytap.nearx.okhttp3.Response

/** The trace interceptor: tells the trace watcher of each call it passes on. */
class a_2(private val logger: x0.j_2, val traceWatcher: o1.b_2?) : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        traceWatcher?.a(request.url)
        logger.h("Trace", "trace ${request.url}")
        return chain.proceed(request)
    }
}

/** The httpdns client's trace service, built from the app's trace settings. */
class b_2(val config: AppTraceConfig)
