package com.sollavex.media.music.player.eq;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.SeekBar;

/**
 * SeekBar shown vertically by swapping sizes in measure and layout and rotating the canvas.
 * Progress 0 is at the bottom and max is at the top.
 */
public class VerticalSeekBar extends SeekBar {

    private Drawable thumbDrawable;

    public VerticalSeekBar(Context context) {
        super(context);
    }

    public VerticalSeekBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public VerticalSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    //旋转进度条后，重绘并相应绘制
    //Called when the size of this view has changed.
    //Width and height are passed swapped for the vertical orientation.
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // With swapped sizes, the superclass lays out track and thumb for a horizontal bar whose
        // length is the view's height.
        super.onSizeChanged(h, w, oldh, oldw);
    }

    //设置进度
    @Override
    public synchronized void setProgress(int progress) {
        // After the superclass updates progress, the size change below is re-run so the thumb is
        // placed along the vertical length.
        super.setProgress(progress);
        //!!! here thumb position be changed!!!
        onSizeChanged(getWidth(), getHeight(), 0, 0);
    }

    //执行onMeasure测量view
    @Override
    protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Measuring with swapped specs and then swapping the result makes the measured height the
        // bar's length.
        super.onMeasure(heightMeasureSpec, widthMeasureSpec);
        setMeasuredDimension(getMeasuredHeight(), getMeasuredWidth());
    }

    //设置准备使用的Drawable，也就是thumb的图像
    @Override
    public void setThumb(Drawable thumb) {
        super.setThumb(thumb);
        // Kept so callers can read the thumb through getSeekBarThumb.
        thumbDrawable = thumb;
    }

    //获取进度条的滑块
    public Drawable getSeekBarThumb() {
        return thumbDrawable;
    }

    //1、rotate the seek bar
    //we first rotate the Canvas by 90
    //degrees counterclockwise;
    //绘制进度条
    @Override
    protected void onDraw(Canvas canvas) {
        // Together with the translate below, this maps horizontal x onto upward y, so low progress
        // draws at the bottom.
        canvas.rotate(-90);
        //2、translate it left by the view's height
        //so the rotated drawing lands inside the view
        canvas.translate(-getHeight(), 0);
        //we can do the drawing with the Canvas
        //information in the normal direction.
        super.onDraw(canvas);
    }

}
