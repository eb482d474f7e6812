/* Stand-in for the network SDK's app description (outside code that can't be had). */
package l2

class a_2(val channelId: String, val builderNum: String, val region: String)
