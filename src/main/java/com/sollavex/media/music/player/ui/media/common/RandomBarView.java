/*
 * Fills a rectangle from a random top edge down to the bottom and keeps animating itself. Each
 * onDraw posts a RedrawTask for 500 ms later, and that task invalidates the view, which calls
 * onDraw again, so the loop runs as long as the view keeps being drawn.
 */
package com.sollavex.media.music.player.ui.media.common;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Handler;
import android.view.View;

import java.util.Random;

/**
 * class RandomBarView
 * This class implements a view contains a bar with a random height.
 *
 */
public class RandomBarView extends View {
	Paint paint = new Paint();
	private Handler handler = new Handler();
	private Random random = new Random();

	public RandomBarView(Context context) {
		super(context);
		initPaint();
	}

	@Override
	public void onDraw(Canvas canvas) {
		// Each draw posts exactly one new task, which keeps the 500 ms redraw loop going.
		scheduleRedraw();
		// The remainder lies strictly between minus and plus the height, so abs gives a top from 0
		// to height minus 1.
		int top = Math.abs(random.nextInt() % getHeight());
		// A top of at least 5 keeps the bar a few pixels short of the full height.
		if (top < 5) {
			top = 5;
		}
		Rect rect = new Rect();
		rect.set(0, top, getWidth(), getHeight());
		canvas.drawRect(rect, paint);
	}

	private void scheduleRedraw() {
		handler.postDelayed(new RedrawTask(this), 500);
	}

	private void initPaint() {
		paint.setColor(Color.BLUE);
	}

	public void setColor(int color) {
		paint.setColor(color);
	}

}
