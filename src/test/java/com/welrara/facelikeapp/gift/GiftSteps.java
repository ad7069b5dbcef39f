package com.welrara.facelikeapp.gift;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welrara.facelikeapp.AppTest;
import com.welrara.facelikeapp.widget.dialog.BuyGiftDialog;

import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;

import backend.Backend;
import backend.GiftApi;

/** Steps the gift tests share. */
final class GiftSteps {
    private GiftSteps() {
    }

    /**
     * A new process as far as the app's statics go: each test has its own application, but the
     * request class keeps the first one it saw (one per process on a device), and the buy dialog
     * keeps the balance it fetched.
     */
    static void freshProcess() {
        AppTest.backend();
        BuyGiftDialog.money = 0;
    }

    /** A new account holding some diamonds. */
    static backend.User user(int diamonds) {
        backend.User u = AppTest.newUser("abc123");
        u.total_coin = diamonds;
        return u;
    }

    static GiftApi.State gifts() {
        return GiftApi.of(Backend.store());
    }

    /** Lays the view tree out on a phone-sized screen, as drawing would, so list rows exist. */
    static View layout(View root) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        return root;
    }

    static List<String> texts(Activity a) {
        return AppTest.visibleTexts(layout(a.getWindow().getDecorView()));
    }

    static List<String> texts(Dialog d) {
        return AppTest.visibleTexts(layout(d.getWindow().getDecorView()));
    }

    /** The shown dialog of that class opened last. */
    static <T extends Dialog> T dialog(Class<T> cls) {
        T found = null;
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (cls.isInstance(d) && d.isShowing()) {
                found = cls.cast(d);
            }
        }
        return found;
    }

    /** The first visible view under root showing exactly this text. */
    static TextView text(View root, String text) {
        if (root.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView t = text(((ViewGroup) root).getChildAt(i), text);
                if (t != null) {
                    return t;
                }
            }
        }
        return null;
    }

    /** Waits until the latest toast says this. */
    static void toast(String text) {
        AppTest.waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }
}
