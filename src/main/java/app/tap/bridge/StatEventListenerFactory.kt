/*
 * Wraps an EventListener.Factory so each call gets a StatEventListener around the delegate's
 * listener. The center's dispatcher and HttpStatHelper are added, and both are null when there is
 * no center.
 */
package app.tap.bridge

import com.heytap.nearx.okhttp3.Call
import com.heytap.nearx.okhttp3.EventListener
import com.heytap.nearx.taphttp.core.HeyCenter
import com.heytap.nearx.taphttp.statitics.HttpStatHelper

/**
 * 包装一层代理的事件Factory
 */
class StatEventListenerFactory private constructor(val delegate: EventListener.Factory, private val center: HeyCenter?): EventListener.Factory {

    companion object {
        /**
         * 包装一层代理事件工厂，已是代理时使用其原始工厂
         */
        @JvmStatic
        fun wrap(factory: EventListener.Factory, center: HeyCenter?): EventListener.Factory {
            // Rewrapping takes the inner delegate, so wrap(wrap(f, a), b) holds f with center b
            // and the proxies do not nest.
            if (factory is StatEventListenerFactory) {
                return StatEventListenerFactory(factory.delegate, center)
            } else {
                return StatEventListenerFactory(factory, center)
            }
        }
    }

    override fun create(call: Call): EventListener {
        val component:HttpStatHelper? = center?.getComponent(HttpStatHelper::class.java)
        return StatEventListener(delegate.create(call), center?.dispatcher(), component)
    }
}
