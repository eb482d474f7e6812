/*
 * Stand-in for the network SDK's service and component types (outside code that can't be had).
 * The request, package-info and device-info services are the project's own interfaces.
 */
package z0

import com.heytap.nearx.taphttp.core.HeyCenter

typealias i_2 = iinterface.RequestHandler
typealias m_2 = iinterface.PackageInfoProvider
typealias d_2 = iinterface.DeviceInfo

/** The dns component: takes each route's result. */
interface b_2 {
    fun b(url: String, ip: String, dnsType: Int, success: Boolean, code: Int, msg: String)
}

/** Reads a call's tag by type. */
interface e_2 {
    fun <T> a(tagClass: Class<out T>): T?
}

/** The device's HeyTap id. */
interface f_2 {
    fun a(): String
}

/** The callback for unexpected errors, registered on a center. */
class l_2(val callback: (Throwable) -> Unit) {
    companion object {
        fun b(center: HeyCenter, callback: (Throwable) -> Unit) = center.regComponent(l_2::class.java, l_2(callback))
    }
}

/** The default user agent, registered on a center. */
class o_2(val agent: String) {
    companion object {
        fun b(center: HeyCenter, agent: String?) = center.regComponent(o_2::class.java, o_2(agent ?: ""))
    }
}
