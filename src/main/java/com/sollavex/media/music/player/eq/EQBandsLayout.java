/*
 * Builds the equalizer band grid in code: a row of equal-width columns, one per eq_bands_values
 * entry, each inflated from eq_band_layout with a frequency label and a VerticalSeekBar, and a
 * scale-label column from eq_scale_values on the right. The fragment gets the slider count and
 * each slider by index from the row held in slidersLayout.
 */
package com.sollavex.media.music.player.eq;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sollavex.media.player.R;

public class EQBandsLayout extends LinearLayout {

    private final Paint paint = new Paint();

    private ViewGroup slidersLayout;

    private VerticalSeekBar firstSlider;

    public EQBandsLayout(Context context) {
        this(context, null);
    }

    public EQBandsLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EQBandsLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(HORIZONTAL);

        // The band array must hold at least one entry, since getSlider(0) below needs a child at
        // index 0 of this row.
        slidersLayout = createSliderColumns();
        // 使用了线性布局
        addView(slidersLayout, new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        // The scale column is sized to its widest label and fills the full height; the slider row
        // added just above, at zero width with weight 1, takes the remaining width.
        addView(createScaleLabels(), new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));

        // LinearLayout skips onDraw by default; clearing this flag lets this layout's own draw
        // pass run.
        setWillNotDraw(false);

        initPaint();

        firstSlider = getSlider(0);
    }

    public int getSliderCount() {
        return slidersLayout.getChildCount();
    }

    /**
     * Creates a "sliders area" with the slider bars and frequency labels.
     */
    private ViewGroup createSliderColumns() {
        final Context context = getContext();
        final LinearLayout slidersLayout = new LinearLayout(context);
        slidersLayout.setOrientation(HORIZONTAL);

        // One shared params object, zero width with weight 1, so every column gets an equal share
        // of the row's width.
        LinearLayout.LayoutParams sliderColumnLp = new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f);
        String[] labels = context.getResources().getStringArray(R.array.eq_bands_values);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        for(String label : labels) {
            View bandLayout = inflater.inflate(R.layout.eq_band_layout, slidersLayout, false);

            // set label
            TextView band = (TextView) bandLayout.findViewById(R.id.eq_band_label);
            band.setText(label);

            slidersLayout.addView(bandLayout, sliderColumnLp);
        }
        return slidersLayout;
    }

    /**
     * Creates the column of scale labels.
     */
    private View createScaleLabels() {
        final Context context = getContext();
        LinearLayout scaleLabelsLayout = new LinearLayout(context);
        scaleLabelsLayout.setGravity(Gravity.RIGHT);
        scaleLabelsLayout.setOrientation(LinearLayout.VERTICAL);
        // Each label gets weight 1 and bottom gravity, so the labels split the column's spare
        // height and each sits at the bottom of its slot.
        final LinearLayout.LayoutParams scaleLp = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f);
        final Resources resources = context.getResources();
        String[] labels = resources.getStringArray(R.array.eq_scale_values);
        for(String label : labels) {
            TextView scaleLabel = new TextView(context);
            scaleLabel.setTextAppearance(context, R.style.EQ_EqTextScale);
            scaleLabel.setGravity(Gravity.BOTTOM);
            scaleLabel.setText(label);
            scaleLabelsLayout.addView(scaleLabel, scaleLp);
        }
        // reset wrap_content param of the first scale label
        View firstScaleLabel = scaleLabelsLayout.getChildAt(0);
        // Without weight the first label takes only its text height, which places it at the top of
        // the column.
        firstScaleLabel.setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // create last scale label, is empty
        TextView textEmpty = new TextView(context);
        textEmpty.setTextAppearance(context, R.style.EQ_EqTextScale);
        // The trailing empty label, also unweighted, takes one text height at the bottom of the
        // column.
        scaleLabelsLayout.addView(textEmpty, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        return scaleLabelsLayout;
    }

    public VerticalSeekBar getSlider(int index) {
        // index must be in 0 to getSliderCount() - 1, since getChildAt returns null outside that
        // range.
        return (VerticalSeekBar) slidersLayout.getChildAt(index).findViewById(R.id.eq_band_slider);
    }

    private void initPaint() {
        // Setup paint's properties
        paint.setColor(Color.RED);
        paint.setStrokeWidth(5);
    }

}
