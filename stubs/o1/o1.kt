/* Stand-in for the network SDK's trace watcher (outside code that can't be had). */
package o1

import com.heytap.nearx.tap.a_2
import java.util.concurrent.CopyOnWriteArrayList

/** Keeps the urls traced under its root. */
class b_2(val root: a_2) {
    val traced: MutableList<String> = CopyOnWriteArrayList()

    fun a(url: String) {
        traced.add(url)
    }
}
