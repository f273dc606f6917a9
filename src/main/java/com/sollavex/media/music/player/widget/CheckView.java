/*
 * Draws a filled circle in a given colour, sized to the shorter side of the view and centred in
 * it, with a two-stroke tick on top when checked. Measuring gives a 30 dp side to any dimension
 * limited by AT_MOST. Layout derives the radius and centring offsets, and drawing reads them, so
 * onDraw relies on onLayout having run. setChecked triggers a redraw; the colour is fixed at
 * construction.
 */
package com.sollavex.media.music.player.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.view.View;

public class CheckView extends View {

    private Context context;
    private Paint paint;
    private int color = Color.RED; // 背景颜色 默认是红色
    private boolean checked = false; // 是否勾选

    private int width;
    private int height;

    private int radius; // 半径

    private int offsetX;
    private int offsetY;

    /**
     * Holds 30 in dp until the constructor replaces it with the pixel value.
     */
    private int size = 30; // size dp

    public CheckView(Context context, int backgroundColor) {
        super(context);
        this.context = context;
        this.color = backgroundColor;

        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // Stroke width only affects the tick lines; the circle uses the paint's default fill
        // style.
        paint.setStrokeWidth(5.0f);

        size = DensityUtil.dpToPx(this.context, size);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);

        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        // Each AT_MOST side takes the dp-derived size. When neither side is AT_MOST, the size set
        // by super.onMeasure stands.
        if (widthMode == MeasureSpec.AT_MOST && heightMode == MeasureSpec.AT_MOST) {
            setMeasuredDimension(size, size);
        } else if (widthMode == MeasureSpec.AT_MOST) {
            setMeasuredDimension(size, heightSize);
        } else if (heightMode == MeasureSpec.AT_MOST) {
            setMeasuredDimension(widthSize, size);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        this.width = getWidth();
        this.height = getHeight();

        // Example: a 100 × 60 view gives radius 30, offsetX 20 and offsetY 0, centring the circle
        // horizontally.
        radius = Math.min(width, height) / 2;

        offsetX = (this.width - radius * 2) / 2;
        offsetY = (this.height - radius * 2) / 2;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        drawBackground(canvas);

        if (isChecked()) {
            drawCheck(canvas);
        }
    }

    /**
     * 画背景圆
     *
     * @param canvas
     */
    private void drawBackground(Canvas canvas) {
        paint.setColor(color);
        Point centerPoint = new Point(offsetX + radius, offsetY + radius);
        canvas.drawCircle(centerPoint.x, centerPoint.y, radius, paint);
    }

    /**
     * 画对号
     *
     * @param canvas
     */
    private void drawCheck(Canvas canvas) {
        // Compares the packed colour int itself: only values strictly between -40 and 40 get a
        // black tick, and all others get white.
        if (-40 < color && color < 40) {
            paint.setColor(Color.BLACK);
        } else {
            paint.setColor(Color.WHITE);
        }

        // Points scale with the radius: at radius 30 the tick runs from (9, 30) to (24, 42) to
        // (42, 12), relative to the offsets.
        Point point1 = new Point(offsetX + (int) (0.3 * radius), offsetY + radius);
        Point point2 = new Point(offsetX + (int) (0.8 * radius), offsetY + (int) (1.4 * radius));
        Point point3 = new Point(offsetX + (int) (1.4 * radius), offsetY + (int) (0.4 * radius));

        canvas.drawLine(point1.x, point1.y, point2.x, point2.y, paint);
        canvas.drawLine(point2.x, point2.y, point3.x, point3.y, paint);
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
        invalidate();
    }

    public int getColor() {
        return color;
    }

}
