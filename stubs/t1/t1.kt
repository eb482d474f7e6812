/* Stand-in for the network SDK's environments (outside code that can't be had). */
package t1

enum class a_2 { RELEASE, TEST }

object b_2 {
    /** Whether the environment is the test one. */
    fun a(env: a_2): Boolean = env == a_2.TEST
}

/** The httpdns environment: api environment and region. */
class f_2(val apiEnv: a_2, val region: String)
