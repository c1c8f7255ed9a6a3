package com.alveza.sixapp.ui.widget.RollViewPager;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.alveza.sixapp.entity.Advertisement;
import com.alveza.sixapp.ui.adapter.pagerAdapter.AdvAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/**
 * A banner told not to cycle (as the card and poster pagers tell it) has exactly its pages and
 * stops at the last one; one left to cycle turns on without end.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RollPagerViewTest {

    private static AdvAdapter threeAds() {
        AdvAdapter adapter = new AdvAdapter(RuntimeEnvironment.getApplication());
        List<Advertisement> ads = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            ads.add(new Advertisement());
        }
        adapter.setData(ads);
        return adapter;
    }

    @Test
    public void aPagerWithoutCycleStopsAtItsLastPage() {
        RollPagerView pager = new RollPagerView(RuntimeEnvironment.getApplication());
        pager.setSupportCycle(false);
        pager.setAdapter(threeAds());
        assertEquals(3, pager.getViewPager().getAdapter().getCount());
        pager.next();
        pager.next();
        pager.next();
        assertEquals(2, pager.getCurrentItem());

        RollPagerView cycling = new RollPagerView(RuntimeEnvironment.getApplication());
        cycling.setAdapter(threeAds());
        assertEquals(Integer.MAX_VALUE, cycling.getViewPager().getAdapter().getCount());
    }
}
