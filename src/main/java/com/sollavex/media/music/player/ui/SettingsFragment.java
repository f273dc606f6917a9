/*
 * Shows the app version and opens the about and version dialogs when their rows are tapped. Views
 * are wired right after inflation, and each resume logs a screen event to analytics.
 */
package com.sollavex.media.music.player.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sollavex.media.music.player.analytics.Analytics;
import com.sollavex.media.player.R;

public class SettingsFragment extends Fragment {

    private View rootView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_settings, container, false);

        // bindViews reads rootView, so it must run after the inflate above.
        bindViews();

        return rootView;
    }

    private void bindViews() {
        TextView versionText = (TextView)rootView.findViewById(R.id.version_name);
        versionText.setText("1.1.0");

        rootView.findViewById(R.id.about_setting).setOnClickListener(new AboutClickListener(this));

        rootView.findViewById(R.id.version_setting).setOnClickListener(new VersionClickListener(this));
    }

    @Override
    public void onResume() {
        super.onResume();

        // Logged on every resume, not only the first, so each return to this screen is counted
        // again.
        Analytics.trackEvent(getString(R.string.ga_settings_screen));
    }
}
