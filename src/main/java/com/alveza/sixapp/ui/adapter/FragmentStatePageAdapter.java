package com.alveza.sixapp.ui.adapter;

import android.content.Context;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.alveza.sixapp.ui.extend.BaseFragment;

import java.util.List;

/**
 * Subclasses supply the count and the pages. This base tracks the current page and resolves
 * titles.
 */
public abstract class FragmentStatePageAdapter extends FragmentStatePagerAdapter {

    private FragmentManager fragmentManager;
    private Context context;

    private List<String> titles;
    private BaseFragment currentFragment;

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

    public void releaseFragments() {
        if (fragmentManager != null) {
            // This only invokes onDestroy on every fragment the manager holds, including ones this
            // adapter did not create. They are not removed from the manager.
            for (Fragment fragment : fragmentManager.getFragments()) {
                if (fragment != null) {
                    fragment.onDestroy();
                }
            }
        }
        if (currentFragment != null) {
            currentFragment = null;
        }
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        super.destroyItem(container, position, object);
        if (object instanceof Fragment) {
            Fragment fragment = (Fragment) object;
            // commitAllowingStateLoss keeps the removal from throwing when the pager destroys
            // items after the host's state has been saved.
            fragmentManager.beginTransaction().remove(fragment).commitAllowingStateLoss();
        }
    }

    @Override
    public CharSequence getPageTitle(int position) {
        if (titles != null && titles.size() > 0) {
            return titles.get(position);
        } else {
            // Without titles, the page name is read from the fragment. Pages that are not
            // BaseFragment get the default title, which is null.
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
        // The cast fails if a subclass returns a page that is not a BaseFragment.
        currentFragment = (BaseFragment) object;
        super.setPrimaryItem(container, position, object);
    }
}
