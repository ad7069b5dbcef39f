package com.welrara.facelikeapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.welrara.facelikeapp.app.FaceLikeApplication;
import com.welrara.facelikeapp.bean.User;
import com.welrara.facelikeapp.volley.request.JsonObjectRequest;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.function.BooleanSupplier;

import backend.Backend;

/** Steps the tests share: the backend stand-in, the main looper, and following the screens the app opens. */
public final class AppTest {
    private static int nextMobile = 0;

    private AppTest() {
    }

    /**
     * Starts the backend stand-in (once per JVM) and drops what an earlier test's Application left
     * in static fields: JsonObjectRequest's app and FileProvider's paths (each test has new dirs).
     */
    public static void backend() {
        Backend.start();
        ReflectionHelpers.setStaticField(JsonObjectRequest.class, "app", null);
        ReflectionHelpers.setStaticField(FileProvider.class, "sCache", new HashMap<>());
    }

    /** Runs the main looper (where Volley and the IM deliver) until cond holds, for at most 15 s. */
    public static void waitFor(BooleanSupplier cond) {
        long deadline = System.currentTimeMillis() + 15000;
        while (!cond.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < deadline);
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits until {@code from} launches a screen, checks it is {@code expected}, and creates it as Android would. */
    public static <T extends Activity> T next(Activity from, Class<T> expected) {
        // Robolectric keeps one queue of started intents; permission requests (no screen) are passed over.
        waitFor(() -> {
            Intent i = shadowOf(from).peekNextStartedActivity();
            if (i != null && i.getComponent() == null
                    && PackageManager.ACTION_REQUEST_PERMISSIONS.equals(i.getAction())) {
                shadowOf(from).getNextStartedActivity();
                return false;
            }
            return i != null;
        });
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull(intent.getComponent());
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(expected, intent).setup().get();
    }

    /** A new account on the backend with a fresh mobile number. */
    public static backend.User newUser(String password) {
        return Backend.createUser(String.format("139%08d", ++nextMobile + (int) (System.nanoTime() % 1000) * 10000),
                password, "用户" + nextMobile);
    }

    /** Logs the account in on the backend and stores it in the app, as the login screen does. */
    public static User signIn(backend.User account) {
        synchronized (Backend.store()) {
            Backend.store().login(account);
        }
        User user = new Gson().fromJson(Backend.GSON.toJson(account), User.class);
        app().setLoginUser(user);
        return user;
    }

    public static FaceLikeApplication app() {
        return (FaceLikeApplication) RuntimeEnvironment.getApplication();
    }

    /** The texts a person sees on the screen. */
    public static List<String> visibleTexts(View view) {
        List<String> texts = new ArrayList<>();
        collect(view, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
