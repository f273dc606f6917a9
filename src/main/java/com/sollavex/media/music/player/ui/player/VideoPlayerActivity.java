/*
 * Hosts the video player fragment under a custom action bar and keeps the screen on. onCreate sets
 * the layout and finds the fragment declared in it. It then installs the custom bar and only then
 * tints it, because applyThemeColor reads the custom view that setupActionBar sets. setTitle is
 * redirected into that bar, so the fragment's title updates land there. Volume keys ask the
 * fragment to re-read the volume, and orientation changes switch between fullscreen without the
 * bar and a normal window with it.
 */
package com.sollavex.media.music.player.ui.player;

import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.sollavex.media.music.player.util.ThemeColors;
import com.sollavex.media.player.R;

public class VideoPlayerActivity extends ActionBarActivity implements View.OnClickListener {

    private Fragment playerFragment = null;
    private ImageView backButton = null;

    private View actionBarView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.video_player_activity);
        // The flag lasts as long as this window, so the screen stays on throughout playback.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        FragmentManager fm = getSupportFragmentManager();
        playerFragment = fm.findFragmentById(R.id.video_player_fragment);
        setupActionBar();

        applyThemeColor();
    }

    private void applyThemeColor() {
        int primaryColor = ThemeColors.getThemeColor(this);
        // A value of -1 skips tinting and leaves the layout's own background.
        if(primaryColor != -1) {
            getSupportActionBar().getCustomView().setBackgroundColor(primaryColor);
        }
    }

    private void setupActionBar() {
        ActionBar.LayoutParams layoutParams = new ActionBar.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        actionBarView = LayoutInflater.from(this).inflate(R.layout.player_action_bar_layout, null);
        getSupportActionBar().setDisplayShowCustomEnabled(true);
        getSupportActionBar().setCustomView(actionBarView, layoutParams);
        // Once set, the custom view sits inside the support Toolbar. Zero insets let it span the
        // bar edge to edge instead of leaving the default start gap.
        Toolbar parent =(Toolbar) actionBarView.getParent();
        parent.setContentInsetsAbsolute(0,0);

        backButton = (ImageView) getSupportActionBar().getCustomView().findViewById(R.id.back_btn);

        backButton.setOnClickListener(this);

        View listButton = getSupportActionBar().getCustomView().findViewById(R.id.music_list_btn);
        // The shared bar layout includes a list button, which this screen hides.
        listButton.setVisibility(View.GONE);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_btn:
                finish();
                break;
        }
    }

    @Override
    public void setTitle(CharSequence title) {
        // The title text lives in the custom bar, so this needs setupActionBar to have run.
        TextView textView = (TextView) getSupportActionBar().getCustomView().findViewById(R.id.player_title_tv);
        textView.setText(title);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The key is still passed to super, which changes the stream volume. The fragment's
        // delayed refresh lets its bar read the level after that change.
        if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN || keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
            ((VideoPlayerFragment)playerFragment).refreshVolumeDelayed();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // In landscape the window goes fullscreen and the bar hides. Otherwise
        // FORCE_NOT_FULLSCREEN is set under the FULLSCREEN mask, which clears fullscreen and
        // brings the bar back.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getSupportActionBar().hide();
        } else {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getSupportActionBar().show();
        }
    }
}
