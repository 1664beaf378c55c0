/*
 * Both tests launch through AppHost and compare the class of the last screen followed; they differ
 * only in whether signIn kept a user first.
 */
package com.raltania.client.activity;

import static org.junit.Assert.assertEquals;

import com.raltania.client.AppHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The start screen waits, then opens login or, with a kept user, Main. */
@RunWith(RobolectricTestRunner.class)
public class AppStartActivityTest {

    @Test
    public void freshStartLandsOnLogin() throws Exception {
        assertEquals(LoginRegisterActivity.class, AppHost.launch().getClass());
    }

    @Test
    public void keptUserLandsOnMain() throws Exception {
        // Each test that signs in uses its own mobile number, as the server is shared by every
        // test in the run.
        AppHost.signIn("13800000001");
        assertEquals(MainActivity.class, AppHost.launch().getClass());
    }
}
