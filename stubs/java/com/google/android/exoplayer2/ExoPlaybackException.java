/*
 * Stand-in for ExoPlayer 2 (r2.4 API), which no registry here serves: only what this app calls.
 */
package com.google.android.exoplayer2;

public final class ExoPlaybackException extends Exception {
    ExoPlaybackException(Throwable cause) {
        super(cause);
    }
}
