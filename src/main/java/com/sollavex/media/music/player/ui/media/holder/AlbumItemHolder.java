/*
 * Holder for album rows, which adds only the layout resource used to inflate the row.
 */
package com.sollavex.media.music.player.ui.media.holder;

import android.view.View;

import com.sollavex.media.player.R;

public class AlbumItemHolder extends BaseViewHolder {
	
	public AlbumItemHolder(View view) {
		super(view);
	}
	
	public static int getLayoutResId() {
		return R.layout.media_item_view;
	}

}
