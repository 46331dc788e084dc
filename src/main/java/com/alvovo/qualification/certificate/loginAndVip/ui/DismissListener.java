package com.alvovo.qualification.certificate.loginAndVip.ui;

import com.qmuiteam.qmui.widget.dialog.b;

/**
 * Stateless listener that only closes the dialog, so one shared instance serves every caller.
 */
final class DismissListener implements com.qmuiteam.qmui.widget.dialog.c.b {
    public static final DismissListener INSTANCE = new DismissListener();

    @Override
    public final void a(b dialog, int index) {
        dialog.dismiss();
    }
}
