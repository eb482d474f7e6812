/*
 * Stand-in for the network SDK's dns result (outside code that can't be had).
 */
package okhttp3.httpdns

import java.net.InetAddress
import java.util.concurrent.CopyOnWriteArrayList

class IpInfo(
    val host: String,
    val dnsType: Int,
    val inetAddress: InetAddress?,
    val inetAddressList: CopyOnWriteArrayList<InetAddress>?
)
