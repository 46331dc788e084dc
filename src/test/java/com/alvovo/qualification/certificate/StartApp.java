package com.alvovo.qualification.certificate;

import static com.alvovo.qualification.certificate.TestSupport.*;

import org.junit.Test;
import org.junit.runner.RunWith;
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
        launchToMain((name, view) -> System.out.println("[" + name + "] " + texts(view).replace('\n', ' ')));
    }
}
