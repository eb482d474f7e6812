/*
 * Runs p1.c_2.r() on whatever executor receives this Runnable.
 */
package app.tap.bridge

/**
 * 在线程池中执行dns管理器的任务
 */
class DnsTaskRunnable(private val localDnsClient: p1.c_2) : Runnable {
    override fun run() {
        localDnsClient.r()
    }
}
