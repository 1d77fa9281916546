/*
 * Robolectric tests of the app's start-up, using helpers inherited from AppTest. They check that a
 * fresh install is routed to the login screen and that a screenshot of it is saved, that the local
 * Realm store opens and the remote config writes into the app preferences, and that a saved
 * language applies when the application is created again. They also check that a cursor mapper
 * joins blob rows.
 */
package com.belmerio.passenger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;

import com.belmerio.passenger.ui.MyApplication;
import com.belmerio.passenger.ui.activities.DispatchActivity;
import com.belmerio.passenger.ui.activities.LoginActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

import io.realm.Realm;

/** The start: the launch intent routes a new install to Login (the README's start command runs {@link #start}). */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest extends AppTest {

    @Test
    public void start() throws Exception {
        // launch() opens the app's launch activity; with no saved session it must end on
        // LoginActivity.
        Activity login = launch();
        assertTrue(login instanceof LoginActivity);
        // The printed screen texts and the screenshot path are output for whoever runs the test;
        // only the assertions decide pass or fail.
        System.out.println("Screen: " + login.getClass().getSimpleName() + "\n" + texts(login.getWindow().getDecorView()));
        File png = new File("target/screenshots/start.png");
        screenshot(login, png);
        System.out.println("Screenshot: " + png.getAbsolutePath());
        // A zero-length file would mean the screenshot step wrote nothing.
        assertTrue(png.length() > 0);
    }

    @Test
    public void appStartsWithItsLocalStoreAndRemoteConfig() {
        // Realm.getDefaultInstance() throws unless Realm was initialised and configured, so this
        // call alone checks that start-up opened the local store.
        Realm.getDefaultInstance();
        Context app = RuntimeEnvironment.getApplication();
        // the activated remote config has set the update priority
        waitFor(() -> app.getSharedPreferences("default_app_prefs", Context.MODE_PRIVATE).contains("update_priority"));
    }

    @Test
    public void savedLanguageAppliesAtColdStart() throws Exception {
        MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
        app.getSharedPreferences("default_app_prefs", Context.MODE_PRIVATE).edit().putString("language", "mk").commit();
        // Lingver's own preferences and its static instance are cleared so that onCreate
        // initialises it anew; the language then has to come from "language" in default_app_prefs,
        // not from a locale Lingver stored earlier.
        app.getSharedPreferences("lingver_preference", Context.MODE_PRIVATE).edit().clear().commit();
        setStatic(com.yariksoffice.lingver.Lingver.class, "instance", null);
        app.onCreate();
        Activity login = next(start(DispatchActivity.class));
        // R.string.login resolving to its Macedonian text proves the "mk" locale took effect at
        // cold start.
        assertEquals("Најави се", login.getString(R.string.login));
    }

    @Test
    public void theBlobJoiningMapperJoinsTheRowsBlobs() {
        android.database.MatrixCursor rows = new android.database.MatrixCursor(new String[]{"bytes"});
        rows.addRow(new Object[]{new byte[]{1, 2, 3}});
        rows.addRow(new Object[]{new byte[]{4, 5}});
        // Two rows of 3 and 2 bytes must come back as one 5-byte array, in row order.
        org.junit.Assert.assertArrayEquals(new byte[]{1, 2, 3, 4, 5}, (byte[]) app.adapters2.CursorMapper.blobConcatInstance.apply(rows));
        rows.close();
    }
}
