/*
 * Drives the card screens against the local backend. The first test opens a holiday's card list
 * and reads the adapter's data back from the server's answer. The second test signs up, then
 * rebuilds Fresco so it can decode a generated PNG on the JVM, and opens a birthday list whose two
 * cards both point at that file. It taps the second tile and builds the card screen from the
 * intent the list started. There it checks the position, blessing, name and picture, and then
 * waits for the share request body to reach the backend.
 */
package com.alveza.sixapp.custom;

import static com.alveza.sixapp.custom.SignedUpAgent.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.alveza.sixapp.R;
import com.alveza.sixapp.custom.ui.activity.CardListActivity;
import com.alveza.sixapp.custom.ui.activity.MakeCardNewActivity;
import com.alveza.sixapp.entity.CardItemData;
import com.alveza.sixapp.ui.adapter.recyclerAdapter.CardRecAdapter;
import com.alveza.sixapp.ui.widget.RollViewPager.RollPagerView;
import com.alveza.stub.server.Backend;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.bitmaps.SimpleBitmapReleaser;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.core.MemoryChunkType;
import com.facebook.imagepipeline.image.CloseableStaticBitmap;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The cards job: the card list of a holiday shows the cards the server offers, and a card tapped in
 * a list is made on the card screen and sent to the server.
 */
