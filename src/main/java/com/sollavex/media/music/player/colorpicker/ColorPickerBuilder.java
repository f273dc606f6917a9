/*
 * Setters store the options and return the builder, so calls chain; show() then reads them all at
 * once to build a fresh grid and AlertDialog, keeping that dialog in a field so a swatch tap can
 * dismiss it. A tapped swatch and the OK button of the slider dialog both end in the listener's
 * onItemSelected, so the listener must be set before show(). The builder itself is the click
 * listener for every swatch and for the neutral button, and the inner slider dialog reads
 * defaultColor, customColorTitle and listener from it.
 */
package com.sollavex.media.music.player.colorpicker;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import com.sollavex.media.music.player.widget.CheckView;
import com.sollavex.media.music.player.widget.DensityUtil;
import com.sollavex.media.music.player.widget.OnSelectListener;

/**
 * A colour picker dialog: the preset colours as CheckView swatches in rows of `columns`, the one
 * equal to the default colour ticked, and optionally a custom colour button that opens a second
 * dialog with red, green and blue sliders. The listener gets the chosen colour's value.
 */
public class ColorPickerBuilder implements View.OnClickListener, DialogInterface.OnClickListener {

    private Activity activity;
    private int[] colors;
    private boolean customColorEnabled;
    private String customColorTitle;
    private int defaultColor;
    private OnSelectListener listener;
    /**
     * Swatches per row; it must be at least 1, since show() starts a new row whenever i % columns
     * is 0.
     */
    private int columns = 5;
    private AlertDialog dialog;

    public ColorPickerBuilder(Activity activity, int[] colors) {
        this.activity = activity;
        this.colors = colors;
    }

    public ColorPickerBuilder setCustomColorEnabled(boolean customColorEnabled) {
        this.customColorEnabled = customColorEnabled;
        return this;
    }

    public ColorPickerBuilder setCustomColorTitle(String customColorTitle) {
        this.customColorTitle = customColorTitle;
        return this;
    }

    public ColorPickerBuilder setDefaultColor(int defaultColor) {
        this.defaultColor = defaultColor;
        return this;
    }

    public ColorPickerBuilder setOnSelectListener(OnSelectListener listener) {
        this.listener = listener;
        return this;
    }

    public ColorPickerBuilder setColumns(int columns) {
        this.columns = columns;
        return this;
    }

    public void show() {
        int margin = DensityUtil.dpToPx(activity, 6);
        int size = DensityUtil.dpToPx(activity, 40);
        LinearLayout grid = new LinearLayout(activity);
        grid.setOrientation(LinearLayout.VERTICAL);
        grid.setPadding(margin, margin * 2, margin, margin * 2);
        LinearLayout row = null;
        // With 12 colours and 5 columns, rows start at i = 0, 5 and 10, giving centred rows of 5,
        // 5 and 2 swatches.
        for (int i = 0; i < colors.length; i++) {
            if (i % columns == 0) {
                row = new LinearLayout(activity);
                row.setGravity(Gravity.CENTER);
                grid.addView(row);
            }
            CheckView swatch = new CheckView(activity, colors[i]);
            // This is an exact int match, alpha included, so a default colour that is not among
            // the presets leaves no swatch ticked.
            swatch.setChecked(colors[i] == defaultColor);
            swatch.setOnClickListener(this);
            // Fixed sizes: CheckView keeps an exact size as it is.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
            params.setMargins(margin, margin, margin, margin);
            row.addView(swatch, params);
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(activity)
            .setView(grid)
            .setNegativeButton(android.R.string.cancel, null);
        if (customColorEnabled) {
            // The same title labels this button and heads the slider dialog.
            builder.setNeutralButton(customColorTitle, this);
        }
        dialog = builder.create();
        dialog.show();
    }

    /** A swatch was tapped: hands its colour to the listener. */
    @Override
    public void onClick(View v) {
        // The picker is dismissed before reporting, so it is gone whatever the listener does next.
        dialog.dismiss();
        listener.onItemSelected(((CheckView) v).getColor());
    }

    /** The custom colour button: opens the slider dialog, starting from the default colour. */
    @Override
    public void onClick(DialogInterface d, int which) {
        new CustomColorDialog().show();
    }

    private class CustomColorDialog implements SeekBar.OnSeekBarChangeListener, DialogInterface.OnClickListener {
        private SeekBar red;
        private SeekBar green;
        private SeekBar blue;
        private View preview;

        void show() {
            int pad = DensityUtil.dpToPx(activity, 16);
            LinearLayout layout = new LinearLayout(activity);
            layout.setOrientation(LinearLayout.VERTICAL);
            layout.setPadding(pad, pad, pad, pad);
            preview = new View(activity);
            layout.addView(preview, LinearLayout.LayoutParams.MATCH_PARENT, DensityUtil.dpToPx(activity, 48));
            // Each slider starts at one channel of the default colour; the alpha is not kept,
            // because getColor rebuilds an opaque colour.
            red = addSlider(layout, Color.red(defaultColor));
            green = addSlider(layout, Color.green(defaultColor));
            blue = addSlider(layout, Color.blue(defaultColor));
            // This paints the preview once, now that all three sliders exist; setProgress in
            // addSlider ran before the listener was attached, so it did not paint it.
            onProgressChanged(null, 0, false);

            new AlertDialog.Builder(activity)
                .setTitle(customColorTitle)
                .setView(layout)
                .setPositiveButton(android.R.string.ok, this)
                .setNegativeButton(android.R.string.cancel, null)
                .show();
        }

        private SeekBar addSlider(LinearLayout layout, int value) {
            SeekBar slider = new SeekBar(activity);
            // A range of 0 to 255 matches one 8-bit channel, so the progress feeds Color.rgb
            // directly.
            slider.setMax(255);
            slider.setProgress(value);
            slider.setOnSeekBarChangeListener(this);
            layout.addView(slider);
            return slider;
        }

        int getColor() {
            // Color.rgb gives alpha 255; for example, sliders at 255, 128 and 0 give 0xFFFF8000.
            return Color.rgb(red.getProgress(), green.getProgress(), blue.getProgress());
        }

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // The sliders are made one after another, so the preview waits for the last one.
            if (blue != null) {
                preview.setBackgroundColor(getColor());
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onClick(DialogInterface d, int which) {
            // Only OK reports a colour; cancel has a null listener and just closes. The first
            // picker already closed when its neutral button was pressed.
            listener.onItemSelected(getColor());
        }
    }
}
