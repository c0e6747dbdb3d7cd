package com.dravabex.sylvain.ice_android;

import android.app.Application;

import com.dravabex.sylvain.ice_android.broadcast.receiver.LockScreenReceiver;

public class ICEApplication extends Application {

    /**
     * One receiver for the whole process, so the services register and unregister the same
     * instance.
     */
    public static final LockScreenReceiver LOCK_SCREEN_RECEIVER = new LockScreenReceiver();
}
