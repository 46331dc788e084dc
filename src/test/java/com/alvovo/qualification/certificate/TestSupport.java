package com.alvovo.qualification.certificate;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.qmuiteam.qmui.qqface.QMUIQQFaceView;
import com.qmuiteam.qmui.widget.tab.QMUITabSegment;

import com.alvovo.qualification.certificate.activity.MainActivity;
import com.alvovo.qualification.certificate.activity.StartActivity;

import java.time.Duration;
import java.util.function.BiConsumer;
import java.util.function.BooleanSupplier;

import org.greenrobot.eventbus.EventBus;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import stubserver.StubServer;

/** Shared steps of the tests and StartApp: the stand-in server, waiting, following started screens. */
public final class TestSupport {
    public static final int PORT = 18765;

    private TestSupport() {
    }

    /**
     * Starts the stand-in server (once per JVM) in its seeded state, and gives the test a fresh event bus, as in a
     * new app process: screens of earlier tests stay subscribed to the process-wide one.
     */
    public static void server() {
        StubServer.start(PORT);
        StubServer.reset();
        ReflectionHelpers.setStaticField(EventBus.class, "defaultInstance", null);
    }

    /** Runs the main looper until the condition holds; background threads (HTTP) get up to 10 s. */
    public static void waitFor(BooleanSupplier condition) {
        waitFor(0, condition);
    }

    /** As waitFor, letting the main looper's clock run on by stepMillis each round (for delayed tasks). */
    public static void waitFor(long stepMillis, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            idleFor(stepMillis);
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /**
     * Plays the phone from the launcher to MainActivity: agrees in the consent dialog and follows each started
     * screen. seen gets the dialog ("dialog") and then each screen (its class name) once it has settled.
     */
    public static ActivityController<MainActivity> launchToMain(BiConsumer<String, View> seen) {
        Activity screen = Robolectric.buildActivity(StartActivity.class).setup().get();
        Dialog consent = latestDialog();
        seen.accept("dialog", consent.getWindow().getDecorView());
        consent.findViewById(R.id.privacy_agree).performClick();
        while (true) {
            Activity current = screen;
            waitFor(500, () -> shadowOf(current).peekNextStartedActivity() != null);
            idleFor(100);
            seen.accept(current.getClass().getSimpleName(), current.getWindow().getDecorView());
            Intent next = shadowOf(current).peekNextStartedActivity();
            if (next.getComponent().getClassName().equals(MainActivity.class.getName())) {
                shadowOf(current).getNextStartedActivity();
                ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, next).setup();
                idleFor(100);
                seen.accept("MainActivity", main.get().getWindow().getDecorView());
                return main;
            }
            screen = follow(current);
        }
    }

    /** Lets the main looper's clock run on, firing delayed tasks. */
    public static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Starts the activity that the given one started last, as the system would. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T follow(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null) {
            throw new AssertionError(from.getClass().getSimpleName() + " started nothing");
        }
        try {
            Class<T> cls = (Class<T>) Class.forName(intent.getComponent().getClassName());
            return Robolectric.buildActivity(cls, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    public static Dialog latestDialog() {
        return ShadowDialog.getLatestDialog();
    }

    /** The visible texts under a view, in layout order, separated by " | ". */
    public static String texts(View view) {
        StringBuilder out = new StringBuilder();
        collect(view, out);
        return out.toString();
    }

    private static void add(StringBuilder out, CharSequence text) {
        if (text != null && text.length() > 0) {
            out.append(out.length() > 0 ? " | " : "").append(text);
        }
    }

    private static void collect(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // words laid over an image shrink to 0x0 with it when it is gone
        boolean shown = view.getWidth() > 0 || view.getRootView().getWidth() == 0;
        if (view instanceof TextView && shown) {
            add(out, ((TextView) view).getText());
        } else if (view instanceof QMUIQQFaceView) {
            add(out, ((QMUIQQFaceView) view).getText());
        } else if (view instanceof QMUITabSegment) {
            QMUITabSegment tabs = (QMUITabSegment) view;
            for (int i = 0; i < tabs.getTabCount(); i++) {
                add(out, "[" + tabs.getTab(i).getText() + "]");
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), out);
            }
        }
    }
}
