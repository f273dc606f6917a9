/*
 * Shows a short toast made of a label string, a space and the action text carried in message.obj,
 * using the service as context; the service's showToast posts these messages from its detection
 * thread.
 */
package com.sollavex.media.music.player.sensor;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.sollavex.media.player.R;

/** Shows a toast naming the detected action */
class ActionToastHandler extends Handler {

    final SensorDetectorService service;

    ActionToastHandler(SensorDetectorService service) {
        this.service = service;
    }

    @Override
    public void handleMessage(Message message){
        // The handler is created in the service's onCreate, so this runs on that thread's looper
        // rather than on the sensor thread that sent the message.
        Toast.makeText(
                service,
                service.getString(R.string.action_detected_label) + " " + message.obj,
                Toast.LENGTH_SHORT).show();
    }
}
