/*
 * Shows two fragment tabs in a ViewPager with a tab strip: MyAtFragment first, AtMeFragment
 * second. initViews finds the views and reads the defaultTab extra. initData then builds the
 * adapter, binds the strip and selects that tab, so it needs initViews to have run first.
 * getFragments adopts fragments the fragment manager already holds, so the fields match what the
 * pager shows.
 */
package com.alveza.sixapp.ui.activity;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.astuetz.PagerSlidingTabStrip;
import com.alveza.sixapp.R;
import com.alveza.sixapp.ui.adapter.ATPagerAdapter;
import com.alveza.sixapp.ui.extend.BaseFragment2;
import com.alveza.sixapp.ui.extend.CustomToolBarActivity;
import com.alveza.sixapp.ui.fragment.AtMeFragment;
import com.alveza.sixapp.ui.fragment.MyAtFragment;

import java.util.ArrayList;
import java.util.List;

public class ATActivity extends CustomToolBarActivity {

    private final static String TAG = ATActivity.class.getSimpleName();
    private PagerSlidingTabStrip tabStrip;
    private ViewPager viewPager;

    /**
     * Starting tab index; a missing extra gives 0, the MyAtFragment tab.
     */
    private int defaultTab = 0;

    /**
     * Replaced by any restored instance in getFragments, so getMyAtFragment returns the same
     * instance the pager shows.
     */
    private MyAtFragment myAtFragment = new MyAtFragment();
    private AtMeFragment atMeFragment = new AtMeFragment();

    private List<BaseFragment2> getFragments() {
        Class[] clazzes = new Class[] { MyAtFragment.class, AtMeFragment.class };
        List<BaseFragment2> list = new ArrayList<BaseFragment2>();
        // After recreation the manager already holds the restored fragments; using them instead of
        // the freshly constructed ones keeps one instance per tab.
        for (Fragment f : getSupportFragmentManager().getFragments()) {
            if (f instanceof MyAtFragment) myAtFragment = (MyAtFragment) f;
            else if (f instanceof AtMeFragment) atMeFragment = (AtMeFragment) f;
        }
        // List order fixes the tab order: index 0 is MyAtFragment, index 1 is AtMeFragment.
        list.add(myAtFragment);
        list.add(atMeFragment);
        return list;
    }

    /**
     * i follows the getFragments order, e.g. 1 renames the AtMeFragment tab; the strip is only
     * bound to the pager in initData.
     */
    public void setTabText(int i, String text) {
        tabStrip.getTabView(i).setText(text);
    }

    public int getCurrentPosition() {
        return viewPager.getCurrentItem();
    }

    @Override
    protected void initContentView() {
        setContentView(R.layout.activity_at);
        setTitle("关注");
    }

    @Override
    protected void initViews() {
        viewPager = (ViewPager) findViewById(R.id.at_container);
        tabStrip = (PagerSlidingTabStrip) findViewById(R.id.at_tabs);
        defaultTab = getIntent().getIntExtra("defaultTab", 0);
    }

    @Override
    protected void bindListeners() {}

    @Override
    protected void initData() {
        // The pager needs its adapter before setViewPager, which reads the tab count from it.
        viewPager.setAdapter(new ATPagerAdapter(getSupportFragmentManager(), getFragments()));
        tabStrip.setViewPager(viewPager);
        // ViewPager clamps an out-of-range index, so a defaultTab of 5 selects the last tab, index
        // 1.
        viewPager.setCurrentItem(defaultTab);
    }

    @Override
    public void onPostCreate() {}

    public MyAtFragment getMyAtFragment() {
        return myAtFragment;
    }
}
