/*
 * Drives the plan search screen against a stub backend. Served hot words for company 861 make the
 * hot area visible. A typed keyword, after the main looper has been advanced 600 ms, then leads to
 * results in the fragment tagged PLAN_SEARCH. The results form a flat list with the company first
 * and its plans after it, so one company with one plan gives two items.
 */
package com.alveza.sixapp.plan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.alveza.sixapp.R;
import com.alveza.sixapp.entity.PlanProduct;
import com.alveza.sixapp.managers.PlanManager;
import com.alveza.sixapp.plan.activity.PlanSearchActivity;
import com.alveza.sixapp.ui.adapter.HomeSearchResultAdapter;
import com.alveza.sixapp.ui.fragment.HomeSearchResultFragment;
import com.alveza.stub.server.Backend;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * The plan search job: the screen shows the server's hot words for the chosen company, and a typed
 * keyword lists the plans the server finds, under their company.
 */
@RunWith(RobolectricTestRunner.class)
public class PlanSearchTest {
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

    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertTrue(done.getAsBoolean());
    }

    @Test
    public void typedKeywordListsTheServersPlans() throws Exception {
        // Hot words are keyed by company_id, and 861 matches the company set below, so the screen
        // has words for its chosen company.
        backend.answer("GET", "/bxr/vplan/company/hotwords", "{\"isOk\":true,\"data\":["
                + "{\"company_id\":861,\"hot_words\":[\"Annuity\",\"Critical illness\"]}]}");
        backend.answer("GET", "/bxr/vplan/products/search", "{\"isOk\":true,\"data\":["
                + "{\"id\":861,\"name\":\"Pingan\",\"products\":[{\"name\":\"Annuity plan A\"}]}]}");
        PlanManager.getPlanManager().setCompany(861, "Pingan");
        PlanSearchActivity activity = Robolectric.buildActivity(PlanSearchActivity.class).setup().get();
        // Waiting for the hot area to become visible makes sure the hot words were served before
        // the keyword is typed.
        await(() -> activity.findViewById(R.id.ll_hot).getVisibility() == View.VISIBLE);

        ((EditText) activity.findViewById(R.id.et_search)).setText("Annuity");
        // Advances the main looper's clock by 600 ms, so work posted with a delay of up to 600 ms
        // after the text change runs; a plain idle would not run delayed work.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        // The fragment is looked up once by its tag; if it is missing, results is null and the
        // await below throws.
        HomeSearchResultFragment results = (HomeSearchResultFragment)
                activity.getSupportFragmentManager().findFragmentByTag("PLAN_SEARCH");
        // Two items are expected: the company row and its one plan, as in the served search
        // answer.
        await(() -> results.getAdapterCount() == 2);
        RecyclerView list = results.getView().findViewById(R.id.recyclerview);
        List<Object> items = ((HomeSearchResultAdapter) list.getAdapter()).getData();
        // Item 0 must be a PlanManager.Company and item 1 a PlanProduct; if the order changes, the
        // casts fail.
        assertEquals("Pingan", ((PlanManager.Company) items.get(0)).name);
        assertEquals("Annuity plan A", ((PlanProduct) items.get(1)).name);
    }
}
