/*
 * setViewPager builds one TextView per adapter page inside the inner TabStrip and attaches a page
 * listener to the pager, and from then on the pager drives everything. Scroll callbacks move the
 * strip's indicator and scroll this view so the selected tab stays in reach, then pass on to the
 * optional outside listener. Tab taps only change the pager's page, and the indicator follows
 * through those same callbacks. The colours and the even-width option are stored first; the
 * even-width option takes effect only at the next setViewPager.
 */
package com.sollavex.media.music.player.tabs;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sollavex.media.music.player.widget.DensityUtil;

/**
 * A row of tab titles over a ViewPager, one TextView a page, with an indicator strip under the
 * selected tab that follows the pager as it scrolls. Tapping a tab selects its page.
 */
public class SlidingTabLayout extends HorizontalScrollView {

    private TabStrip tabStrip;
    private ViewPager viewPager;
    private ViewPager.OnPageChangeListener pageChangeListener;
    private boolean distributeEvenly;

    public SlidingTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        // This stretches the strip to at least this view's width, which gives weighted tabs a
        // width to share.
        setFillViewport(true);
        tabStrip = new TabStrip(context);
        addView(tabStrip, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    }

    /** With true, the tabs share the width equally instead of taking their text's width. */
    public void setDistributeEvenly(boolean distributeEvenly) {
        this.distributeEvenly = distributeEvenly;
    }

    /** Colours of the indicator; page i uses colors[i % colors.length]. */
    public void setSelectedIndicatorColors(int... colors) {
        // At least one colour is needed, since onDraw takes the index modulo the array length.
        tabStrip.colors = colors;
        tabStrip.invalidate();
    }

    /** Gets the pager's callbacks after the tabs have followed them. */
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        pageChangeListener = listener;
    }

    public void setViewPager(ViewPager viewPager) {
        this.viewPager = viewPager;
        // The old tabs are removed first, so calling this again rebuilds the row from the adapter.
        tabStrip.removeAllViews();
        viewPager.addOnPageChangeListener(new InternalPageListener());

        // The pager must already have its adapter; the count and titles are read only once, here.
        PagerAdapter adapter = viewPager.getAdapter();
        // Evenly shared tabs keep little padding, so that every title fits the width.
        int padH = DensityUtil.dpToPx(getContext(), distributeEvenly ? 2 : 16);
        int padV = DensityUtil.dpToPx(getContext(), 12);
        for (int i = 0; i < adapter.getCount(); i++) {
            TextView tab = new TextView(getContext());
            tab.setText(adapter.getPageTitle(i));
            tab.setGravity(Gravity.CENTER);
            tab.setPadding(padH, padV, padH, padV);
            tab.setOnClickListener(new TabClickListener(i));
            if (distributeEvenly) {
                // Width 0 with weight 1 splits the strip's width equally among the tabs.
                tabStrip.addView(tab, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
            } else {
                tabStrip.addView(tab);
            }
        }
        // This places the indicator on the pager's current page before any scroll callback
        // arrives.
        tabStrip.select(viewPager.getCurrentItem(), 0f);
    }

    private class TabClickListener implements View.OnClickListener {
        final int position;

        TabClickListener(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            // Only the pager is changed here; its onPageSelected callback then moves the
            // indicator.
            viewPager.setCurrentItem(position);
        }
    }

    private class InternalPageListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            tabStrip.select(position, positionOffset);
            View tab = tabStrip.getChildAt(position);
            if (tab != null) {
                // The view scrolls by the same fraction: a tab at left 200 that is 100 px wide,
                // with offset 0.5, gives a scroll x of 250.
                scrollTo(tab.getLeft() + (int) (positionOffset * tab.getWidth()), 0);
            }
            if (pageChangeListener != null) {
                pageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }
        }

        @Override
        public void onPageSelected(int position) {
            // The indicator snaps to the settled page with no offset.
            tabStrip.select(position, 0f);
            if (pageChangeListener != null) {
                pageChangeListener.onPageSelected(position);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            if (pageChangeListener != null) {
                pageChangeListener.onPageScrollStateChanged(state);
            }
        }
    }

    /**
     * The row of tabs; it draws the indicator under the selected tab, moved by the scroll offset
     * towards the next one.
     */
    private static class TabStrip extends LinearLayout {
        int[] colors = {0xFF33B5E5};
        private Paint paint = new Paint();
        private int indicatorHeight;
        private int selected;
        private float offset;

        TabStrip(Context context) {
            super(context);
            // A ViewGroup skips onDraw by default; this turns drawing on so that the indicator
            // gets painted.
            setWillNotDraw(false);
            indicatorHeight = DensityUtil.dpToPx(context, 3);
        }

        void select(int position, float offset) {
            this.selected = position;
            this.offset = offset;
            invalidate();
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            View tab = getChildAt(selected);
            if (tab == null) {
                return;
            }
            int left = tab.getLeft();
            int right = tab.getRight();
            View next = getChildAt(selected + 1);
            // Between tabs, both edges move linearly towards the next tab: current tab 0 to 100,
            // next tab 100 to 250 and offset 0.4 give 40 to 160.
            if (offset > 0f && next != null) {
                left += (int) (offset * (next.getLeft() - left));
                right += (int) (offset * (next.getRight() - right));
            }
            paint.setColor(colors[selected % colors.length]);
            // The indicator is a bar indicatorHeight pixels tall along the strip's bottom edge.
            canvas.drawRect(left, getHeight() - indicatorHeight, right, getHeight(), paint);
        }
    }
}
