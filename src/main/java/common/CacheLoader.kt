/*
 * A single process-wide cache of lists keyed by string, with one loader shared by every caller. A
 * query returns the cached list when present. Otherwise it runs the loader and caches the result
 * only when it is non-empty, so an empty result is retried on the next query.
 */
package common

import java.util.concurrent.ConcurrentHashMap

/**
 * A memory cache of lists by key, shared by all its users, with a loader run on a miss.
 */
class CacheLoader<T> private constructor() {
    private val memoryCache = ConcurrentHashMap<String, List<T>>()

    /**
     * Volatile, so a loader set on one thread is seen by queries on other threads.
     */
    @Volatile
    private var loader: (() -> List<T>)? = null

    fun memoryCache(): MutableMap<String, List<T>> = memoryCache

    /**
     * This replaces the loader for every user of the shared instance, not just for the caller.
     */
    fun withLoader(loader: () -> List<T>): CacheLoader<T> {
        this.loader = loader
        return this
    }

    /**
     * The cached list for the key; on a miss, what the loader gives, kept when it is not empty.
     */
    fun query(key: String): Result<T> {
        // Two threads missing the same key can both run the loader; the later put wins.
        memoryCache[key]?.let { return Result(it) }
        // With no loader set, a miss gives an empty list, which is not cached.
        val loaded = loader?.invoke() ?: emptyList()
        if (loaded.isNotEmpty()) {
            memoryCache[key] = loaded
        }
        return Result(loaded)
    }

    class Result<T>(private val list: List<T>) {
        fun list(): List<T> = list
    }

    companion object {
        /**
         * There is one instance for every T; the unchecked cast means callers must agree on the
         * element type stored under each key.
         */
        private val INSTANCE = CacheLoader<Any?>()

        @Suppress("UNCHECKED_CAST")
        fun <T> instance(): CacheLoader<T> = INSTANCE as CacheLoader<T>
    }
}
