/*
 * Switches the indicator's pager to the page index stored in the clicked tab's tag.
 */
package com.sollavex.media.music.player.ui.player;

import android.view.View;

class PagerTabClickListener implements View.OnClickListener {
    final SimpleViewPagerIndicator indicator;

    PagerTabClickListener(SimpleViewPagerIndicator indicator) {
        this.indicator = indicator;
    }

    @Override
    public void onClick(View v) {
        // The tag must be an Integer. A null tag throws NullPointerException on unboxing, and any
        // other type throws ClassCastException.
        int index = (Integer) v.getTag();
        indicator.viewPager.setCurrentItem(index);
    }
}
