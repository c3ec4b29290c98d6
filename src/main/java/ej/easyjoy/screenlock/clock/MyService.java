package ej.easyjoy.screenlock.clock;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Started service that keeps the process alive for the floating ball; the system restarts it when killed.
 */
public class MyService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
