/*
 * Shows a dialog with the version info text, filled in with the version string, and an OK button
 * that simply closes it.
 */
package com.sollavex.media.music.player.ui;

import android.app.AlertDialog;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.sollavex.media.player.R;

class VersionClickListener implements View.OnClickListener {

    final SettingsFragment settingsFragment;

    VersionClickListener(SettingsFragment settingsFragment) {
        this.settingsFragment = settingsFragment;
    }

    @Override
    public void onClick(View v) {
        String version = settingsFragment.getString(R.string.version_info_content);
        // The resource string is a format pattern, and its placeholder receives the version text.
        String msg = String.format(version, "1.1.0");
        AlertDialog.Builder builder = new AlertDialog.Builder(settingsFragment.getActivity());
        builder.setTitle(R.string.version_info)
            .setMessage(msg)
            .setPositiveButton(android.R.string.ok, null);
        AlertDialog dialog = builder.create();
        dialog.show();
        // Looked up after show(), once the dialog's content view has been built; the message is
        // then centered.
        TextView message = (TextView)dialog.findViewById(android.R.id.message);
        message.setGravity(Gravity.CENTER);
    }
}
