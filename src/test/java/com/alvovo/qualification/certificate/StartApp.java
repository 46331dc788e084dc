package com.alvovo.qualification.certificate;

import static com.alvovo.qualification.certificate.TestSupport.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;

import com.alvovo.qualification.certificate.activity.MainActivity;
import com.alvovo.qualification.certificate.activity.StartActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * README's start command (not a test): starts the stand-in server and the app from its launcher
 * under Robolectric, plays the phone's part (taps the consent dialog's agree, follows each started
 * screen until MainActivity) and prints each screen's title and visible texts.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Test
    public void start() {
        server();
        Activity screen = Robolectric.buildActivity(StartActivity.class).setup().get();
        Dialog consent = latestDialog();
        if (consent != null && consent.isShowing()) {
            System.out.println("[dialog] " + texts(consent.getWindow().getDecorView()));
            consent.findViewById(R.id.privacy_agree).performClick();
        }
        while (!(screen instanceof MainActivity)) {
            Activity current = screen;
            waitFor(() -> shadowOf(current).peekNextStartedActivity() != null || tick());
            print(current);
            screen = follow(current);
        }
        print(screen);
    }

    private static boolean tick() {
        idleFor(500);
        return false;
    }

    private static void print(Activity screen) {
        idleFor(100);
        System.out.println("[" + screen.getClass().getSimpleName() + "] " + texts(screen.getWindow().getDecorView()).replace('\n', ' '));
    }
}
