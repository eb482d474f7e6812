/*
 * Builds a HeyCenter for an OkHttpClient.Builder from a HeyConfig. init first adds global services
 * through the static HeyCenter.addService. It then registers per-center components for stat, DNS
 * and QUIC according to config switches, replaces the trace interceptor on the builder, and queues
 * the DNS task and StartupTask on one executor. Last, initHttpDns builds the httpdns client
 * through createBuilder, which needs the z0.i_2 service added earlier, so the order of steps in
 * init matters. A built client is hooked into the center's response-header and request-header
 * handling.
 */
package app.tap.bridge

import android.content.Context
import android.content.SharedPreferences
import com.heytap.nearx.okhttp.extension.HeyConfig
import com.heytap.nearx.okhttp3.OkHttpClient
import com.heytap.nearx.tap.bo
import com.heytap.nearx.tap.bx
import com.heytap.nearx.tap.el
import com.heytap.nearx.tap.p_2
import com.heytap.nearx.tap.q_2
import com.heytap.nearx.tap.z_2
import com.heytap.nearx.taphttp.core.HeyCenter
import com.heytap.nearx.taphttp.statitics.HttpStatConfig
import com.heytap.nearx.taphttp.statitics.HttpStatHelper

/**
 * 初始化HeyCenter以及httpdns、统计、trace等相关配置
 */
object HeyCenterInitializer {
    private const val TAG = "Httpdns"

    private var retryUrlKey = "RetryUrl"
    private var gslbKey = "GSLB"

    /**
     * 创建httpdns客户端的构建器
     */
    private fun createBuilder(
        productId: String, region: String, apiEnv: t1.a_2,
        channelId: String, builderNum: String, level: x0.i_2, center: HeyCenter, config: HttpStatConfig
    ): g2.c_2.a_2 {

        // 用于构造IRequestExecutor
        val requestExecutor: RequestExecutorAdapter =
            RequestExecutorAdapter(
                HeyCenter.getService(z0.i_2::class.java)!!
            )

        // The test environment is chosen when t1.b_2.a(apiEnv) is true, otherwise release. The
        // stat config's sampleRatio goes to f together with CustomEventRecorder, and the chain
        // ends with the request executor.
        return g2.c_2.a_2()
            .g(productId)
            .c(g2.e_2())
            //测试环境或正式环境
            .b(if (t1.b_2.a(apiEnv)) g2.f_2.TEST else g2.f_2.RELEASE)
            //设置日志输出
            .i(level)
            .h(l2.a_2(channelId, builderNum, region))
            .f(CustomEventRecorder(config), config.sampleRatio)
            .e(ErrorForwarder(center))
            .a(requestExecutor)
    }

    /**
     * 产品ID不为空时初始化httpdns客户端
     */
    private fun initHttpDns(center: HeyCenter, config: HeyConfig): g2.c_2? {
        val ipV6Config = config.iPv6Config
        val appTraceConfig = config.appTraceConfig

        val statConfig = config.statConfig

        // 各项配置
        val apiEnv = config.apiEnv
        // 产品ID
        val productId = config.cloudProductId
        // 云控区域
        val region = config.cloudRegion
        val level = config.logLevel

        val channelId = config.channelId
        val builderNum = config.builderNum

        val context = center.context
        // 初始化一个httpdns
        var client: g2.c_2? = null
        // A productId that is empty or whitespace-only skips building, so null is returned and no
        // header hooks are registered.
        if (!productId.isBlank()) {
            val clientBuilder = createBuilder(
                productId, region, apiEnv, channelId,
                builderNum, level, center, statConfig
            )

            //是否OPEN UseIpv6
            if (ipV6Config.useIpv6Switcher && appTraceConfig.c() ) {
                // The branches pick a resolver by two switches. With IPv6 and trace both on, both
                // a2.c_2 and the trace b_2 class are passed. Each single switch passes only its
                // own class, and every branch passes z_2 and p_2.
                clientBuilder.d(
                    FullServiceResolver(ipV6Config, appTraceConfig),
                    a2.c_2::class.java,
                    com.heytap.nearx.okhttp.trace.b_2::class.java,
                    z_2::class.java,
                    p_2::class.java
                )
            } else if (ipV6Config.useIpv6Switcher) {
                // 只开启IPV6
                clientBuilder.d(
                    NoTraceServiceResolver(ipV6Config),
                    a2.c_2::class.java,
                    z_2::class.java,
                    p_2::class.java
                )
            } else if (appTraceConfig.c() ) {
                // 只开启trace
                clientBuilder.d(
                    NoIpv6ServiceResolver(appTraceConfig),
                    com.heytap.nearx.okhttp.trace.b_2::class.java,
                    z_2::class.java,
                    p_2::class.java
                )
            } else {
                // IPV6和trace都不开启
                clientBuilder.d(
                    TapServiceResolver(),
                    z_2::class.java,
                    p_2::class.java
                )
            }
            client = clientBuilder.j(context)
        }

        // The listener and the header provider share the built client; ConfVersionListener also
        // receives productId.
        client?.let {
            //1.注册响应头拦截
            center.addResponseHeaderInterceptors(ConfVersionListener(it, center, productId))
            //2.注册请求头处理
            center.addRequestHeaderHandle(ConfHeaderProvider(it))
        }
        return client
    }

