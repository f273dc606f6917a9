/*
 * Runnable that invalidates the given RandomBarView, making the view draw again.
 */
package com.sollavex.media.music.player.ui.media.common;

class RedrawTask implements Runnable {
	final RandomBarView view;

	RedrawTask(RandomBarView view) {
		this.view = view;
	}

	@Override
	public void run() {
		view.invalidate();
	}
}
