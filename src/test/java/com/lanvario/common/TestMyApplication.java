package com.lanvario.common;

import com.facebook.soloader.SoLoader;

/** The host's part under Robolectric: Fresco's native loader runs in test mode. */
public class TestMyApplication extends MyApplication {

    @Override
    public void onCreate() {
        SoLoader.setInTestMode();
        super.onCreate();
    }
}
