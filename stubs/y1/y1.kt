/* Stand-in for the network SDK's IPv6 state (outside code that can't be had). */
package y1

import com.heytap.nearx.taphttp.core.HeyCenter
import java.net.Inet6Address
import java.net.NetworkInterface

class a_2 private constructor() {
    @Volatile
    var center: HeyCenter? = null
        private set

    fun a(center: HeyCenter) {
        this.center = center
    }

    /** Whether a network interface that is up has a global IPv6 address. */
    fun b(): Boolean = NetworkInterface.getNetworkInterfaces()?.toList().orEmpty()
        .filter { it.isUp && !it.isLoopback }
        .flatMap { it.inetAddresses.toList() }
        .any { it is Inet6Address && !it.isLinkLocalAddress && !it.isSiteLocalAddress }

    companion object a {
        private val INSTANCE = a_2()

        fun a(): a_2 = INSTANCE
    }
}
