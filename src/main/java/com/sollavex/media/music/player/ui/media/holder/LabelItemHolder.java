/*
 * Holder for label rows inflated from label_list_itemview, which adds a cached lookup of the label
 * text view to the inherited row getters.
 */
package com.sollavex.media.music.player.ui.media.holder;

import android.view.View;
import android.widget.TextView;

import com.sollavex.media.player.R;

public class LabelItemHolder extends BaseViewHolder {
	private TextView labelView = null;
	
	public LabelItemHolder(View view) {
		super(view);
	}
	
	public TextView getLabelView() {
		if (labelView == null) {
			labelView = (TextView) itemView.findViewById(R.id.label);
		}
		return labelView;
	}
	
	public static int getLayoutResId() {
		return R.layout.label_list_itemview;
	}

}
