/*
 * Switch subclass that keeps the three standard constructors and overrides setChecked only to call
 * the parent, so it acts like a plain Switch.
 */
package com.sollavex.media.music.player.ui.media.common;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Switch;

public class SwitchPlus extends Switch {
	


	public SwitchPlus(Context context) {
		super(context);
	}

	public SwitchPlus(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SwitchPlus(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}
	
	@Override
	public void setChecked(boolean checked) {
		super.setChecked(checked);
	}
	
}
