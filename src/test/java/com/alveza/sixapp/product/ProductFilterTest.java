/*
 * Drives the products tab of MainActivity against stubbed navigation, product screening and filter
 * condition replies. The first test checks the first navigation type's products load with its code
 * as nav_code. It then opens the filter screen for a result, toggles an age range and a company
 * through the filter presenter, and confirms. The result is handed back by hand, and the test
 * asserts the reloaded list, the ids sent and the filter label. The second test shows that a first
 * type limited to signed-in agents starts the phone login screen. The third test deletes a used
 * product after confirming a TipsDialog.
 */
package com.alveza.sixapp.product;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.alveza.sixapp.R;
import com.alveza.sixapp.XRKApplicationLike;
import com.alveza.sixapp.product.activity.ChoiceFilterActivity;
import com.alveza.sixapp.product.bean.FilterCondition;
import com.alveza.sixapp.product.bean.Product;
import com.alveza.sixapp.product.fragment.ChoiceFilterFragment;
import com.alveza.sixapp.product.fragment.ProductContainerFragment;
import com.alveza.sixapp.product.fragment.ProductListFragment;
import com.alveza.sixapp.product.presenter.IChoiceFilterPresenter;
import com.alveza.sixapp.ui.activity.LoginByPhoneActivity;
import com.alveza.sixapp.ui.activity.MainActivity;
import com.alveza.sixapp.ui.dialog.TipsDialog;
import com.alveza.stub.server.Backend;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

/**
 * Product list with a filter: the products tab lists the first insurance type's products; the
 * filter screen offers the server's age ranges and companies, and the chosen ones reload the list
 * with them and name the filter.
 */
