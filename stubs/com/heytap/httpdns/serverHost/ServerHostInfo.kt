/*
 * Stand-in for the network SDK's server-host entry (outside code that can't be had).
 */
package com.heytap.httpdns.serverHost

/**
 * One server host handed out for a preset host and device.
 */
class ServerHostInfo(val presetHost: String, val deviceId: String) {
    var host: String = ""
    var scheme: String = "http"
    var port: Int = 0
    var weight: Int = 0
    var expiredAt: Long = 0

    /** Handed out for this preset host and this device. */
    fun isMatched(host: String, deviceId: String): Boolean = presetHost == host && this.deviceId == deviceId

    /** Names a host and a usable port. */
    fun isValid(): Boolean = host.isNotBlank() && port in 1..65535

    fun isExpired(): Boolean = expiredAt < System.currentTimeMillis()

    override fun toString(): String = "$scheme://$host:$port"
}
