/*
 * A mutable filter result: the kept entries, which stay null until set, and a flag saying whether
 * they are expired ones.
 */
package filter

/**
 * The entries a filter kept, and whether they are expired ones.
 */
class FilterResult<T> {
    private var data: List<T>? = null
    private var expired = false

    fun setData(data: List<T>) {
        this.data = data
    }

    fun setExpired(expired: Boolean) {
        this.expired = expired
    }

    fun data(): List<T>? = data

    fun isExpired(): Boolean = expired

    /**
     * A null list counts as size 0, giving "FilterResult(expired=false, size=0)".
     */
    override fun toString(): String = "FilterResult(expired=$expired, size=${data?.size ?: 0})"
}
