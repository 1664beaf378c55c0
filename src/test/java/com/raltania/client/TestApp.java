/*
 * Subclasses App only to call SoLoader.setInTestMode ahead of super.onCreate; swapping those two
 * lines would run App's start-up before test mode is set.
 */
package com.raltania.client;

import com.facebook.soloader.SoLoader;

/**
 * The App for tests on the host (named in robolectric.properties): Robolectric gives no native
 * library folder, so SoLoader is put in test mode before the App starts Fresco.
 */
public class TestApp extends App {
    @Override
    public void onCreate() {
        SoLoader.setInTestMode();
        super.onCreate();
    }
}
