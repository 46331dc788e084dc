// Stand-in for QMUI arch's com.qmuiteam.qmui.arch.QMUIActivity (com.qmuiteam:arch 2.0.1 is not served here).
package com.qmuiteam.qmui.arch;

import androidx.appcompat.app.AppCompatActivity;

public class QMUIActivity extends AppCompatActivity {

    @Override
    public void onBackPressed() {
        doOnBackPressed();
    }

    /** The back press hook subclasses override; the default is the platform's back handling. */
    protected void doOnBackPressed() {
        super.onBackPressed();
    }
}
