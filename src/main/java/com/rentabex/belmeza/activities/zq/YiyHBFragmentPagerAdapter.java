package com.rentabex.belmeza.activities.zq;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import java.util.List;

/**
 * Holds the five pages of the shake-to-win screen. The pages do their work in
 * setUserVisibleHint(true), so a page is made the primary one only once it has been created.
 */
public class YiyHBFragmentPagerAdapter extends FragmentPagerAdapter {
    private List<Fragment> fragmentList;
    /** The page chosen as primary before its fragment was added. */
    private Fragment pendingPrimary;
    private int pendingPosition;

    public YiyHBFragmentPagerAdapter(FragmentManager fm, List<Fragment> fragmentList) {
        super(fm);
        this.fragmentList = fragmentList;
    }

    @Override
    public Fragment getItem(int position) {
        return fragmentList.get(position);
    }

    @Override
    public int getCount() {
        return fragmentList.size();
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        Fragment fragment = (Fragment) object;
        if (fragment != null && !fragment.isAdded()) {
            // Its add is committed in finishUpdate; the hint follows there.
            pendingPrimary = fragment;
            pendingPosition = position;
            return;
        }
        pendingPrimary = null;
        super.setPrimaryItem(container, position, object);
    }

    @Override
    public void finishUpdate(ViewGroup container) {
        super.finishUpdate(container);
        if (pendingPrimary != null) {
            Fragment fragment = pendingPrimary;
            pendingPrimary = null;
            super.setPrimaryItem(container, pendingPosition, fragment);
        }
    }
}
