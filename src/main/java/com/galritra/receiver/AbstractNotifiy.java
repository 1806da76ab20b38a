/*
 * Base for message notifiers: it keeps the SnsService it was built with and fetches that service's
 * NotificationManager once in the constructor, so subclasses reach both through the getters.
 */
package com.galritra.receiver;

import android.app.NotificationManager;
import android.app.Service;

import com.galritra.service.SnsService;

public abstract class AbstractNotifiy implements Notifiy {

    private NotificationManager notificationManager;
    
    private SnsService service;
    
    public AbstractNotifiy(SnsService service) {
        this.service = service;
        notificationManager = (NotificationManager) service
                .getSystemService(Service.NOTIFICATION_SERVICE);
    }

    public NotificationManager getNotificationManager() {
        return notificationManager;
    }

    public SnsService getService() {
        return service;
    }
}
