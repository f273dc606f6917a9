/*
 * Draws the characters of the alphabet string resource as a vertical column that splits the view's
 * height evenly, and maps a touch to the character under the finger. onDraw recomputes
 * letterHeight on every draw and onTouchEvent divides by it, so touches before the first draw use
 * the default of 29. For down and move touches the picked character goes to the list given by
 * setListView, which must be a LabelListView because the touch handler casts it.
 */
package com.sollavex.media.music.player.ui.media.common;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.sollavex.media.music.player.ui.media.LabelListView;
import com.sollavex.media.player.R;

public class AlphabetQuickScrollBar extends View {
	
	private String alphabet;
	/**
	 * Slot height per character in pixels; onDraw overwrites it with the measured height divided
	 * by the alphabet length.
	 */
	private float letterHeight = 29;
	private ListView listView;
	private Context context;

	public AlphabetQuickScrollBar(Context context) {
		super(context);
		init(context);
	}

	public AlphabetQuickScrollBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public AlphabetQuickScrollBar(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init(context);
	}
	
	private void init(Context context) {
		this.context = context;
		alphabet = context.getString(R.string.alphabet);
	}
	
	public void setListView(ListView listview) {
		listView = listview;
	}

	@Override
	@SuppressLint("ClickableViewAccessibility") public boolean onTouchEvent(MotionEvent event) {
		super.onTouchEvent(event);		
		// Both casts truncate toward zero, e.g. with letterHeight 22.3 a touch at y 100 gives 100
		// / 22.3 = 4.48, so index 4.
		int alphaIndex = (int) ((int) event.getY() / letterHeight);		
		if (alphabet != null && listView != null) {
			// Clamps touches below the last slot or above the top, e.g. negative y from a drag
			// past the top, to the first or last character.
			if (alphaIndex >= alphabet.length()) {
				alphaIndex = alphabet.length() - 1;
			} else if (alphaIndex < 0) {
				alphaIndex = 0;
			}			
			if (event.getAction() == MotionEvent.ACTION_DOWN
					|| event.getAction() == MotionEvent.ACTION_MOVE) {
				LabelListView labelListView = (LabelListView) listView;
				labelListView.setSelectAlphabet(alphabet.charAt(alphaIndex));
			}
		}
		// Always consumes the event so the view keeps getting the move events of the same gesture.
		return true;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int x = getMeasuredWidth() / 2;
		float totalH = getMeasuredHeight();
		Paint paint = new Paint();

		if (alphabet != null && context != null) {
			paint.setColor(context.getResources().getColor(R.color.quick_scroll_bar_color));
			paint.setTypeface(Typeface.create(Typeface.SANS_SERIF, Typeface.BOLD));
			paint.setTextSize(context.getResources().getDimension(R.dimen.quick_scroll_text_size));
			paint.setTextAlign(Paint.Align.CENTER);
			
			letterHeight = totalH / alphabet.length();
			float textPaddingLeft = context.getResources().getDimension(R.dimen.quick_scroll_text_padding_left);
			for (int i = 0; i < alphabet.length(); i++) {
				String text = String.valueOf(alphabet.charAt(i));
				// The baseline sits at (i + 1) * letterHeight, so each character's bottom lines up
				// with the bottom of its slot.
				canvas.drawText(text, x + textPaddingLeft, letterHeight + i * letterHeight,
						paint);
			}
		}
		super.onDraw(canvas);
	}

}
