package com.sollavex.media.music.player.ui.player;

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
import android.widget.ImageView;
import android.widget.TextView;

import com.sollavex.media.music.player.util.ThemeColors;
import com.sollavex.media.player.R;

/**
 * Music player screen. It hosts MusicPlayerFragment and puts a custom view in the support action
 * bar that holds the back button, the playing-list button and the title.
 */
public class MusicPlayerActivity extends ActionBarActivity implements View.OnClickListener {

    private Fragment playerFragment = null;
    private ImageView backButton = null;

    private View actionBarView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.music_player_activity);
        FragmentManager fm = getSupportFragmentManager();
        playerFragment = fm.findFragmentById(R.id.music_player_fragment);
        setupActionBar();

        applyThemeColor();
    }

    private void applyThemeColor() {
        int primaryColor = ThemeColors.getThemeColor(this);
        // -1 means no theme color is set, so the layout's background stays.
        if(primaryColor != -1) {
            getSupportActionBar().getCustomView().setBackgroundColor(primaryColor);
        }
    }

    private void setupActionBar() {
        ActionBar.LayoutParams layoutParams = new ActionBar.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        actionBarView = LayoutInflater.from(this).inflate(R.layout.player_action_bar_layout, null);
        getSupportActionBar().setDisplayShowCustomEnabled(true);
        getSupportActionBar().setCustomView(actionBarView, layoutParams);
        // The custom view spans the full width of the action bar's Toolbar.
        Toolbar parent =(Toolbar) actionBarView.getParent();
        parent.setContentInsetsAbsolute(0,0);

        backButton = (ImageView) actionBarView.findViewById(R.id.back_btn);
        backButton.setOnClickListener(this);

        // Unlike the video screen, the list button stays visible: it swaps the pages and the
        // playing list.
        View listButton = actionBarView.findViewById(R.id.music_list_btn);
        listButton.setVisibility(View.VISIBLE);
        listButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_btn:
                finish();
                break;

            case R.id.music_list_btn:
                ((MusicPlayerFragment) playerFragment).togglePlayingList();
                break;
        }
    }

    /**
     * The title goes into the custom view's text view, not the action bar's own title.
     */
    @Override
    public void setTitle(CharSequence title) {
        TextView textView = (TextView) getSupportActionBar().getCustomView().findViewById(R.id.player_title_tv);
        textView.setText(title);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // super still changes the volume; the fragment reads the new level a moment later.
        if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN || keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
            ((MusicPlayerFragment) playerFragment).refreshVolumeDelayed();
        }
        return super.onKeyDown(keyCode, event);
    }
}
