/* Stand-in for the network SDK's string helpers (outside code that can't be had). */
package d1

import util.HostUtils

object d_2 {
    fun c(value: String?): String = HostUtils.defaultString(value)
}
