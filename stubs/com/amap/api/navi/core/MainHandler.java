/* Stand-in for the navigation SDK's main-thread dispatcher. Message 35 carries the GPS availability
 * (a Boolean) found when GPS navigation starts; it reaches the navi listeners as onGpsOpenStatus. */
package com.amap.api.navi.core;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

public class MainHandler extends Handler {
    private static MainHandler instance;

    private MainHandler() {
        super(Looper.getMainLooper());
    }

    public static synchronized MainHandler getInstance() {
        if (instance == null) {
            instance = new MainHandler();
        }
        return instance;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == 35 && msg.obj instanceof Boolean) {
            NaviEngine.notifyGpsOpenStatus((Boolean) msg.obj);
        }
    }
}
