/*
 * Stand-in for ExoPlayer 2 (r2.4 API), which no registry here serves: only what this app calls.
 */
package com.google.android.exoplayer2.upstream;

public interface BandwidthMeter {
}
