/*
 * When the client enables speed limiting, replaces the request body with an ap wrapper and the
 * response body with an ar wrapper, each built with ao.a.a().d() and c(). Otherwise the chain
 * proceeds unchanged.
 */
package app.tap.bridge

import com.heytap.nearx.okhttp3.Interceptor
import com.heytap.nearx.okhttp3.OkHttpClient
import com.heytap.nearx.okhttp3.Response
import com.heytap.nearx.tap.ao
import com.heytap.nearx.tap.ap
import com.heytap.nearx.tap.ar

/**
 * 限速拦截器
 */
class SpeedLimitInterceptor(private val client: OkHttpClient) : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        if (!client.enableSpeedLimit()) return chain.proceed(chain.request())

        var request = chain.request()
        // A request without a body is sent as is. Rebuilding keeps the original method.
        request.body()?.let {
            request = request
                .newBuilder()
                .method(
                    request.method(), ap(
                    it,
                    ao.a.a().d(),
                    ao.a.a().c()
                )
                ).build()
        }
        var response = chain.proceed(request)
        response.let {
            // A response with a null body is returned unwrapped.
            it.body?.let { responseBody ->
                response = it.newBuilder().body(
                    ar(
                        responseBody,
                        ao.a.a().d(),
                        ao.a.a().c()
                    )
                ).build()
            }
        }
        return response
    }

}
