/*
 * Holder for media rows, which adds only the layout resource used to inflate the row.
 */
package com.sollavex.media.music.player.ui.media.holder;

import android.view.View;

import com.sollavex.media.player.R;

public class MediaItemHolder extends BaseViewHolder {
	
	public MediaItemHolder(View view) {
		super(view);
	}
	
	public static int getLayoutResId() {
		return R.layout.media_item_view;
	}

}
