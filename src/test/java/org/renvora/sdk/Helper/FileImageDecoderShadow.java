/*
 * Replaces ImageDecoder's file-descriptor entry in tests that load this shadow through @Config,
 * handing the descriptor to Robolectric's stream decoder instead.
 */
package org.renvora.sdk.Helper;

import android.graphics.ImageDecoder;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowImageDecoder;

import java.io.FileDescriptor;
import java.io.FileInputStream;

/**
 * Test shadow: Robolectric's legacy graphics decode streams but not a file descriptor, which
 * MediaStore hands ImageDecoder on SDK 35. This reads the descriptor as a stream.
 */
@Implements(value = ImageDecoder.class, isInAndroidSdk = false)
public class FileImageDecoderShadow extends ShadowImageDecoder {
    /**
     * Length and preferAnimation are ignored; the stream reads from the descriptor's current
     * position, and null is passed as the second argument.
     */
    @Implementation
    protected static ImageDecoder nCreate(FileDescriptor fd, long length, boolean preferAnimation, ImageDecoder.Source src) {
        return ImageDecoder_nCreateInputStream(new FileInputStream(fd), null, src);
    }
}
