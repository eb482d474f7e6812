/*
 * Plain holders for what the httpdns library is given: an app id, the server environment, the
 * device's resources, and a process-wide set of host names.
 */
package dnsconfig

import android.content.SharedPreferences
import common.Logger
import iinterface.DeviceInfo
import java.util.concurrent.CopyOnWriteArraySet
import java.util.concurrent.Executor

/**
 * The app that httpdns serves.
 */
class DnsConfig(private val appId: String) {
    fun appId(): String = appId
}

/**
 * The httpdns server to ask (a setting, so that a run can point it at any machine), its region,
 * and whether it is the release environment.
 */
class EnvironmentConfig(val serverUrl: String, private val region: String, private val release: Boolean) {
    fun region(): String = region

    fun isRelease(): Boolean = release
}

/**
 * What the device hands the httpdns library: its preferences, log, device info and io executor.
 */
class DeviceResource(
    private val spConfig: SharedPreferences,
    private val logger: Logger,
    private val deviceInfo: DeviceInfo,
    private val ioExecutor: Executor
) {
    fun spConfig(): SharedPreferences = spConfig

    fun logger(): Logger = logger

    fun deviceInfo(): DeviceInfo = deviceInfo

    fun ioExecutor(): Executor = ioExecutor
}

/**
 * Every server host that httpdns has handed out, and the preset hosts reached over http.
 */
object HostCache {
    /**
     * A CopyOnWriteArraySet: iteration sees a snapshot, adding a name already present changes
     * nothing, and each add copies the backing array.
     */
    val hosts: MutableSet<String> = CopyOnWriteArraySet()
}
