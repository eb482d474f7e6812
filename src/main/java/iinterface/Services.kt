/*
 * The services the httpdns library asks the host app for: device id and network type, package
 * name, and a way to send requests.
 */
package iinterface

import http.Request
import http.Response
import java.io.IOException

/** The device's id and network type. */
interface DeviceInfo {
    /**
     * May be null, for example when no device id is available.
     */
    fun deviceId(): String?

    fun networkType(): String
}

/** The app's package name. */
interface PackageInfoProvider {
    fun packageName(): String
}

/** Sends an HTTP request. */
interface RequestHandler {
    @Throws(IOException::class)
    fun doRequest(request: Request): Response
}
