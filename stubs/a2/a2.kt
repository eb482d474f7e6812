/* Stand-in for the network SDK's IPv6 service (outside code that can't be had). */
package a2

import com.heytap.nearx.okhttp.extension.IPv6Config

class c_2(val config: IPv6Config)
