/*
 * Shows the consent dialog unless a saved flag says the user agreed, and passes the choice to the
 * listener. Only agreeing writes the flag, so a refusal leaves it unset and the dialog comes back
 * on the next call.
 */
package com.alvovo.qualification.certificate.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.Window;

import com.alvovo.qualification.certificate.R;

/**
 * The privacy consent dialog, shown on each start until the user agrees once.
 */
public class PrivacyDialog {
    private static final String PREFS = "privacy";
    private static final String KEY_AGREED = "agreed";

    /**
     * @return true when the dialog was shown, false when consent was given before
     */
    public static boolean showPrivacy(Activity activity, OnClickBottomListener listener) {
        SharedPreferences prefs = activity.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        if (prefs.getBoolean(KEY_AGREED, false)) {
            return false;
        }
        Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_privacy);
        // Not cancelable, so back or an outside tap cannot close it; one of the two buttons has to
        // be pressed.
        dialog.setCancelable(false);
        dialog.findViewById(R.id.privacy_agree).setOnClickListener(v -> {
            // apply() writes to disk in the background, but the in-memory preferences hold the
            // flag at once for any later check in this process.
            prefs.edit().putBoolean(KEY_AGREED, true).apply();
            dialog.dismiss();
            listener.onPositiveClick();
        });
        dialog.findViewById(R.id.privacy_disagree).setOnClickListener(v -> {
            dialog.dismiss();
            listener.onNegtiveClick();
        });
        dialog.show();
        return true;
    }

    public interface OnClickBottomListener {
        void onNegtiveClick();

        void onPositiveClick();
    }
}
