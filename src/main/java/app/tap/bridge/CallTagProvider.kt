/*
 * Serves tags by class from the call's request, through z0.e_2.
 */
package app.tap.bridge

import com.heytap.nearx.okhttp3.Call

/**
 * 从Call的请求中读取tag
 */
class CallTagProvider(private val call: Call) : z0.e_2 {

    override fun <T : Any?> a(tagClass: Class<out T>): T? {
        return call.request().tag(tagClass)
    }
}
