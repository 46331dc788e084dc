// Stand-in for QMUI arch's com.qmuiteam.qmui.arch.QMUIFragment (com.qmuiteam:arch 2.0.1 is not served here).
package com.qmuiteam.qmui.arch;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

public abstract class QMUIFragment extends Fragment {

    /** Builds the fragment's root view through onCreateView() and reports each new one. */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return onCreateView();
    }

    /** Reports the new root view once the fragment holds it (getView() answers from here on). */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onViewCreated(view);
    }

    protected abstract View onCreateView();

    /** Called once for every newly created root view. */
    protected void onViewCreated(View rootView) {
    }
}
