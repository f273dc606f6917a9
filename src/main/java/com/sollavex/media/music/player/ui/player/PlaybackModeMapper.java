/*
 * Holds a lookup table that is filled once, when the class loads.
 */
package com.sollavex.media.music.player.ui.player;

import com.sollavex.media.music.player.model.RepeatMode;

// Maps repeat modes to switch case indexes.
class PlaybackModeMapper {
    /**
     * The table is sized to all RepeatMode constants and indexed by ordinal. DONT_REPEAT maps to
     * 1, REPEAT_CURRENT to 2 and REPEAT_ALL to 3, and any other constant stays 0. Each store
     * catches NoSuchFieldError, so a missing constant leaves its slot at 0 instead of failing
     * class loading.
     */
    static final int[] REPEAT_MODE_MAP = new int[RepeatMode.values().length];

    static {
        try {
            REPEAT_MODE_MAP[RepeatMode.DONT_REPEAT.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            REPEAT_MODE_MAP[RepeatMode.REPEAT_CURRENT.ordinal()] = 2;
        } catch (NoSuchFieldError e) {
        }
        try {
            REPEAT_MODE_MAP[RepeatMode.REPEAT_ALL.ordinal()] = 3;
        } catch (NoSuchFieldError e) {
        }
    }
}
