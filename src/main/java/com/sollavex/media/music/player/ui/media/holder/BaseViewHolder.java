/*
 * Wraps one inflated row view and looks up its child views by id on first request, caching each
 * one so later calls skip findViewById. getBottomLayout is not cached and searches on every call.
 * Subclasses add the layout resource to inflate and, for labels, one more cached lookup.
 */
package com.sollavex.media.music.player.ui.media.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sollavex.media.player.R;

/**
 * class BaseViewHolder
 * A base holder class that is implemented the ViewHolder interface.
 *
 */
public class BaseViewHolder implements ViewHolder{
	/**
	 * Protected so subclasses can find their own child views in the same row.
	 */
	protected View itemView;
	private TextView titleView = null;
	private TextView leftDetailView = null;
	private TextView rightDetailView = null;
	private ImageView albumArtView = null;
	private View playingIconView = null;
	
	public BaseViewHolder(View view) {
		this.itemView = view;
	}
	
	public TextView getTitleView() {
		// If the layout lacks this id the cache stays null, so the lookup runs again on every
		// call.
		if (titleView == null) {
			titleView = (TextView) itemView.findViewById(R.id.title);
		}
		return titleView;
	}
	
	public TextView getLeftDetailView() {
		if (leftDetailView == null) {
			leftDetailView = (TextView) itemView.findViewById(R.id.left_detail);
		}
		return leftDetailView;
	}
	
	public TextView getRightDetailView() {
		if (rightDetailView == null) {
			rightDetailView = (TextView) itemView.findViewById(R.id.right_detail);
		}
		return rightDetailView;
	}
	
	public ImageView getAlbumArtView() {
		if (albumArtView == null) {
			albumArtView = (ImageView) itemView.findViewById(R.id.album_art_img);
		}
		return albumArtView;
	}
	
	public View getPlayingIconView() {
		if (playingIconView == null) {
			playingIconView = itemView.findViewById(R.id.ic_playing);
		}
		return playingIconView;
	}
	
	public View getBottomLayout() {
		return itemView.findViewById(R.id.bottom_layout);
	}
}
