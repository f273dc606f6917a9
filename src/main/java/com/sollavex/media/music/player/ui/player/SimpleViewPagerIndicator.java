/*
 * Builds one equal-width text tab per title and keeps the highlighted tab in step with the
 * ViewPager. Pager changes reach the strip through a page-change listener, and tab clicks go the
 * other way through PagerTabClickListener.
 */
package com.sollavex.media.music.player.ui.player;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sollavex.media.player.R;

/**
 * Tab strip over the player pager: one text tab a page, tagged with its page index and clicked
 * through PagerTabClickListener. The tab of the selected page takes the selected colour.
 */
public class SimpleViewPagerIndicator extends LinearLayout {

    ViewPager viewPager;

    public SimpleViewPagerIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void setViewPager(ViewPager pager, String[] titles) {
        viewPager = pager;
        // Old tabs are dropped first, so a second call rebuilds the strip rather than appending.
        removeAllViews();
        for (int i = 0; i < titles.length; i++) {
            TextView tab = new TextView(getContext());
            tab.setText(titles[i]);
            tab.setGravity(Gravity.CENTER);
            tab.setTag(Integer.valueOf(i));
            tab.setOnClickListener(new PagerTabClickListener(this));
            // Width 0 with weight 1 splits the strip evenly: with three titles, each tab gets a
            // third.
            addView(tab, new LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f));
        }
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                selectTab(position);
            }
        });
        // onPageSelected fires only on later changes, so the current page's tab is coloured here
        // at once.
        selectTab(viewPager.getCurrentItem());
    }

    private void selectTab(int position) {
        // Every tab is recoloured each time, so the previously selected one returns to the plain
        // colour. A position outside the tabs leaves none selected.
        for (int i = 0; i < getChildCount(); i++) {
            ((TextView) getChildAt(i)).setTextColor(getResources().getColor(
                    i == position ? R.color.pager_tab_selected_color : R.color.pager_tab_color));
        }
    }
}
