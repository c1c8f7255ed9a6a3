/*
 * Robolectric tests that drive the home search screen against a local Backend server that all
 * three tests share. The server starts once on a free port, and its address goes into the
 * sixapp.server system property. Each network test scripts the server's answers first, then opens
 * the screen and polls with await until the asynchronous result is on screen. Two tests click the
 * single hot word and check the query the server received and the last item in the result adapter.
 * The third posts a search event to a result fragment whose host was only created, and checks that
 * no EventBus subscriber threw.
 */
package com.alveza.sixapp.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.alveza.sixapp.R;
import com.alveza.sixapp.entity.SearchCareer;
import com.alveza.sixapp.entity.ZdbProduct;
import com.alveza.sixapp.managers.PlanManager;
import com.alveza.sixapp.router.Router;
import com.alveza.sixapp.router.RouterConstants;
import com.alveza.sixapp.ui.adapter.HomeSearchResultAdapter;
import com.alveza.sixapp.ui.event.HomeSearchEvent;
import com.alveza.sixapp.ui.fragment.HomeSearchResultFragment;
import com.alveza.stub.server.Backend;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.SubscriberExceptionEvent;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

/**
 * The home search job: the search screen, opened by the home page's main/search route, shows the
 * server's hot words; tapping one searches it on the server for the chosen company and lists what
 * the server finds on the all tab.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeSearchTest {
    /**
     * One server instance answers for every test in the class, and each test sets the answers it
     * needs before it opens a screen.
     */
    private static Backend backend;

    @BeforeClass
    public static void startBackend() throws Exception {
        // The port the server actually bound is read back through port(), so the property below
        // holds a real address before any test builds a screen.
        backend = Backend.start(0);
        System.setProperty("sixapp.server", "http://127.0.0.1:" + backend.port());
    }

    @AfterClass
    public static void stopBackend() {
        backend.stop();
        // Clearing the property keeps later test classes in the same JVM from picking up the
        // address of this stopped server.
        System.clearProperty("sixapp.server");
    }

    /**
     * Polls up to 200 rounds. Each round runs the tasks queued on the main looper, so callbacks
     * posted from network threads are delivered, and then sleeps 50 ms. A reply therefore has
     * about 10 seconds to show up, and the final assertTrue fails the test if the condition never
     * holds.
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertTrue(done.getAsBoolean());
    }

    /**
     * The activity can hold more than one result fragment. Only one whose adapter already has
     * items shows that the search reply has arrived, so this returns null until then and the first
     * filled fragment after that.
     */
    private static HomeSearchResultFragment listing(HomeSearchActivity activity) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof HomeSearchResultFragment && ((HomeSearchResultFragment) fragment).getAdapterCount() > 0) {
                return (HomeSearchResultFragment) fragment;
            }
        }
        return null;
    }

    @Test
    public void tappingAHotWordListsWhatTheServerFinds() throws Exception {
        // The hot-word answer has exactly one word, which is why the tag view below must have
        // exactly one child.
        backend.answer("GET", "/bxr/search/hotwords/new", "{\"data\":{\"hotwords\":["
                + "{\"id\":1,\"title\":\"Critical illness\",\"sub_category\":\"0,1\"}]}}");
        backend.answer("GET", "/bxr/search/all", "{\"data\":{\"products\":{\"list\":["
                + "{\"id\":\"9\",\"name\":\"Critical illness cover A\"}],\"has_more\":false}}}");
        // Company id 861 is set here so the test can expect "861" later in the company_id query
        // parameter of the search request.
        PlanManager.getPlanManager().setCompany(861, "Pingan");
        // A bare activity is the origin, so the intent the router starts can be read from its
        // shadow instead of being launched.
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        Router.forUrl(from, RouterConstants.buildUri(RouterConstants.MAIN_SEARCH))
                .withString("outer_channel", "1001001215").navigate();
        // Robolectric only records the started intent. The search screen is then built from that
        // same intent so that its extras, including outer_channel, reach it.
        Intent started = shadowOf(from).getNextStartedActivity();
        assertEquals(HomeSearchActivity.class.getName(), started.getComponent().getClassName());

        HomeSearchActivity search = Robolectric.buildActivity(HomeSearchActivity.class, started).setup().get();
        assertFalse(search.isFinishing());
        // Hot words load asynchronously, and the hot section becomes visible only after they have
        // arrived.
        await(() -> search.findViewById(R.id.ll_hot).getVisibility() == View.VISIBLE);
        ViewGroup hot = search.findViewById(R.id.tag_view_hot);
        assertEquals(1, hot.getChildCount());
        // The click has to both fill the search box, checked at once, and start the server search,
        // checked after the next wait.
        hot.getChildAt(0).performClick();
        assertEquals("Critical illness", ((EditText) search.findViewById(R.id.et_search)).getText().toString());

        await(() -> listing(search) != null);
        // The query string of the last GET to the search path shows exactly what the app sent for
        // the tapped word and the chosen company.
        Map<String, String> query = backend.lastQuery("GET", "/bxr/search/all");
        assertEquals("Critical illness", query.get("keyword"));
        assertEquals("861", query.get("company_id"));
        RecyclerView list = listing(search).getView().findViewById(R.id.recyclerview);
        List<Object> items = ((HomeSearchResultAdapter) list.getAdapter()).getData();
        // Only the last adapter item is checked, so any rows placed ahead of the product do not
        // affect the assertion.
        assertEquals("Critical illness cover A", ((ZdbProduct) items.get(items.size() - 1)).name);
    }

    @Test
    public void aSearchThatMatchesOnlyCareersListsThem() throws Exception {
        backend.answer("GET", "/bxr/search/hotwords/new", "{\"data\":{\"hotwords\":["
                + "{\"id\":1,\"title\":\"Teacher\",\"sub_category\":\"0,1\"}]}}");
        // This answer has a top-level list of careers and no products object, so the last item in
        // the adapter must be a SearchCareer.
        backend.answer("GET", "/bxr/search/all", "{\"data\":{\"list\":["
                + "{\"job_name\":\"Teacher\",\"show_name\":\"Teacher\"}]}}");
        PlanManager.getPlanManager().setCompany(861, "Pingan");
        // Built without an intent, skipping the router, because only the search result matters in
        // this test.
        HomeSearchActivity search = Robolectric.buildActivity(HomeSearchActivity.class).setup().get();
        await(() -> search.findViewById(R.id.ll_hot).getVisibility() == View.VISIBLE);
        ((ViewGroup) search.findViewById(R.id.tag_view_hot)).getChildAt(0).performClick();

        await(() -> listing(search) != null);
        RecyclerView list = listing(search).getView().findViewById(R.id.recyclerview);
        List<Object> items = ((HomeSearchResultAdapter) list.getAdapter()).getData();
        assertTrue(items.get(items.size() - 1) instanceof SearchCareer);
    }

    /**
     * EventBus posts a SubscriberExceptionEvent when a subscriber method throws. This collects the
     * throwable from each such event so the test can check afterwards that none arrived.
     */
    public static class Failures {
        final List<Throwable> thrown = new ArrayList<>();

        @Subscribe
        public void onFailure(SubscriberExceptionEvent event) {
            thrown.add(event.throwable);
        }
    }

    @Test
    public void aSearchThatArrivesBeforeTheListIsMadeFailsNothing() {
        // Only create() is run, so the host goes no further than onCreate when the fragment is
        // added and the event arrives.
        ActivityController<FragmentActivity> created = Robolectric.buildActivity(FragmentActivity.class).create();
        FragmentActivity host = created.get();
        HomeSearchResultFragment all = new HomeSearchResultFragment();
        Bundle args = new Bundle();
        // The fragment is given the ALL search type, the same type the posted event carries below.
        args.putSerializable("searchType", HomeSearchActivity.SEARCH_TYPE.ALL);
        all.setArguments(args);
        host.getSupportFragmentManager().beginTransaction().add(all, "all").commitNow();
        Failures failures = new Failures();
        // Registered just before the post so that a failure in any handler of this event is
        // captured, and unregistered right after so that later posts do not land here.
        EventBus.getDefault().register(failures);
        HomeSearchEvent event = new HomeSearchEvent();
        event.setKeyword("Critical illness");
        event.setSearchType(HomeSearchActivity.SEARCH_TYPE.ALL);
        EventBus.getDefault().post(event);
        EventBus.getDefault().unregister(failures);
        // Destroying the host ends the fragment before the assertion, so it does not remain for
        // later tests.
        created.destroy();
        assertTrue(failures.thrown.isEmpty());
    }
}
