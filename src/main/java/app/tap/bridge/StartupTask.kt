/*
 * A start-up Runnable for the thread pool. It passes a line with the product id and package name
 * to the logger's h. Only when the IPv6 switcher is on does it also pass along the result of the
 * service state's b.
 */
package app.tap.bridge

import com.heytap.nearx.okhttp.extension.HeyConfig
import com.heytap.nearx.taphttp.core.HeyCenter

/**
 * 在线程池中执行的启动任务
 */
class StartupTask(
    private val config: HeyConfig,
    private val center: HeyCenter,
    private val serviceState: y1.a_2,
    private val logger: x0.j_2
) : Runnable {

    /**
     * With IPv6 on, checks whether the network offers it.
     */
    override fun run() {
        logger.h("HeyTap init", "started ${config.cloudProductId} on ${center.context.packageName}")
        if (config.iPv6Config.useIpv6Switcher) {
            logger.h("HeyTap init", "ipv6 available: ${serviceState.b()}")
        }
    }
}
