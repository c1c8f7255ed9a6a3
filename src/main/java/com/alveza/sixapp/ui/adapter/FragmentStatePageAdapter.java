/*
 * Base for pagers whose subclasses supply the page count and the fragments. It records each
 * fragment instantiated through the pager in createdFragments and drops it again in destroyItem.
 * This lets releaseFragments remove every page still alive from the manager in one transaction and
 * reset the current page. Titles come from the title list or from a BaseFragment's page name, and
 * setPrimaryItem keeps getCurrentFragment pointing at the visible page.
 */
package com.alveza.sixapp.ui.adapter;

import android.content.Context;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.fragment.app.FragmentTransaction;

import com.alveza.sixapp.ui.extend.BaseFragment;

import java.util.ArrayList;
import java.util.List;

public abstract class FragmentStatePageAdapter extends FragmentStatePagerAdapter {

    private FragmentManager fragmentManager;
    private Context context;

    private List<String> titles;
    private BaseFragment currentFragment;
    /**
     * Fragments this adapter has instantiated and not yet destroyed; the contains check keeps each
     * one listed once.
     */
    private final List<Fragment> createdFragments = new ArrayList<>();

    public FragmentStatePageAdapter(FragmentManager fm) {
        super(fm);
        fragmentManager = fm;
    }

    public FragmentStatePageAdapter(FragmentManager fm, List<String> titles) {
        this(fm);
        this.titles = titles;
    }

    public BaseFragment getCurrentFragment() {
        return currentFragment;
    }

    @Override
    public abstract int getCount();

    @Override
    public abstract Fragment getItem(int position);

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Super may return a restored or cached fragment instead of a new one; either way it is
        // tracked.
        Object item = super.instantiateItem(container, position);
        if (item instanceof Fragment && !createdFragments.contains(item)) {
            createdFragments.add((Fragment) item);
        }
        return item;
    }

    public void releaseFragments() {
        // With nothing tracked, no transaction is started, but the list and current page are still
        // cleared below.
        if (fragmentManager != null && !createdFragments.isEmpty()) {
            // Removes from the manager only the pages this adapter instantiated.
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            for (Fragment fragment : createdFragments) {
                if (fragment != null) {
                    transaction.remove(fragment);
                }
            }
            // Allowing state loss lets release run after the manager has saved its state, but the
            // removal may then be missing from the restored state.
            transaction.commitAllowingStateLoss();
        }
        // Cleared even when there is no manager, so later calls start from an empty list.
        createdFragments.clear();
        if (currentFragment != null) {
            currentFragment = null;
        }
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        super.destroyItem(container, position, object);
        // Drops the page from tracking, then removes the fragment from the manager in a separate
        // transaction beyond what super does.
        createdFragments.remove(object);
        if (object instanceof Fragment) {
            Fragment fragment = (Fragment) object;
            fragmentManager.beginTransaction().remove(fragment).commitAllowingStateLoss();
        }
    }

    @Override
    public CharSequence getPageTitle(int position) {
        if (titles != null && titles.size() > 0) {
            return titles.get(position);
        } else {
            // Without titles this calls getItem, the subclass factory; a page that is not a
            // BaseFragment falls back to super's title.
            Fragment fragment = getItem(position);
            if (fragment instanceof BaseFragment) {
                return ((BaseFragment) fragment).getPageName();
            } else {
                return super.getPageTitle(position);
            }
        }
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        // Every page must be a BaseFragment, or this cast fails.
        currentFragment = (BaseFragment) object;
        super.setPrimaryItem(container, position, object);
    }
}
