/*
 * Five media kinds, each holding a fixed int code from 1 (VIDEO) to 5 (PLAYLIST).
 */
package com.sollavex.media.music.player.model;

public enum MediaType {

    VIDEO(1),
    SONGS(2),
    ALBUM(3),
    ARTIST(4),
    PLAYLIST(5),
    ;

    private final int value;

    private MediaType(int value) {
        this.value = value;
    }

}
