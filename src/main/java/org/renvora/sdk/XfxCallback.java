/*
 * A one-method interface, so an anonymous class or a lambda can be passed.
 */
package org.renvora.sdk;

/**
 * What the game hands to {@link xfxsdk#init}: run once the SDK has started.
 */
public interface XfxCallback {
    void run();
}
