/*
 * Enumerates the four bottom tabs of the main screen, each tying a string code, a position, a
 * button view id, a label string resource and the fragment class shown for that tab. The current
 * position is one static value shared by all constants rather than held per tab, so callers set
 * and read it through the static accessors.
 */
package com.alveza.sixapp.entity;

import com.alveza.sixapp.R;
import com.alveza.sixapp.ui.fragment.HomeFragment;
import com.alveza.sixapp.ui.fragment.InfoFragment;
import com.alveza.sixapp.ui.fragment.LearnHomeFragment;
import com.alveza.sixapp.ui.fragment.ProductHomeFragment;

public enum MainTab {
    MAIN("tab_home", 0, R.id.btn_home, R.string.tab_home, HomeFragment.class),
    ZDB("tab_zdb", 1, R.id.btn_zdb, R.string.tab_zdb, ProductHomeFragment.class),
    LEARN("tab_learn", 2, R.id.btn_learn, R.string.tab_learn, LearnHomeFragment.class),
    ME("tab_me", 3, R.id.btn_me, R.string.tab_me, InfoFragment.class);

    private String code;
    private int position;
    private int tabId;
    private int tabNameId;
    private Class<?> className;

    /**
     * Shared by every constant and starts at 0, which matches MAIN's position, until
     * setCurrentPosition is called.
     */
    private static int mCurrentPosition;

    public static int getCurrentPosition() {
        return mCurrentPosition;
    }

    public static void setCurrentPosition(int currentPosition) {
        mCurrentPosition = currentPosition;
    }

    /**
     * index is stored as position; the constants pass 0 to 3 in declaration order, so position
     * equals ordinal().
     */
    MainTab(String code, int index, int tabId, int tabNameId, Class<?> clz) {
        this.code = code;
        this.position = index;
        this.tabId = tabId;
        this.tabNameId = tabNameId;
        this.className = clz;
    }

    public Class<?> getClz() {
        return className;
    }

    public String getCode() {
        return code;
    }

    public int getPosition() {
        return position;
    }

    public int getTabId() {
        return tabId;
    }

    public int getTabNameId() {
        return tabNameId;
    }
}
