/*
 * Stateless dialog action that only dismisses the dialog it was clicked in; callers share the
 * single INSTANCE instead of creating new ones.
 */
package com.alvovo.qualification.certificate.loginAndVip.ui;

import com.qmuiteam.qmui.widget.dialog.QMUIDialog;

final class DismissListener implements com.qmuiteam.qmui.widget.dialog.QMUIDialogAction.ActionListener {
    public static final DismissListener INSTANCE = new DismissListener();

    @Override
    public final void onClick(QMUIDialog dialog, int index) {
        dialog.dismiss();
    }
}
