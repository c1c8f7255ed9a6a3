/*
 * Checks the company picker against a stub backend in three cases. In the first, the full screen
 * shows a served list, filters it by keyword and chooses a company. In the second, a search falls
 * back to the built-in list when the server answers with an error and no cached list exists. In
 * the third, the presenter is driven directly when the fetch yields null. The screen tests build
 * ChoiceCompanyActivity, wait on the RecyclerView adapter's item count, and use shown() to force a
 * layout and find a row by its text. The presenter test records each list passed to showCompanies
 * through a stub IChoiceCompanyView.
 */
package com.alveza.sixapp.plan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alveza.sixapp.R;
import com.alveza.sixapp.entity.Company;
import com.alveza.sixapp.managers.PlanManager;
import com.alveza.sixapp.plan.activity.ChoiceCompanyActivity;
import com.alveza.sixapp.store.DatabaseManager;
import com.alveza.stub.server.Backend;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * The choosing-a-company job: the picker lists the server's hot and other companies, a keyword
 * narrows the list, and a tap on a company makes it the plan company and closes the picker.
 */
@RunWith(RobolectricTestRunner.class)
public class ChoiceCompanyTest {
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

    /**
     * Polls up to 200 times with a main-looper idle and a 50 ms sleep each round, about 10 seconds
     * in all, then asserts the condition.
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertTrue(done.getAsBoolean());
    }

    /**
     * Measures and lays out the list at a fixed 480x800 so the RecyclerView creates its child
     * rows. It returns the first direct child that is a TextView with exactly this text, or null;
     * a text nested inside another view is not matched.
     */
    private static TextView shown(RecyclerView list, String text) {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        for (int i = 0; i < list.getChildCount(); i++) {
            View child = list.getChildAt(i);
            if (child instanceof TextView && text.equals(((TextView) child).getText().toString())) {
                return (TextView) child;
            }
        }
        return null;
    }

    @Test
    public void pickerListsSearchesAndChoosesACompany() throws Exception {
        // Company 861 appears in both the hot list and the full list; with the one other company
        // this gives the four adapter items awaited below.
        backend.answer("GET", "/bxr/vplan/companies", "{\"isOk\":true,\"data\":{"
                + "\"hot_companies\":[{\"id\":861,\"name\":\"\u5e73\u5b89\"}],"
                + "\"all_companies\":[{\"id\":861,\"name\":\"\u5e73\u5b89\"},{\"id\":3001,\"name\":\"\u5317\u4eac\u4eba\u5bff\"}]}}");
        ChoiceCompanyActivity activity = Robolectric.buildActivity(ChoiceCompanyActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.recyv);
        // hot title, the hot company, the A-F letter title and the other company (BEIJING)
        await(() -> list.getAdapter().getItemCount() == 4);
        assertNotNull(shown(list, "\u5317\u4eac\u4eba\u5bff"));

        ((EditText) activity.findViewById(R.id.et_search)).setText("\u5317\u4eac");
        // After filtering only one item remains, the matching company row, with no title rows.
        await(() -> list.getAdapter().getItemCount() == 1);
        TextView found = shown(list, "\u5317\u4eac\u4eba\u5bff");
        assertNotNull(found);

        // The click sets the plan company and finishes the activity; idling the looper lets any
        // work the click posted run before the checks.
        found.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3001, PlanManager.getPlanManager().getCompany().id);
        assertEquals("\u5317\u4eac\u4eba\u5bff", PlanManager.getPlanManager().getCompany().name);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aSearchFindsACompanyInTheBuiltInListWhenTheFetchFails() throws Exception {
        // no list kept from an earlier fetch, and the server fails: the picker has its built-in list only
        DatabaseManager.getInstance().getCacheDao().deleteAll();
        // The deleteAll above removes any list kept from an earlier test's fetch, so the built-in
        // list is the only source left when the fetch fails.
        backend.answer("GET", "/bxr/vplan/companies", "{\"ret_code\":\"500\"}");
        ChoiceCompanyActivity activity = Robolectric.buildActivity(ChoiceCompanyActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.recyv);

        ((EditText) activity.findViewById(R.id.et_search)).setText("\u56fd\u5bff");
        // The keyword matches a single company in the built-in list, so one row is expected.
        await(() -> list.getAdapter().getItemCount() == 1);
        assertNotNull(shown(list, "\u56fd\u5bff"));
    }

    @Test
    public void aFailedFetchKeepsTheBuiltInListUnderTheHistory() throws Exception {
        DatabaseManager.getInstance().getCacheDao().deleteAll();
        // the server answers with no body: the fetch gives null
        backend.answer("GET", "/bxr/vplan/companies", "null");
        // Recording one company gives the history a single entry, so the history adds exactly a
        // title and one list.
        new ChoiceCompanyPresenter.RecordManager().add2(new Company("861", "\u5e73\u5b89"));
        List<List> shown = new ArrayList<>();
        // The stub view appends each list that showCompanies receives, ignores the other callbacks
        // and returns null as its trace source.
        new ChoiceCompanyPresenter(new IChoiceCompanyView() {
            public void showCompanies(List companies) { shown.add(companies); }
            public void showEmptyState(boolean show) {}
            public void finish() {}
            public String getTraceSource() { return null; }
        }).loadCompanies();
        // Each showCompanies call adds one entry to shown; only the first call's list is checked.
        await(() -> !shown.isEmpty());
        // the history's title and list, then the built-in hot title and list
        assertEquals(4, shown.get(0).size());
    }
}
