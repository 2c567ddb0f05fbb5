/*
 * Stand-in for the push SDK's PushService (not served): the service PushManager.initialize
 * starts. It holds no connection; the stand-in's PushManager delivers what the server would.
 */
package com.igexin.sdk;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class PushService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
