/*
 * Returns the shared CacheLoader instance as a no-argument function, so it can serve as a lazy
 * initializer.
 */
package dns.serverhost

import com.heytap.httpdns.serverHost.ServerHostInfo
import common.CacheLoader

internal object CacheInstanceSupplier : () -> CacheLoader<ServerHostInfo> {
    override fun invoke(): CacheLoader<ServerHostInfo> {
        return CacheLoader.instance()
    }
}
