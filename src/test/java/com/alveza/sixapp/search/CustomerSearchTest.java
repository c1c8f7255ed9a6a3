/*
 * Checks customer search at three levels. The first is the CustomSearchActivity screen over
 * customers saved through CustomsManager against a local Backend. The second is the same screen
 * opened with a list handed over by startSearchInList, and the third is CompanyProvider and
 * CustomerProvider reporting to a SearchResultListener directly. The search helper types into
 * et_search, advances the main looper by 500 ms so the delayed search runs, and then copies the
 * adapter's items. The first test needs a signed-in agent, so it registers a user, waits for
 * FinishRegisterEvent, updates AccountManager, and waits until all three saves are reported and
 * listed before opening the screen.
 */
package com.alveza.sixapp.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alveza.sixapp.AccountManager;
import com.alveza.sixapp.AppContext;
import com.alveza.sixapp.R;
import com.alveza.sixapp.analy.AnalyManager;
import com.alveza.sixapp.controller.BxrControler;
import com.alveza.sixapp.controller.event.FinishRegisterEvent;
import com.alveza.sixapp.custom.entity.Custom;
import com.alveza.sixapp.custom.event.CustomInfoEvent;
import com.alveza.sixapp.custom.manager.CustomsManager;
import com.alveza.sixapp.custom.ui.activity.CustomSearchActivity;
import com.alveza.sixapp.custom.ui.adapter.CustomSearchAdapter;
import com.alveza.sixapp.domain.ServiceManager;
import com.alveza.sixapp.domain.store.UserStore;
import com.alveza.sixapp.entity.Company;
import com.alveza.sixapp.store.entity.custom.ContactInfo;
import com.alveza.stub.server.Backend;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * The search job: with the agent's customers kept by the server, the customer search screen lists
 * the customers whose name or name's pinyin matches what is typed, with and without a birthday.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CustomerSearchTest {
    /**
     * One server shared by every test in the class.
     */
    private static Backend backend;

    @BeforeClass
    public static void startBackend() throws Exception {
        backend = Backend.start(0);
        // The property is set before any test creates users or saves customers.
        System.setProperty("sixapp.server", "http://127.0.0.1:" + backend.port());
    }

    @AfterClass
    public static void stopBackend() {
        backend.stop();
        // Cleared so later classes in the same JVM do not use a stopped server.
        System.clearProperty("sixapp.server");
    }

    /**
     * Subscriber for the registration event and the customer save events, shared by one test;
     * saved counts only events whose state is 1, so the wait can ask for exactly three.
     */
    public static class Events {
        FinishRegisterEvent registered;
        int saved;

        @Subscribe
        public void onRegistered(FinishRegisterEvent event) {
            registered = event;
        }

        @Subscribe
        public void onSaved(CustomInfoEvent event) {
            // Events with any other state leave the count unchanged.
            if (event.state == 1) saved++;
        }
    }

    /**
     * Up to 200 rounds of looper idling plus 50 ms sleep, about 10 seconds, then fails if done is
     * still false.
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertTrue(done.getAsBoolean());
    }

    /** As the add screen saves a customer: a birthday with its year (type 1), or none (""). */
    private static void addCustomer(String name, String birthday) {
        Custom custom = new Custom();
        custom.name = name;
        custom.birthday = birthday;
        custom.birthdayType = 1;
        custom.source = 2;
        // Needs the user that updateFromProfiles set; the customer is tied to that user's ssoid.
        custom.ssoId = AccountManager.getInstance().getUser().ssoid;
        // The test does not assume the save is done on return; it waits for the save events and
        // the manager's list.
        CustomsManager.getInstance().saveCustom(custom, null);
    }

    /**
     * Exact name match over the manager's current list.
     */
    private static boolean listed(String name) {
        for (Custom c : CustomsManager.getInstance().getCustomList()) {
            if (name.equals(c.name)) return true;
        }
        return false;
    }

    private static List<Record> search(CustomSearchActivity activity, String query) {
        ((EditText) activity.findViewById(R.id.et_search)).setText(query);
        // The screen searches only after a pause in typing, so 500 ms of looper time, more than
        // the 400 ms named below, lets the delayed search run before the adapter is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        ListView list = activity.findViewById(R.id.lv_search);
        // Copied so the returned list does not depend on the adapter's own list after later
        // searches.
        return new ArrayList<>(((CustomSearchAdapter) list.getAdapter()).getItems());
    }

    private static List<String> names(List<Record> found) {
        List<String> names = new ArrayList<>();
        // Each record on this screen is expected to be a CustomSearchRecord; the cast fails on any
        // other kind.
        for (Record r : found) names.add(((CustomSearchRecord) r).customer.name);
        return names;
    }

    @Test
    public void typedNameOrPinyinListsTheMatchingCustomers() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppContext.init(app);
        AnalyManager.getInstance().init3(app);
        BxrControler.init(app);
        Events events = new Events();
        EventBus.getDefault().register(events);
        ServiceManager.fetchService(UserStore.class)
                .create("13800000003", "Li Ming", null, null, null, null, null, "1");
        // Registration finishes only after the server answers, so the profile is read once the
        // event is in.
        await(() -> events.registered != null);
        AccountManager.getInstance().updateFromProfiles(events.registered.data.getProfile());
        addCustomer("\u738b\u82b3", "");
        addCustomer("\u674e\u96f7", "");
        addCustomer("\u738b\u78ca", "1990-12-16");
        // Waits for three state-1 events and for all three names in the manager's list, so the
        // screen opened next can find them.
        await(() -> events.saved == 3 && listed("\u738b\u82b3") && listed("\u674e\u96f7") && listed("\u738b\u78ca"));
        EventBus.getDefault().unregister(events);

        CustomSearchActivity activity = Robolectric.buildActivity(CustomSearchActivity.class).setup().get();
        // A Latin key is matched against the names' pinyin and must list exactly one of the three
        // customers.
        assertEquals(java.util.Collections.singletonList("\u674e\u96f7"), names(search(activity, "li")));
        List<Record> found = search(activity, "\u738b");
        // Sets are compared because the order of the results is not checked.
        assertEquals(new java.util.HashSet<>(java.util.Arrays.asList("\u738b\u82b3", "\u738b\u78ca")), new java.util.HashSet<>(names(found)));
        // both rows show, the one of the customer with a birthday with the age
        ListView list = activity.findViewById(R.id.lv_search);
        StringBuilder shown = new StringBuilder();
        for (int i = 0; i < found.size(); i++) {
            // Asks the adapter for each row's view and joins the tv_nick_name texts, so one check
            // covers both rows.
            shown.append(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.tv_nick_name)).getText());
        }
        // The assertion message prints the joined text if the age marker is missing.
        assertTrue(shown.toString(), shown.toString().contains("\u5c81"));
    }

    /** A phone number, longer than the name's pinyin, lists the customer with that contact. */
    @Test
    public void typedPhoneListsTheCustomerWithThatContact() {
        AppContext.init(RuntimeEnvironment.getApplication());
        Custom custom = new Custom("\u738b\u82b3", null);
        // The customer lives only in memory; no server or signed-in user is needed, because the
        // list is handed to the screen.
        custom.contactInfos = new ArrayList<>(Collections.singletonList(new ContactInfo(1, "13912345678")));
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        // The started intent carries the list; the screen is then built from that intent.
        CustomSearchActivity.startSearchInList(from, Collections.singletonList(custom), null, 1);
        CustomSearchActivity activity = Robolectric.buildActivity(CustomSearchActivity.class,
                shadowOf(from).getNextStartedActivity()).setup().get();
        assertEquals(Collections.singletonList("\u738b\u82b3"), names(search(activity, "13912345678")));
    }

    /** Leaving the search before the typed key's search has run (400 ms) ends the screen quietly. */
    @Test
    public void leavingRightAfterTypingEndsQuietly() {
        AppContext.init(RuntimeEnvironment.getApplication());
        ActivityController<CustomSearchActivity> screen = Robolectric.buildActivity(CustomSearchActivity.class).setup();
        ((EditText) screen.get().findViewById(R.id.et_search)).setText("li");
        // Typing scheduled the delayed search, and destroying the screen first means that search
        // fires after the activity is gone; the test passes only if nothing throws then.
        screen.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    /** A key that only the last company or customer matches reaches the listener once. */
    @Test
    public void lastEntryMatchingIsReportedOnce() {
        Company first = new Company("1", "\u5e73\u5b89\u8d22\u9669");
        Company last = new Company("2", "\u592a\u5e73\u4eba\u5bff");
        first.initPingyingName();
        // Called before searching so each company's pinyin name is filled in.
        last.initPingyingName();
        List<Integer> calls = new ArrayList<>();
        // Records the size of each batch of results; the other callbacks do nothing.
        SearchResultListener listener = new SearchResultListener() {
            public void onSearchStarted() {}
            public void onResults(List<Record> records, boolean hasMore) { calls.add(records.size()); }
            public void onSearchFinished() {}
            public void onSearchCancelled() {}
        };
        new CompanyProvider(listener, java.util.Arrays.asList(first, last)).search("\u4eba\u5bff");
        Custom wang = new Custom("\u738b\u82b3", null);
        Custom zhang = new Custom("\u5f20\u4e09", null);
        // Empty contact lists, so only names can match.
        wang.contactInfos = zhang.contactInfos = new ArrayList<>();
        CustomerProvider customers = new CustomerProvider(listener);
        customers.setCustomers(java.util.Arrays.asList(wang, zhang));
        customers.search("\u5f20");
        // One call per provider, each with one record; a second report of the last match would add
        // another entry.
        assertEquals(java.util.Arrays.asList(1, 1), calls);
    }
}
