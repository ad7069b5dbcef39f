package com.welrara.facelikeapp;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;

import com.welrara.facelikeapp.activity.StartActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The start command (README): starts the backend stand-in and launches the app at StartActivity
 * under Robolectric, lets its own flow run as a user would (the phone permission granted, the
 * handshake, the splash wait, the guide left with Back) and prints the screen it reaches.
 * Not part of the test suite (its name matches no test pattern); run with -Dtest=StartRun.
 */
@RunWith(RobolectricTestRunner.class)
public class StartRun {

    @Test
    public void start() {
        AppTest.backend();
        shadowOf(AppTest.app()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        Activity screen = Robolectric.buildActivity(StartActivity.class).setup().get();
        for (int step = 0; step < 5; step++) {
            Activity current = screen;
            long deadline = System.currentTimeMillis() + 5000;
            AppTest.waitFor(() -> shadowOf(current).peekNextStartedActivity() != null
                    || System.currentTimeMillis() > deadline);
            Intent next = shadowOf(current).getNextStartedActivity();
            if (next == null) {
                if (!"GuildActivity".equals(current.getClass().getSimpleName())) {
                    break;
                }
                current.onBackPressed(); // the user leaves the guide
                continue;
            }
            System.out.println("[start] " + current.getClass().getSimpleName() + " -> " + next.getComponent().getShortClassName());
            screen = Robolectric.buildActivity(loadClass(next), next).setup().get();
        }
        System.out.println("[start] screen: " + screen.getClass().getSimpleName());
        System.out.println("[start] texts: " + AppTest.visibleTexts(screen.getWindow().getDecorView()));
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> loadClass(Intent intent) {
        try {
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }
}