    /**
     * 提供给开发者使用而进行的初始化
     */
    fun init(builder: OkHttpClient.Builder, config: HeyConfig?): HeyCenter? {
        // A null config returns no center and leaves the builder untouched.
        if (config == null) return null
        // require throws IllegalArgumentException with this message when context is null, before
        // anything is registered.
        require(config.context != null) { "ensure you have set correct application Context !!" }
        val logger = x0.j_2(config.logLevel)

        if (config.logHook != null) {
            logger.e(config.logHook)
        }
        // 创建一个Heycenter
        val center = HeyCenter(config.context, logger)

        logger.h("HeyTap init", "config is $config")

        // These services go through the static HeyCenter.addService rather than this center.
        // createBuilder fetches z0.i_2 via getService and requires it, so it must already be
        // registered.
        HeyCenter.addService(z0.m_2::class.java, bo())
        // 注册请求处理服务
        HeyCenter.addService(z0.i_2::class.java, q_2())

        HeyCenter.addService(z0.d_2::class.java, b1.a_2(config.context, logger))

        // Unlike the static services, z0.f_2 is registered on this center only, with heyTapId
        // passed through d1.d_2.c.
        center.regComponent(z0.f_2::class.java, b1.b_2(
            config.context, logger, d1.d_2.c( config.heyTapId)))

        // 数据库文件后缀
        val suffix: String = if (config.appId.isEmpty()) config.appId else "_" + config.appId

        // storeNames gives the SharedPreferences name through a() and the database name through
        // g(). The database name is passed with suffix, e.g. appId "news" gives "_news".
        val storeNames = b1.c_2(config.context, logger, config.appId)

        //创建SP容器
        val sharedPreferences: SharedPreferences =
            config.context.getSharedPreferences(storeNames.a(), Context.MODE_PRIVATE)

        // sharedPreferences feeds both HttpStatHelper and the DNS client, while db is used only by
        // the DNS client.
        val db =
            p1.d_2.h.a(config.context, center.logger, storeNames.g(), suffix)

        //初始化统计部分
        if (config.statConfig.enable) {
            // Without stat enabled, no HttpStatHelper is registered by this init, so CallStatUtil
            // and StatEventListenerFactory find none in this center.
            center.regComponent(
                HttpStatHelper::class.java, HttpStatHelper(
                    center,
                    config.statConfig,
                    sharedPreferences
                )
            )
        }

        //未配置线程池时使用IO线程池
        val localExecutor = config.threadPool ?: HeyCenter.getIOExcPool()

        //开启IPV6时把center交给serviceState
        val serviceState =
            y1.a_2.a.a()
        // serviceState is always fetched and passed to StartupTask, but it receives the center
        // only when the IPv6 switch is on.
        if (config.iPv6Config.useIpv6Switcher) {
            serviceState.a(center)
        }

        //开启trace时加入trace拦截器
        var traceWatcher: o1.b_2? = null
        // traceWatcher stays null unless trace is on. It is then shared by the new trace
        // interceptor and the DNS client.
        if (config.appTraceConfig.c() ) {
            val rootChainClient = com.heytap.nearx.tap.a_2.b.a(config.cloudProductId, logger)
            traceWatcher = o1.b_2(rootChainClient)
            //移除掉原先的一层，重新加这层
            val iterator = builder.interceptors().iterator()
            // Removing through the iterator avoids a ConcurrentModificationException. Repeated
            // init on one builder therefore leaves exactly one trace a_2 interceptor.
            while (iterator.hasNext()) {
                if (iterator.next() is com.heytap.nearx.okhttp.trace.a_2) {
                    iterator.remove()
                }
            }
            builder.addInterceptor(com.heytap.nearx.okhttp.trace.a_2(logger, traceWatcher))
        }

        //开启httpdns或扩展dns时创建dns管理器
        if (config.httpDnsConfig.g() ||
            config.extDnsConf.a()
        ) {
            // The DNS client is created when either httpdns or the external DNS config is enabled.
            // Its task is queued on localExecutor, and it is registered as z0.b_2, which
            // HeyDnsStub.report looks up.
            val env = t1.f_2(config.apiEnv, config.httpDnsConfig.d())
            val dnsClient = p1.c_2(
                center,
                env,
                config.httpDnsConfig,
                config.extDnsConf,
                db,
                sharedPreferences,
                traceWatcher,
                localExecutor
            )
            //在线程池中执行
            localExecutor.execute(DnsTaskRunnable(dnsClient))
            center.regComponent(z0.b_2::class.java, dnsClient)
        }

        //注册 QUIC
        if (config.enableQuic) {
            // Any Throwable from constructing or registering el, including an Error, is logged and
            // does not stop init.
            try {
                center.regComponent(el::class.java, el())
            } catch (ex: Throwable) {
                logger.n("HeyTap init", d1.d_2.c(ex.message))
            }
        }
        //在线程池中执行启动任务
        localExecutor.execute(
            StartupTask(config, center, serviceState, logger)
        )
        // 注册一个默认的UserAgent
        val agent = if (config.defUserAgent.isNullOrEmpty()) bx.a() else config.defUserAgent
        // bx.a() supplies the agent when defUserAgent is null or empty.
        z0.o_2.b(center, agent)
        //注册异常回调
        if (config.unexpectedCallback != null) {
            z0.l_2.b(center, config.unexpectedCallback!!)
        }
        // 产品ID不为空时初始化httpdns客户端
        initHttpDns(center, config)
        // The center is returned whether or not initHttpDns built a client, since its result is
        // dropped.
        return center
    }
}
