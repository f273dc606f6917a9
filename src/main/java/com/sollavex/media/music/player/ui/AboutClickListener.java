/*
 * Opens the About dialog when its settings entry is clicked: onClick builds an AlertDialog on the
 * settings fragment's activity with the about title and text, shows it, then centres the message.
 */
package com.sollavex.media.music.player.ui;

import android.app.AlertDialog;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.sollavex.media.player.R;

/**
 * The About entry of the settings screen: a dialog about the app, made as the version one is.
 */
class AboutClickListener implements View.OnClickListener {

    final SettingsFragment settingsFragment;

    AboutClickListener(SettingsFragment settingsFragment) {
        this.settingsFragment = settingsFragment;
    }

    @Override
    public void onClick(View v) {
        AlertDialog.Builder builder = new AlertDialog.Builder(settingsFragment.getActivity());
        // A null listener on OK means the button only closes the dialog.
        builder.setTitle(R.string.about_title)
            .setMessage(R.string.about_content)
            .setPositiveButton(android.R.string.ok, null);
        AlertDialog dialog = builder.create();
        dialog.show();
        // Fetched after show, once the dialog's own message view has been built.
        TextView message = (TextView)dialog.findViewById(android.R.id.message);
        message.setGravity(Gravity.CENTER);
    }
}
