package ej.easyjoy.easyclock;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Started service that keeps the process alive for alarms and reminders; the system restarts it when killed.
 */
public class LiveService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // After the process is killed, the service is restarted with a null intent, so
        // onStartCommand must not read it.
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Start-only service: binding is refused.
        return null;
    }
}
