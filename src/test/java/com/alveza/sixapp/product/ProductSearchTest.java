/*
 * Drives the product search screen against a stub HTTP server. The stub is started once for the
 * class and its address is published in the sixapp.server system property. The first test opens
 * the screen through the router, types a keyword and polls the main looper until the list adapter
 * holds the two stubbed products. It then clicks the first row and checks the intent extras and
 * the saved history. The second test calls the adapter alone, without the server, to check that
 * the keyword is highlighted in a row's title.
 */
package com.alveza.sixapp.product;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.alveza.sixapp.R;
import com.alveza.sixapp.entity.ZdbProduct;
import com.alveza.sixapp.product.activity.ZdbProductSearchActivity;
import com.alveza.sixapp.product.adapter.ZdbProductAdapter;
import com.alveza.sixapp.router.Router;
import com.alveza.sixapp.router.RouterConstants;
import com.alveza.sixapp.util.SearchRecordManager;
import com.alveza.stub.server.Backend;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;

/**
 * Product search: the zdb/search link opens the product search screen; a typed keyword lists the
 * products the server found, and opening one keeps the keyword in the search history.
 */
@RunWith(RobolectricTestRunner.class)
public class ProductSearchTest {
    /**
     * Shared by every test in the class; it is created in startBackend and stopped in stopBackend.
     */
    private static Backend backend;

    @BeforeClass
    public static void startBackend() throws Exception {
        // Port 0 leaves the choice of a free port to the stub; the actual port is read back
        // through port().
        backend = Backend.start(0);
        System.setProperty("sixapp.server", "http://127.0.0.1:" + backend.port());
    }

    @AfterClass
    public static void stopBackend() {
        backend.stop();
        // Clearing the property stops later test classes from picking up the address of a server
        // that is no longer running.
        System.clearProperty("sixapp.server");
    }

    @Test
    public void typedKeywordListsTheServersProducts() throws Exception {
        // The stub answers with two products, so the search should list exactly two rows, in this
        // order.
        backend.answer("GET", "/bxr/drp/products", "{\"ret_code\":\"200\",\"total\":2,\"data\":["
                + "{\"id\":\"Z1\",\"name\":\"Family accident cover\",\"detail_url\":\"https://example.com/p/Z1\"},"
                + "{\"id\":\"Z2\",\"name\":\"Accident cover for children\",\"detail_url\":\"https://example.com/p/Z2\"}]}");
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        Router.forUrl(from, RouterConstants.buildUri(RouterConstants.ZDB_SEARCH)).navigate();
        Intent opened = shadowOf(from).getNextStartedActivity();
        assertEquals(ZdbProductSearchActivity.class.getName(), opened.getComponent().getClassName());

        ZdbProductSearchActivity search = Robolectric.buildActivity(ZdbProductSearchActivity.class, opened).setup().get();
        // The adapter is a private field of the activity, so it is read by reflection to count and
        // inspect the listed items.
        Field adapterField = ZdbProductSearchActivity.class.getDeclaredField("productAdapter");
        adapterField.setAccessible(true);
        ZdbProductAdapter adapter = (ZdbProductAdapter) adapterField.get(search);
        ((EditText) search.findViewById(R.id.et_search)).setText("accident");
        // Each pass runs posted main-thread work and then sleeps 50 ms so the network reply can
        // arrive, for at most 200 passes (about 10 seconds).
        for (int i = 0; i < 200 && adapter.getCount() == 0; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertEquals(2, adapter.getCount());
        assertEquals("Family accident cover", ((ZdbProduct) adapter.getItem(0)).name);
        assertEquals("Accident cover for children", ((ZdbProduct) adapter.getItem(1)).name);

        // opening a result keeps the keyword and leads to the product's page
        android.widget.ListView list = search.findViewById(R.id.listview);
        // ListView positions count header rows, so the first product sits at position
        // getHeaderViewsCount(), not at 0.
        list.performItemClick(null, list.getHeaderViewsCount(), 0);
        Intent detail = shadowOf(search).getNextStartedActivity();
        // Only the prefix is checked, so the screen may add a query to the product's detail URL.
        assertTrue(detail.getStringExtra("url").startsWith("https://example.com/p/Z1"));
        assertEquals("accident", detail.getStringExtra("search_keyword"));
        // A fresh SearchRecordManager on the same history key reads back what the click stored; it
        // should hold only the one keyword.
        assertEquals(java.util.Collections.singletonList("accident"), new SearchRecordManager("zdb_product_history", 5).loadRecords());
    }

    @Test
    public void searchedWordIsColouredInTheTitle() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ZdbProductAdapter adapter = new ZdbProductAdapter(activity);
        ZdbProduct product = new ZdbProduct();
        product.name = "Family accident cover";
        adapter.setItems(java.util.Collections.singletonList(product));
        adapter.setKeywords("accident");
        // A null convertView makes the adapter inflate a new row; the FrameLayout serves only as
        // the parent for inflation.
        android.widget.TextView title = adapter.getView(0, null, new android.widget.FrameLayout(activity)).findViewById(R.id.tv_title);
        android.text.Spanned text = (android.text.Spanned) title.getText();
        Object[] spans = text.getSpans(0, text.length(), android.text.style.ForegroundColorSpan.class);
        // "Family accident cover" holds the keyword once, so exactly one colour span is expected,
        // and it must cover just those eight characters.
        assertEquals(1, spans.length);
        assertEquals("accident", text.subSequence(text.getSpanStart(spans[0]), text.getSpanEnd(spans[0])).toString());
    }
}
