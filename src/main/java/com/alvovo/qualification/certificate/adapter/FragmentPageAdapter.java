/*
 * Serves a fixed list of fragments to a pager in list order. A null list is replaced by an empty
 * one, so getCount then returns 0.
 */
package com.alvovo.qualification.certificate.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.alvovo.qualification.certificate.base.BaseFragment;

import java.util.ArrayList;

public class FragmentPageAdapter extends FragmentPagerAdapter {
    private ArrayList<String> pageTitles;
    private ArrayList<BaseFragment> fragments;


    public FragmentPageAdapter(FragmentManager fm, ArrayList<BaseFragment> fragments) {
        super(fm);
        this.fragments = fragments;
        if (this.fragments == null) {
            this.fragments = new ArrayList<>();
        }
    }


    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public Fragment getItem(int i) {
        // Returns the same stored instance each time; no fragment is created here.
        return fragments.get(i);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Titles are used only when there is exactly one for each fragment; otherwise the base
        // class's title is returned.
        if (pageTitles != null && pageTitles.size() == fragments.size()) {
            return pageTitles.get(position);
        } else {
            return super.getPageTitle(position);
        }
    }


}