@RunWith(RobolectricTestRunner.class)
public class ProductFilterTest {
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
     * Polls up to 200 rounds of idle plus a 50 ms sleep, about 10 seconds, then asserts, so a
     * timeout fails cleanly.
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertTrue(done.getAsBoolean());
    }

    /**
     * Searches depth first and returns the first fragment of the type, or null if there is none.
     * It descends into child managers only for added fragments, because getChildFragmentManager
     * throws on a fragment that is not attached.
     */
    private static <T extends Fragment> T find(FragmentManager manager, Class<T> type) {
        for (Fragment f : manager.getFragments()) {
            if (type.isInstance(f)) return type.cast(f);
            if (f.isAdded()) {
                T inner = find(f.getChildFragmentManager(), type);
                if (inner != null) return inner;
            }
        }
        return null;
    }

    /**
     * A null product list gives an empty name list, so await conditions can call this before the
     * first load. Items that are not Product are skipped.
     */
    private static List<String> names(ProductListFragment list) {
        List<String> names = new ArrayList<>();
        if (list.getProducts() == null) return names;
        for (Object item : list.getProducts()) {
            if (item instanceof Product) names.add(((Product) item).name);
        }
        return names;
    }

    private static Object field(Object owner, Class<?> type, String name) throws Exception {
        Field f = type.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(owner);
    }

    @Test
    public void chosenFilterReloadsTheProductList() throws Exception {
        backend.answer("GET", "/bxr/drp/navigation", "{\"ret_code\":\"200\",\"data\":["
                + "{\"id\":11,\"name\":\"Accident\",\"code\":\"accident\"}]}");
        backend.answer("GET", "/bxr/drp/products/screening", "{\"ret_code\":\"200\",\"total\":2,\"data\":["
                + "{\"id\":\"P1\",\"name\":\"Travel accident cover\"},{\"id\":\"P2\",\"name\":\"Commuter accident cover\"}]}");
        // Each list starts with an "All" entry whose id is empty, so the real choices sit at index
        // 1.
        backend.answer("GET", "/bxr/drp/screening/condition", "{\"ret_code\":\"200\",\"data\":{"
                + "\"age_ranges\":[{\"id\":\"\",\"name\":\"All\"},{\"id\":\"3\",\"name\":\"18-40\"}],"
                + "\"companies\":[{\"id\":\"\",\"name\":\"All\"},{\"id\":\"C9\",\"name\":\"Sunrise Life\"}]}}");

        // as accepting the start screen's agreement does
        XRKApplicationLike.getInitInstance().initConfig(XRKApplicationLike.getInstance());
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // btn_zdb opens the products tab, whose fragments are created later, hence the await on
        // find below.
        main.findViewById(R.id.btn_zdb).performClick();
        await(() -> find(main.getSupportFragmentManager(), ProductListFragment.class) != null);
        ProductListFragment list = find(main.getSupportFragmentManager(), ProductListFragment.class);
        await(() -> names(list).size() == 2);
        assertEquals("Travel accident cover", names(list).get(0));
        // nav_code carries the code of the first navigation entry, "accident", not its id or name.
        assertEquals("accident", backend.lastQuery("GET", "/bxr/drp/products/screening").get("nav_code"));

        ProductContainerFragment container = find(main.getSupportFragmentManager(), ProductContainerFragment.class);
        container.getView().findViewById(R.id.rl_filter).performClick();
        // The filter screen is started for a result. Its request intent is used both to build the
        // filter activity and to route the result back.
        ShadowActivity.IntentForResult request = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(ChoiceFilterActivity.class.getName(), request.intent.getComponent().getClassName());

        ChoiceFilterActivity filter = Robolectric.buildActivity(ChoiceFilterActivity.class, request.intent).setup().get();
        ChoiceFilterFragment filterPage = (ChoiceFilterFragment) filter.getSupportFragmentManager().findFragmentById(R.id.fl_container);
        // Waits until the filter page has loaded all four of its selected items. Index 1 holds the
        // age ranges and index 3 the companies.
        await(() -> filterPage.getSelectedItems().size() == 4);
        FilterCondition.AgeRanges ages = (FilterCondition.AgeRanges) filterPage.getSelectedItems().get(1);
        FilterCondition.Companies companies = (FilterCondition.Companies) filterPage.getSelectedItems().get(3);
        // as tapping "18-40" and "Sunrise Life" does
        IChoiceFilterPresenter presenter = (IChoiceFilterPresenter) field(filterPage, ChoiceFilterFragment.class, "filterPresenter");
        // Index 1 skips "All" and picks "18-40" with id "3". For companies, index 1 is "Sunrise
        // Life" with id "C9".
        presenter.toggleAge(ages.ageRanges.get(1), true);
        presenter.toggleCompany(companies.companies.get(1), true);
        // The screening path is answered again before confirming, and the final asserts check that
        // the reload received this one-product reply.
        backend.answer("GET", "/bxr/drp/products/screening", "{\"ret_code\":\"200\",\"total\":1,\"data\":["
                + "{\"id\":\"P7\",\"name\":\"Young adult accident cover\"}]}");
        filter.findViewById(R.id.tv_confirm).performClick();
        assertTrue(filter.isFinishing());
        // RESULT_OK is checked before delivery, since receiveResult forwards whatever code the
        // filter set.
        assertEquals(Activity.RESULT_OK, shadowOf(filter).getResultCode());

        // Robolectric does not pass results between separately built activities, so the filter's
        // code and intent are handed to main by hand.
        shadowOf(main).receiveResult(request.intent, shadowOf(filter).getResultCode(), shadowOf(filter).getResultIntent());
        await(() -> names(list).size() == 1);
        assertEquals("Young adult accident cover", names(list).get(0));
        Map<String, String> query = backend.lastQuery("GET", "/bxr/drp/products/screening");
        // Each chosen id is sent followed by a comma, so a single age choice "3" goes out as "3,".
        assertEquals("3,", query.get("age_range_no"));
        assertEquals("C9,", query.get("company_no"));
        // The filter label shows the chosen age in short form, "18..." for "18-40".
        assertEquals("18...", ((TextView) container.getView().findViewById(R.id.tv_filter)).getText().toString());
    }

    @Test
    public void signedOutFirstTypeForAgentsAsksToSignIn() throws Exception {
        // the first type is for signed-in agents only (xrk_limit 1) and no one is signed in
        backend.answer("GET", "/bxr/drp/navigation", "{\"ret_code\":\"200\",\"data\":["
                + "{\"id\":12,\"name\":\"Agents\",\"code\":\"agents\",\"xrk_limit\":1}]}");
        XRKApplicationLike.getInitInstance().initConfig(XRKApplicationLike.getInstance());
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(R.id.btn_zdb).performClick();
        // peekNextStartedActivity does not consume the intent, so getNextStartedActivity below
        // still returns it.
        await(() -> shadowOf(main).peekNextStartedActivity() != null);
        assertEquals(LoginByPhoneActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void deleteOnAUsedProductAsksAndRemovesIt() throws Exception {
        // the first type is the agent's used products (常用), which show a delete button
        backend.answer("GET", "/bxr/drp/navigation", "{\"ret_code\":\"200\",\"data\":["
                + "{\"id\":13,\"name\":\"Used\",\"code\":\"USED\"}]}");
        // Two products are listed so that removing one leaves a single item to check.
        backend.answer("GET", "/bxr/drp/products/screening", "{\"ret_code\":\"200\",\"total\":2,\"data\":["
                + "{\"id\":\"P1\",\"name\":\"Travel accident cover\"},{\"id\":\"P2\",\"name\":\"Commuter accident cover\"}]}");
        // Only P1's favorites path is answered for DELETE, which matches the first row's product.
        backend.answer("DELETE", "/bxr/drp/products/favorites/P1", "{\"ret_code\":\"200\",\"data\":{\"status\":true}}");
        XRKApplicationLike.getInitInstance().initConfig(XRKApplicationLike.getInstance());
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(R.id.btn_zdb).performClick();
        await(() -> find(main.getSupportFragmentManager(), ProductListFragment.class) != null);
        ProductListFragment list = find(main.getSupportFragmentManager(), ProductListFragment.class);
        // The delete view can appear after the items, so the wait covers both.
        await(() -> names(list).size() == 2 && list.getView().findViewById(R.id.ll_delete) != null);

        // findViewById returns the first ll_delete in the hierarchy, which belongs to P1's row.
        // The remaining name below confirms that P1 is the one removed.
        list.getView().findViewById(R.id.ll_delete).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ShadowDialog.getLatestDialog() instanceof TipsDialog && ShadowDialog.getLatestDialog().isShowing());
        ((TipsDialog) ShadowDialog.getLatestDialog()).getRightButton().performClick();
        // After the dialog's right button confirms, the list must drop to one product, leaving
        // "Commuter accident cover".
        await(() -> names(list).size() == 1);
        assertEquals("Commuter accident cover", names(list).get(0));
    }
}
