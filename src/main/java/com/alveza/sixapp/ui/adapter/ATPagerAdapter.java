/*
 * Hands a fixed list of fragments to FragmentPagerAdapter by position and titles each tab with
 * BaseFragment.getTitle; any other kind of fragment gets a null title.
 */
package com.alveza.sixapp.ui.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.alveza.sixapp.ui.extend.BaseFragment;

import java.util.List;

/**
 * Pages of tab fragments; each page's tab is titled by its fragment.
 */
public class ATPagerAdapter extends FragmentPagerAdapter {
    private final List<? extends Fragment> fragments;

    public ATPagerAdapter(FragmentManager fm, List<? extends Fragment> fragments) {
        super(fm);
        // The list is kept by reference, so the caller must not change it without notifying the
        // adapter.
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        // A null list gives zero pages, so getItem and getPageTitle are never asked for a
        // position.
        return fragments == null ? 0 : fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        Fragment fragment = fragments.get(position);
        return fragment instanceof BaseFragment ? ((BaseFragment) fragment).getTitle() : null;
    }
}
