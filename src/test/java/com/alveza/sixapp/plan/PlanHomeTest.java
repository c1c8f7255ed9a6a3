/*
 * Checks the plan home screen against a stub backend. With company 861 set in PlanManager before
 * the activity is built, the screen's adapter ends up holding the two served plans in their served
 * order, and the right-hand title shows the company's name. A click on the search bar is expected
 * to start PlanSearchActivity.
 */
package com.alveza.sixapp.plan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alveza.sixapp.R;
import com.alveza.sixapp.entity.PlanProduct;
import com.alveza.sixapp.managers.PlanManager;
import com.alveza.sixapp.plan.activity.PlanHomeActivity;
import com.alveza.sixapp.plan.activity.PlanSearchActivity;
import com.alveza.sixapp.ui.adapter.recyclerAdapter.HomePlanAdapter;
import com.alveza.stub.server.Backend;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/**
 * The plan home job: the screen names the chosen company and lists the plans the server gives
 * for it; its search bar opens the plan search.
 */
@RunWith(RobolectricTestRunner.class)
public class PlanHomeTest {
    private static Backend backend;

    @BeforeClass
    public static void startBackend() throws Exception {
        backend = Backend.start(0);
        System.setProperty("sixapp.server", "http://127.0.0.1:" + backend.port());
    }

    @AfterClass
    public static void stopBackend() {
        backend.stop();
        System.clearProperty("sixapp.server");
    }

    @Test
    public void planHomeListsTheServersPlansForTheChosenCompany() throws Exception {
        // Two plans in a fixed order; the test checks both the count and the order.
        backend.answer("GET", "/bxr/vplan/products", "{\"isOk\":true,\"data\":["
                + "{\"name\":\"Family protection plan\",\"descr\":\"For a family of four\"},"
                + "{\"name\":\"Retirement plan\",\"descr\":\"From 60 on\"}]}");
        PlanManager.getPlanManager().setCompany(861, "Pingan");
        PlanHomeActivity activity = Robolectric.buildActivity(PlanHomeActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.recyclerview);
        HomePlanAdapter adapter = (HomePlanAdapter) list.getAdapter();
        // Polls like the other tests' await, up to 200 rounds of 50 ms, but with no final assert;
        // a list still empty on timeout fails the size check below.
        for (int i = 0; i < 200 && adapter.getData().isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        List<PlanProduct> plans = adapter.getData();
        assertEquals(2, plans.size());
        assertEquals("Family protection plan", plans.get(0).name);
        assertEquals("Retirement plan", plans.get(1).name);
        assertEquals("Pingan", ((TextView) activity.findViewById(R.id.tv_right)).getText().toString());
    }

    @Test
    public void theSearchBarOpensThePlanSearch() {
        // Only the intent that the click starts is checked, not the plan list.
        PlanHomeActivity activity = Robolectric.buildActivity(PlanHomeActivity.class).setup().get();
        activity.findViewById(R.id.ll_search).performClick();
        // getNextStartedActivity returns the intent the click asked to start; Robolectric records
        // it rather than launching the screen.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(PlanSearchActivity.class.getName(), next.getComponent().getClassName());
    }
}
