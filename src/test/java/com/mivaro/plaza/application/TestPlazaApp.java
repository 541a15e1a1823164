package com.mivaro.plaza.application;

import localserver.LocalServer;

/**
 * The app's Application under Robolectric (robolectric.properties): starts the local server first,
 * so that the set-up in PlazaApp already maps the backends onto server.base.
 */
public class TestPlazaApp extends PlazaApp {

    @Override
    public void onCreate() {
        LocalServer.start();
        super.onCreate();
    }
}
