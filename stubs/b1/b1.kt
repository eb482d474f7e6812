/* Stand-in for the network SDK's device services (outside code that can't be had). */
package b1

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.provider.Settings

/** The device-info service: the Android id and the active network's type. */
class a_2(private val context: Context, private val logger: x0.j_2) : z0.d_2 {
    override fun deviceId(): String? = Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID)

    override fun networkType(): String {
        val manager = context.getSystemService(ConnectivityManager::class.java) ?: return "none"
        val capabilities = manager.getNetworkCapabilities(manager.activeNetwork) ?: return "none"
        return when {
            capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) -> "wifi"
            capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) -> "mobile"
            else -> "other"
        }
    }
}

/** The device's HeyTap id, as the app set it. */
class b_2(private val context: Context, private val logger: x0.j_2, private val heyTapId: String) : z0.f_2 {
    override fun a(): String = heyTapId
}

/** Names of the app's httpdns preferences and database. */
class c_2(private val context: Context, private val logger: x0.j_2, private val appId: String) {
    fun a(): String = if (appId.isEmpty()) "httpdns_pref" else "httpdns_pref_$appId"

    fun g(): String = "httpdns"
}
