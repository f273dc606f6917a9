/*
 * The device's audio capture for the host: a device reports the capture sizes its Visualizer
 * supports, which Robolectric's Visualizer leaves out; the rest is Robolectric's own.
 */
package com.sollavex.media.host;

import android.media.audiofx.Visualizer;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowVisualizer;

@Implements(Visualizer.class)
public class HostVisualizer extends ShadowVisualizer {

    @Implementation
    protected static int[] getCaptureSizeRange() {
        return new int[] {128, 1024};
    }
}
