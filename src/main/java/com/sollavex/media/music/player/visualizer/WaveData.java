/*
 * Holds one waveform capture's bytes as passed to each renderer's draw in VisualizerView.
 */
package com.sollavex.media.music.player.visualizer;

public class WaveData {

    public byte[] data;

    public WaveData(byte[] data) {
        this.data = data;
    }
}
