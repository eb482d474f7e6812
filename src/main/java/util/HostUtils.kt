/*
 * Small helpers that turn a null into the empty string or zero, and read the wall-clock time in
 * milliseconds.
 */
package util

object HostUtils {
    fun defaultString(value: String?): String = value ?: ""

    fun defaultInt(value: Int?): Int = value ?: 0

    fun defaultLong(value: Long?): Long = value ?: 0L
}

object TimeUtils {
    fun currentTimeMillis(): Long = System.currentTimeMillis()
}
