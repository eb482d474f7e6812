/*
 * Stand-in for the network SDK's center (outside code that can't be had): it holds the services
 * shared by every center, each center's components and header hooks, and resolves a host with the
 * local dns it is handed.
 */
package com.heytap.nearx.taphttp.core

import android.content.Context
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import okhttp3.httpdns.IpInfo

class HeyCenter(val context: Context, val logger: x0.j_2) {
    private val components = ConcurrentHashMap<Class<*>, Any>()
    val responseHeaderInterceptors: MutableList<ResponseHeaderInterceptor> = CopyOnWriteArrayList()
    val requestHeaderHandles: MutableList<RequestHeaderHandler> = CopyOnWriteArrayList()
    private val dispatcher: ExecutorService by lazy { Executors.newSingleThreadExecutor() }

    init {
        appContext = context.applicationContext ?: context
    }

    fun <T : Any> regComponent(type: Class<T>, component: T) {
        components[type] = component
    }

    @Suppress("UNCHECKED_CAST")
    fun <T> getComponent(type: Class<T>): T? = components[type] as T?

    fun addResponseHeaderInterceptors(interceptor: ResponseHeaderInterceptor) {
        responseHeaderInterceptors.add(interceptor)
    }

    fun addRequestHeaderHandle(handler: RequestHeaderHandler) {
        requestHeaderHandles.add(handler)
    }

    fun dispatcher(): ExecutorService = dispatcher

    /**
     * Resolves the host with the local dns; an empty result gives null.
     */
    fun lookup(host: String, port: Int, sampled: Boolean, url: String, localDns: (String) -> List<IpInfo>): MutableList<IpInfo>? {
        logger.h("HeyCenter", "lookup $host:$port for $url")
        return localDns(host).toMutableList().ifEmpty { null }
    }

    interface ResponseHeaderInterceptor {
        fun a(url: String, headers: Map<String, String>)
    }

    interface RequestHeaderHandler {
        fun a(url: String): Map<String, String>
    }

    companion object {
        private val services = ConcurrentHashMap<Class<*>, Any>()
        private val ioPool: ExecutorService by lazy { Executors.newCachedThreadPool() }

        /** The application context of the last center made. */
        @Volatile
        var appContext: Context? = null
            private set

        @JvmStatic
        fun <T : Any> addService(type: Class<T>, service: T) {
            services[type] = service
        }

        @JvmStatic
        @Suppress("UNCHECKED_CAST")
        fun <T> getService(type: Class<T>): T? = services[type] as T?

        @JvmStatic
        fun getIOExcPool(): ExecutorService = ioPool
    }
}
