/* Stand-in for the network SDK's dns types (outside code that can't be had). */
package y0

enum class d_2(private val type: Int) {
    TYPE_LOCAL(0);

    fun b(): Int = type
}
