/*
 * Holds one FFT capture's bytes as passed to each renderer's draw in VisualizerView.
 */
package com.sollavex.media.music.player.visualizer;

public class FftData {

    public byte[] data;

    public FftData(byte[] data) {
        this.data = data;
    }
}
