/*
 * Bound to each option view by addItem. It reports the click to the dialog's listener, then closes
 * the dialog unless the entry is kept open.
 */
package com.sollavex.media.music.player.ui.popup;

import android.view.View;

class OptionClickListener implements View.OnClickListener
{
    final OptionsDialog dialog;
    final int position;
    final int id;

    OptionClickListener(OptionsDialog optionsDialog, int pos,
                        int actionId)
    {
        dialog = optionsDialog;
        position = pos;
        id = actionId;
    }

    @Override
    public void onClick(View v)
    {
         if (dialog.itemListener != null) {
             dialog.itemListener.onActionSelected(dialog, position, id);
         }

         boolean flag = dialog.getItem(position).isKeepOpen();
         if(flag == false)
         {
             // Set before dismiss so that onDismiss skips the DismissListener.
             dialog.dismissedByItem = true;
             dialog.dismiss();
         }
    }
}
