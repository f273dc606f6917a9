/*
 * Builds a row of three self-animating RandomBarView bars in red, blue and green. In the default
 * horizontal orientation of LinearLayout, weight 1 on each bar splits the width equally and
 * MATCH_PARENT makes each bar fill the height.
 */
package com.sollavex.media.music.player.ui.media.common;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * class PlayingView
 * This class implements a view for the playing status of audios. 
 *
 */
public class PlayingView extends LinearLayout {
	
	
	public PlayingView(Context context) {
		super(context);
		initViews(context);
	}
	
	public PlayingView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews(context);
	}

	public PlayingView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initViews(context);
	}
	
	private void initViews(Context context) {
		// One params object is shared by all three bars; width WRAP_CONTENT with weight 1 lets the
		// weight decide the width.
		LayoutParams layoutParams = new LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, 1);
		
		RandomBarView redBar = new RandomBarView(context);
		redBar.setLayoutParams(layoutParams);
		redBar.setColor(Color.RED);
 		
		RandomBarView blueBar = new RandomBarView(context);
		blueBar.setLayoutParams(layoutParams);
		blueBar.setColor(Color.BLUE);
		
		RandomBarView greenBar = new RandomBarView(context);
		greenBar.setLayoutParams(layoutParams);
		greenBar.setColor(Color.GREEN);
		
		// The explicit indexes fix the order red, blue, green.
		addView(redBar, 0);
		addView(blueBar, 1);
		addView(greenBar, 2);
		
	}

}
