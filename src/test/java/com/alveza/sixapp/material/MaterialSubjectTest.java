/*
 * Robolectric tests that drive the material subject screens against a local HTTP backend, started
 * once for the whole class and made known to the app through the "sixapp.server" system property.
 * Each test registers a canned JSON answer for a path and builds an activity with the extras that
 * the app's own navigation sends. It then polls with await until the asynchronous load appears on
 * screen. The helpers detailPages and posters walk fragment managers recursively to find detail
 * pages and read the posters their adapters hold. The strip tests feed MaterialHeadSubjectView
 * directly with lists that mix ads and subjects, so no server call is involved there.
 */
package com.alveza.sixapp.material;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alveza.base.util.GsonUtils;
import com.alveza.sixapp.R;
import com.alveza.sixapp.entity.Advertisement;
import com.alveza.sixapp.entity.MaterialSubject;
import com.alveza.sixapp.material.activity.MaterialSubjectDetailActivity;
import com.alveza.sixapp.material.activity.MaterialSubjectListActivity;
import com.alveza.sixapp.material.fragment.MaterialSubjectDetailFragment;
import com.alveza.sixapp.material.fragment.MaterialSubjectListFragment;
import com.alveza.sixapp.material.widget.MaterialHeadSubjectView;
import com.alveza.sixapp.poster.adapter.PosterAdapter;
import com.alveza.sixapp.poster.bean.PosterInfo;
import com.alveza.stub.server.Backend;
import com.zhy.view.flowlayout.TagFlowLayout;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * The material subjects job: the subject list shows the subjects the server gives, and the subject
 * page (opened with the extras the list's tap sends) shows the subject's title and its posters.
 */
@RunWith(RobolectricTestRunner.class)
public class MaterialSubjectTest {
    /**
     * One backend serves every test in the class; startBackend creates it and stopBackend shuts it
     * down, and each test adds the answers it needs through answer.
     */
    private static Backend backend;

    @BeforeClass
    public static void startBackend() throws Exception {
        // The real port is read back through port() instead of being assumed, so the property
        // below always names the port this backend was started on.
        backend = Backend.start(0);
        // The property is set in the class setup, before any activity is built, so the app's first
        // request already goes to this backend.
        System.setProperty("sixapp.server", "http://127.0.0.1:" + backend.port());
    }

    @AfterClass
    public static void stopBackend() {
        backend.stop();
        // Clearing the property stops later test classes in the same JVM from picking up the
        // address of a backend that has already stopped.
        System.clearProperty("sixapp.server");
    }

    /**
     * Polls up to 200 times, idling the main looper and then sleeping 50 ms each round, which
     * gives a limit of roughly 10 seconds. Idling runs callbacks that background loads posted to
     * the main thread, and the sleep gives those threads time to work. The final assertion fails
     * the test if the condition never became true.
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertTrue(done.getAsBoolean());
    }

    @Test
    public void subjectListShowsTheServersSubjects() throws Exception {
        // The two subjects carry ids 11 and 12, and the first one's numeric id 11 must reach the
        // detail screen as the string "11".
        backend.answer("GET", "/bxr/core/material_subject", "{\"isOk\":true,\"total\":2,\"data\":["
                + "{\"material_subject_id\":11,\"type\":1,\"title\":\"Spring posters\"},"
                + "{\"material_subject_id\":12,\"type\":2,\"title\":\"Health week\"}]}");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MaterialSubjectListActivity.class)
                .putExtra("subject_page_type", 1);
        MaterialSubjectListActivity activity = Robolectric.buildActivity(MaterialSubjectListActivity.class, intent).setup().get();
        // The cast relies on the list fragment being the one placed in fl_container.
        MaterialSubjectListFragment list = (MaterialSubjectListFragment)
                activity.getSupportFragmentManager().findFragmentById(R.id.fl_container);
        // getItems can be null before the first load finishes, so it is checked before its size is
        // read.
        await(() -> list.getItems() != null && list.getItems().size() == 2);
        List<MaterialSubject> items = list.getItems();
        assertEquals("Spring posters", items.get(0).title);
        assertEquals("Health week", items.get(1).title);

        // The click handler is called directly rather than through a view tap, and the shadow
        // application records the intent it starts instead of launching the activity.
        list.onItemClick(items.get(0), 0);
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MaterialSubjectDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("11", next.getStringExtra("subject_id"));

        // 推广's strip shows the first subject's picture, and a tap on it opens the subject
        MaterialHeadSubjectView strip = new MaterialHeadSubjectView(activity);
        // The subjects are copied into a new list because setData also takes plain objects mixed
        // with ads, as the next test shows.
        strip.setData(new ArrayList<>(items));
        // Making the strip the content view attaches it, so the next looper idle measures and lays
        // out its recycler view.
        activity.setContentView(strip);
        shadowOf(Looper.getMainLooper()).idle();
        // Child 0 of the recycler view is the first item's view, and fiv_bg is its picture.
        View picture = ((RecyclerView) strip.findViewById(R.id.recyclerview)).getChildAt(0).findViewById(R.id.fiv_bg);
        // A width and height above 1 show that the picture was really laid out and not collapsed
        // to nothing.
        assertTrue(picture.getWidth() > 1 && picture.getHeight() > 1);
        picture.performClick();
        // Reading the extra through get and String.valueOf passes whether the strip sends the id
        // as a string or as a number.
        assertEquals("11", String.valueOf(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getExtras().get("subject_id")));
    }

    @Test
    public void anAdWithoutPicturesInTheStripKeepsNoEarlierAdsLink() throws Exception {
        // The list activity serves only as a host window for the strip in this test.
        MaterialSubjectListActivity activity = Robolectric.buildActivity(MaterialSubjectListActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MaterialSubjectListActivity.class)
                        .putExtra("subject_page_type", 1)).setup().get();
        MaterialHeadSubjectView strip = new MaterialHeadSubjectView(activity);
        activity.setContentView(strip);
        // The subject is parsed from JSON so that its fields are set the same way a server answer
        // would set them.
        MaterialSubject subject = GsonUtils.fromJson("{\"material_subject_id\":11,\"type\":1,\"title\":\"Spring posters\"}",
                MaterialSubject.class);

        // 推广's strip first shows an ad with its picture and link
        List<Object> first = new ArrayList<>();
        // This ad has one resource with a link and one attachment, which gives its picture
        // something to open.
        first.add(GsonUtils.fromJson("{\"id\":7,\"title\":\"Old ad\",\"resource_list\":[{\"origin_url\":"
                + "\"https://m.vendor.example/old\",\"attchments\":[{\"file\":\"http://127.0.0.1/old.png\"}]}]}", Advertisement.class));
        // The ad comes first so that it takes position 0, the picture checked below.
        first.add(subject);
        strip.setData(first);
        shadowOf(Looper.getMainLooper()).idle();
        View picture = ((RecyclerView) strip.findViewById(R.id.recyclerview)).getChildAt(0).findViewById(R.id.fiv_bg);
        assertTrue(picture.hasOnClickListeners());

        // then, in the same place, an ad the server gave no pictures: a tap opens nothing
        List<Object> second = new ArrayList<>();
        // An empty resource_list leaves the new ad with no picture and no link.
        second.add(GsonUtils.fromJson("{\"id\":8,\"title\":\"New ad\",\"resource_list\":[]}", Advertisement.class));
        second.add(subject);
        // Rebinding the same strip lets the recycler view reuse the view holder that showed the
        // old ad, so this step catches a click listener from the first binding being left on the
        // view.
        strip.setData(second);
        shadowOf(Looper.getMainLooper()).idle();
        View again = ((RecyclerView) strip.findViewById(R.id.recyclerview)).getChildAt(0).findViewById(R.id.fiv_bg);
        assertFalse(again.hasOnClickListeners());
    }

    /**
     * Collects detail pages depth first, checking each fragment before its children. It only
     * descends into added fragments, because AndroidX throws when a fragment that is not attached
     * is asked for its child fragment manager.
     */
    private static List<MaterialSubjectDetailFragment> detailPages(FragmentManager manager) {
        List<MaterialSubjectDetailFragment> found = new ArrayList<>();
        for (Fragment f : manager.getFragments()) {
            if (f instanceof MaterialSubjectDetailFragment) found.add((MaterialSubjectDetailFragment) f);
            if (f.isAdded()) found.addAll(detailPages(f.getChildFragmentManager()));
        }
        return found;
    }

    /**
     * Gathers the posters shown by every detail page. Pages without a view yet, or whose list has
     * not been given a PosterAdapter, are skipped, and only PosterInfo items are kept, so any
     * other row types the adapter holds are left out.
     */
    private static List<PosterInfo> posters(MaterialSubjectDetailActivity activity) {
        List<PosterInfo> shown = new ArrayList<>();
        for (MaterialSubjectDetailFragment page : detailPages(activity.getSupportFragmentManager())) {
            if (page.getView() == null) continue;
            RecyclerView list = page.getView().findViewById(R.id.recyclerview);
            if (!(list.getAdapter() instanceof PosterAdapter)) continue;
            for (Object item : ((PosterAdapter<?>) list.getAdapter()).getData()) {
                if (item instanceof PosterInfo) shown.add((PosterInfo) item);
            }
        }
        return shown;
    }

    @Test
    public void subjectPageShowsTheSubjectAndItsPosters() throws Exception {
        // The answer gives the subject's title in subject_info and two posters. The test expects
        // them in server order.
        backend.answer("GET", "/bxr/core/material_subject/11", "{\"isOk\":true,\"data\":{"
                + "\"subject_info\":{\"material_subject_id\":11,\"type\":1,\"title\":\"Spring posters\"},"
                + "\"poster_total\":2,\"total\":2,\"poster\":["
                + "{\"id\":501,\"title\":\"Blossom\",\"thumbnail_url\":\"http://127.0.0.1/a.png\"},"
                + "{\"id\":502,\"title\":\"Rain\",\"thumbnail_url\":\"http://127.0.0.1/b.png\"}]}}");
        // as the list's tap opens it (the router's extras)
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MaterialSubjectDetailActivity.class)
                .putExtra("subject_id", "11").putExtra("subject_type", 1);
        // setup takes the activity through create, start and resume, which starts the detail load.
        MaterialSubjectDetailActivity activity = Robolectric.buildActivity(MaterialSubjectDetailActivity.class, intent).setup().get();
        await(() -> posters(activity).size() == 2);
        List<PosterInfo> shown = posters(activity);
        assertEquals("Blossom", shown.get(0).title);
        assertEquals("Rain", shown.get(1).title);
        // getTitle returns a CharSequence, so it is turned into a String before being compared
        // with the subject_info title.
        assertEquals("Spring posters", String.valueOf(activity.getTitle()));
    }

    @Test
    public void aSubtagPreselectedOnALaterTagIsCheckedOnItsPage() throws Exception {
        // Tag 31 has no subtags, while tag 32 has subtags 41 and 42, so only a page for the second
        // tag can show a subtag selection.
        backend.answer("GET", "/bxr/core/material_subject/21/label", "{\"ret_code\":\"200\",\"data\":{"
                + "\"material_subject_type\":4,\"list\":[{\"id\":31,\"name\":\"Posters\",\"material_type\":1},"
                + "{\"id\":32,\"name\":\"Cards\",\"material_type\":1,"
                + "\"label_list\":[{\"id\":41,\"name\":\"Spring\"},{\"id\":42,\"name\":\"Autumn\"}]}]}}");
        // a link opens the subject on its second tag with that tag's second subtag chosen
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MaterialSubjectDetailActivity.class)
                .putExtra("subject_id", "21").putExtra("subject_type", 4).putExtra("cid", 32).putExtra("scid", 42);
        // The extras cid 32 and scid 42 name the second tag and its second subtag, the one at
        // position 1 of that tag's list.
        MaterialSubjectDetailActivity activity = Robolectric.buildActivity(MaterialSubjectDetailActivity.class, intent).setup().get();
        // The check passes when any detail page's flow layout reports position 1 (subtag 42) as
        // selected. Pages whose view does not exist yet are skipped.
        BooleanSupplier subtagChecked = () -> {
            for (MaterialSubjectDetailFragment page : detailPages(activity.getSupportFragmentManager())) {
                if (page.getView() != null && ((TagFlowLayout) page.getView().findViewById(R.id.flow_layout))
                        .getSelectedList().contains(1)) return true;
            }
            return false;
        };
        await(subtagChecked);
    }
}