@RunWith(RobolectricTestRunner.class)
public class CardListTest {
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
    public void holidayCardsAreListed() throws Exception {
        // The path ends in 3, the cardType passed below, and the answer lists two cards for that
        // holiday.
        backend.answer("GET", "/bxr/app/greetingcard/3", "{\"greeting_cards\":["
                + "{\"id\":31,\"name\":\"Lanterns\",\"holiday_id\":3,\"thumbnail_url\":\"\",\"default_blessing\":\"Happy Lantern Festival\"},"
                + "{\"id\":32,\"name\":\"Moon\",\"holiday_id\":3,\"thumbnail_url\":\"\",\"default_blessing\":\"A bright full moon\"}]}");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CardListActivity.class)
                .putExtra("loadType", CardListActivity.LOAD_TYPE_HOLIDAY).putExtra("cardType", 3);
        CardListActivity activity = Robolectric.buildActivity(CardListActivity.class, intent).setup().get();
        RecyclerView cards = activity.findViewById(R.id.rv_card);
        // Waits for at least two items; the next assert then requires exactly two.
        await(() -> cards.getAdapter() != null && cards.getAdapter().getItemCount() >= 2);
        // The data list is read back as plain objects and cast one item at a time.
        List<?> items = ((CardRecAdapter) cards.getAdapter()).getDataList();
        assertEquals(2, items.size());
        CardItemData first = (CardItemData) items.get(0);
        assertEquals("Lanterns", first.itemData.getName());
        assertEquals("Happy Lantern Festival", first.itemData.getDefaultBlessing());
    }

    /**
     * Making a card through its screen: a tap on the second birthday card of the list opens, by the
     * route crm/card, the card screen on that card (its picture, blessing and the customer's name),
     * and its share button sends the card made from it to the server.
     */
    @Test
    public void aCardTappedInTheListIsMadeOnTheCardScreen() throws Exception {
        // Signs up with this phone number before the card screen is used.
        SignedUpAgent.signUp("13800000081");
        // the JVM has no Fresco native library and its BitmapFactory fills no reused bitmap: the image
        // pipeline keeps its bytes in Java memory and decodes with BitmapFactory alone
        Fresco.shutDown();
        // shutDown comes first, so this initialize builds the pipeline afresh with the
        // configuration below.
        Fresco.initialize(RuntimeEnvironment.getApplication(), ImagePipelineConfig.newBuilder(RuntimeEnvironment.getApplication())
                .setMemoryChunkType(MemoryChunkType.BUFFER_MEMORY)
                .setImageDecoder((image, length, quality, options) -> new CloseableStaticBitmap(
                        BitmapFactory.decodeStream(image.getInputStream()), SimpleBitmapReleaser.getInstance(), quality, 0))
                .build());
        // A blank 60 × 100 PNG in the cache directory, which both cards reference by its file URI.
        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "card.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            // PNG is lossless, so Android ignores the quality value 100.
            Bitmap.createBitmap(60, 100, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The birthday list's answer: two cards with ids 40 and 41, sharing one picture.
        backend.answer("GET", "/bxr/app/greetingcard/0", "{\"greeting_cards\":["
                + "{\"id\":40,\"name\":\"Cake\",\"thumbnail_url\":\"\",\"image_url\":\"" + Uri.fromFile(picture) + "\",\"default_blessing\":\"Happy birthday to you\"},"
                + "{\"id\":41,\"name\":\"Snow\",\"thumbnail_url\":\"\",\"image_url\":\"" + Uri.fromFile(picture) + "\",\"default_blessing\":\"Warm wishes for the winter\"}]}");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CardListActivity.class)
                .putExtra("loadType", CardListActivity.LOAD_TYPE_BIRTHDAY).putExtra("title", "\u674e\u5a1c");
        ActivityController<CardListActivity> list = Robolectric.buildActivity(CardListActivity.class, intent).setup();
        RecyclerView cards = list.get().findViewById(R.id.rv_card);
        List<View> tiles = new ArrayList<>();
        // The tile list is rebuilt on each poll because the RecyclerView's children change as it
        // lays out; only children holding an iv_card view count, and the wait ends at exactly two.
        await(() -> {
            tiles.clear();
            for (int i = 0; i < cards.getChildCount(); i++) {
                if (cards.getChildAt(i).findViewById(R.id.iv_card) != null) tiles.add(cards.getChildAt(i).findViewById(R.id.iv_card));
            }
            return tiles.size() == 2;
        });
        // The second tile is card 41, which the screen should show as position 2 of 2.
        tiles.get(1).performClick();
        // Paused, as the list would be when the card screen opens over it.
        list.pause();

        // Robolectric records the started activity instead of launching it, so the card screen is
        // built from this intent.
        Intent opened = shadowOf(list.get()).getNextStartedActivity();
        assertEquals(MakeCardNewActivity.class.getName(), opened.getComponent().getClassName());
        MakeCardNewActivity screen = Robolectric.buildActivity(MakeCardNewActivity.class, opened).setup().get();
        assertEquals("2/2", ((TextView) screen.findViewById(R.id.tv_position)).getText().toString());
        ViewPager pager = ((RollPagerView) screen.findViewById(R.id.vp_cards)).getViewPager();
        // Pager pages are tagged with zero-based indexes, so tag 1 is the second card; pages
        // appear only after layout, hence the wait.
        await(() -> pager.findViewWithTag(1) != null);
        View card = pager.findViewWithTag(1);
        assertEquals("Warm wishes for the winter", ((EditText) card.findViewById(R.id.make_card_edit_blessings_editText)).getText().toString());
        assertEquals("\u674e\u5a1c", ((EditText) card.findViewById(R.id.make_card_edit_to_name_editText)).getText().toString());
        // The picture arrives through the Fresco pipeline configured above, so it is awaited too.
        await(() -> ((ImageView) card.findViewById(R.id.make_card_edit_pic)).getDrawable() != null);

        screen.findViewById(R.id.ll_share).performClick();
        // The share request's body is polled until the blessing appears in it.
        await(() -> backend.items("/bxr/app/greetingcard/record").contains("Warm wishes for the winter"));
        String sent = backend.items("/bxr/app/greetingcard/record");
        // Id 41 and the customer's name confirm that the tapped card, addressed to that customer,
        // was sent.
        assertTrue(sent.contains("\"greeting_card_id\":41") && sent.contains("\u674e\u5a1c"));
        // Going back from the card screen finishes it.
        screen.onBackPressed();
        assertTrue(screen.isFinishing());
    }
}
