package com.alveza.sixapp.custom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import com.alveza.sixapp.R;
import com.alveza.sixapp.custom.ui.activity.CardListActivity;
import com.alveza.sixapp.domain.ServiceManager;
import com.alveza.sixapp.domain.store.CardStore;
import com.alveza.sixapp.entity.CardItemData;
import com.alveza.sixapp.entity.RecordCardBean;
import com.alveza.sixapp.ui.adapter.recyclerAdapter.CardRecAdapter;
import com.alveza.stub.server.Backend;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.concurrent.Executors;

/**
 * The cards job: the card list of a holiday shows the cards the server offers, and a card made
 * from one of them with a blessing (as the card-making screen sends it through the card store) is
 * kept by the server and answered with its greeting record.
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
    public void holidayCardsAreListedAndACardMadeFromOneIsKept() throws Exception {
        backend.answer("GET", "/bxr/app/greetingcard/3", "{\"greeting_cards\":["
                + "{\"id\":31,\"name\":\"Lanterns\",\"holiday_id\":3,\"thumbnail_url\":\"\",\"default_blessing\":\"Happy Lantern Festival\"},"
                + "{\"id\":32,\"name\":\"Moon\",\"holiday_id\":3,\"thumbnail_url\":\"\",\"default_blessing\":\"A bright full moon\"}]}");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CardListActivity.class)
                .putExtra("loadType", CardListActivity.LOAD_TYPE_HOLIDAY).putExtra("cardType", 3);
        CardListActivity activity = Robolectric.buildActivity(CardListActivity.class, intent).setup().get();
        RecyclerView cards = activity.findViewById(R.id.rv_card);
        for (int i = 0; i < 200 && (cards.getAdapter() == null || cards.getAdapter().getItemCount() < 2); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        List<?> items = ((CardRecAdapter) cards.getAdapter()).getDataList();
        assertEquals(2, items.size());
        CardItemData first = (CardItemData) items.get(0);
        assertEquals("Lanterns", first.itemData.getName());
        assertEquals("Happy Lantern Festival", first.itemData.getDefaultBlessing());

        RecordCardBean made = Executors.newSingleThreadExecutor().submit(() -> ServiceManager.get(CardStore.class)
                .makeCard("Wishing you a bright year", null, "\u5f20\u4f1f", first.itemData.getId(), 3, 0)).get();
        assertEquals("Wishing you a bright year", made.getGreeting_record().getBlessing());
        assertEquals(31, made.getGreeting_record().getGreeting_card_id());
        assertTrue(backend.items("/bxr/app/greetingcard/record").contains("Wishing you a bright year"));
    }
}
