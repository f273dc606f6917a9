/*
 * The host's part in running the app's services: Robolectric makes no service on a bind or a
 * start by itself, so this makes each one, hands its binder to the app's binds, and passes the
 * app's start intents on to onStartCommand, as Android would.
 */
package com.sollavex.media.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.sollavex.media.music.player.ui.media.model.TrackQueue;
import com.sollavex.media.music.player.ui.media.model.VideoQueue;

import org.robolectric.Robolectric;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

public class HostServices {
    private final Application context;
    /** The app's services that are running, by class name. */
    private final Map<String, Service> services = new HashMap<>();
    private int startId;

    /**
     * Each test runs the app as a new process would, so the app's singletons that outlive a test in
     * Robolectric are dropped first.
     */
    public HostServices(Application context) {
        this.context = context;
        for (Class<?> type : new Class<?>[]{TrackQueue.class, VideoQueue.class, LocalBroadcastManager.class}) {
            for (Field field : type.getDeclaredFields()) {
                if (field.getType() == type) {
                    field.setAccessible(true);
                    try {
                        field.set(null, null);
                    } catch (IllegalAccessException e) {
                        throw new IllegalStateException(e);
                    }
                }
            }
        }
    }

    /** Makes the service and lets a bind to it get its binder. */
    public <T extends Service> T bind(Class<T> type) {
        T service = Robolectric.buildService(type).create().get();
        services.put(type.getName(), service);
        Intent intent = new Intent(context, type);
        shadowOf(context).setComponentNameAndServiceForBindServiceForIntent(intent, intent.getComponent(),
                service.onBind(intent));
        return service;
    }

    /**
     * Hands each intent the app started a service with to that service, making the service first
     * when it is not running yet.
     */
    @SuppressWarnings("unchecked")
    public void deliverStarts() {
        Intent intent;
        while ((intent = shadowOf(context).getNextStartedService()) != null) {
            String name = intent.getComponent().getClassName();
            Service service = services.get(name);
            if (service == null) {
                try {
                    service = Robolectric.buildService((Class<? extends Service>) Class.forName(name), intent).create().get();
                } catch (ClassNotFoundException e) {
                    throw new IllegalStateException(e);
                }
                services.put(name, service);
            }
            service.onStartCommand(intent, 0, ++startId);
        }
    }
}
