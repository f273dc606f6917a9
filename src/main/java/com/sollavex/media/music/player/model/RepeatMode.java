/*
 * Three repeat modes with int codes 0 to 2. next() cycles through them in a loop, so calling it
 * three times returns the starting mode.
 */
package com.sollavex.media.music.player.model;

	public enum RepeatMode {

	    DONT_REPEAT(0),
	    REPEAT_CURRENT(1),
	    REPEAT_ALL(2);

	    private final int value;
	    RepeatMode(int value) { this.value = value; }

	    public RepeatMode next() {
	        RepeatMode newMode;
	        switch (this) {
	            case DONT_REPEAT:
	                newMode = REPEAT_CURRENT;
	                break;
	            case REPEAT_CURRENT:
	                newMode = REPEAT_ALL;
	                break;
	            case REPEAT_ALL:
	                newMode = DONT_REPEAT;
	                break;
	            // This branch is unreachable with the three constants, but it lets the compiler
	            // see that newMode is definitely assigned.
	            default:
	                newMode = DONT_REPEAT;
	                break;
	        }
	        return newMode;
	    }

	}
