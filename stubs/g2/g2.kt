/*
 * Stand-in for the network SDK's cloud-config client (outside code that can't be had): it takes
 * the config version that responses announce and names it in later requests; the cloud server
 * itself is not rebuilt.
 */
package g2

import android.content.Context
import kotlin.random.Random

/** Sends a GET and gives the body. */
interface b_2 {
    fun a(url: String, headers: Map<String, String>): String?
}

/** Records a client event. */
interface d_2 {
    fun a(event: String, values: Map<String, String>)
}

/** Takes the client's errors. */
interface g_2 {
    fun a(error: Throwable)
}

/** Gives the service of a type. */
interface h_2 {
    fun <T> a(service: Class<T>): T?
}

/** The config versions the client has seen, by product. */
class e_2 {
    val versions = HashMap<String, Long>()
}

enum class f_2 { TEST, RELEASE }

class c_2 private constructor(
    val productId: String,
    val env: f_2,
    val info: l2.a_2?,
    val services: Map<Class<*>, Any>,
    private val store: e_2,
    private val recorder: d_2?,
    private val sampleRatio: Int,
    val requestExecutor: b_2?
) {
    fun version(): Long = store.versions[productId] ?: 0

    /** Takes a newer version announced for the product. */
    fun a(version: Long) {
        if (version <= version()) return
        store.versions[productId] = version
        if (Random.nextInt(100) < sampleRatio) {
            recorder?.a("conf_version", mapOf("productId" to productId, "version" to version.toString()))
        }
    }

    /** The headers that name the product and its config version. */
    fun b(): Map<String, String> = mapOf("TAP-CONF-PRODUCT" to productId, "TAP-CONF-VER" to version().toString())

    class a_2 {
        private var productId = ""
        private var store = e_2()
        private var env = f_2.RELEASE
        private var info: l2.a_2? = null
        private var recorder: d_2? = null
        private var sampleRatio = 0
        private var errors: g_2? = null
        private var executor: b_2? = null
        private var resolver: h_2? = null
        private var serviceTypes: List<Class<*>> = emptyList()

        fun g(productId: String) = apply { this.productId = productId }
        fun c(store: e_2) = apply { this.store = store }
        fun b(env: f_2) = apply { this.env = env }
        /** The stand-in client logs nothing, so the level is not kept. */
        fun i(level: x0.i_2) = this
        fun h(info: l2.a_2) = apply { this.info = info }
        fun f(recorder: d_2, sampleRatio: Int) = apply {
            this.recorder = recorder
            this.sampleRatio = sampleRatio
        }
        fun e(errors: g_2) = apply { this.errors = errors }
        fun a(executor: b_2) = apply { this.executor = executor }
        fun d(resolver: h_2, vararg types: Class<*>) = apply {
            this.resolver = resolver
            this.serviceTypes = types.toList()
        }

        /** Builds the client with each named service; a service the resolver lacks is an error. */
        fun j(context: Context): c_2 {
            val services = LinkedHashMap<Class<*>, Any>()
            serviceTypes.forEach { type ->
                val service = resolver?.a(type)
                if (service == null) errors?.a(IllegalStateException("no service ${type.name}")) else services[type] = service
            }
            return c_2(productId, env, info, services, store, recorder, sampleRatio, executor)
        }
    }
}
