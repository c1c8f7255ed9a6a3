package com.alveza.sixapp.ui.fragment;

import androidx.viewpager.widget.ViewPager;

import com.alveza.sixapp.analy.AnalyManager;

import java.util.HashMap;

class ReaderFragment$1 implements ViewPager.OnPageChangeListener {
    final ReaderFragment fragment;

    ReaderFragment$1(ReaderFragment readerfragment) {
        this.fragment = readerfragment;
    }

    @Override
    public void onPageScrollStateChanged(int i) {
    }

    @Override
    public void onPageScrolled(int i, float f, int i2) {
    }

    /**
     * Reports each selected tab index twice: as the event "page02_" plus the index, and as
     * app-read-list with the index as id.
     */
    @Override
    public void onPageSelected(int i) {
        AnalyManager.getInstance().trackEvent(fragment.getActivity(), "page02_" + i);
        HashMap<String, String> attributes = new HashMap<>();
        attributes.put("id", String.valueOf(i));
        AnalyManager.getInstance().trackEventWithDevice(fragment.getActivity(), "app-read-list", attributes);
    }
}
