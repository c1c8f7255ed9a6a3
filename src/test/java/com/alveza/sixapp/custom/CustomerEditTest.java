/*
 * Covers the customer edit and info screens against a stub server. The first test saves a customer
 * with a phone and a birthday, and opens the edit screen with the stored row. It changes the name,
 * phone and phone type, then follows the save to the stub's record, the archive page and the info
 * page the edit screen started. The second test checks that a birthday of type 3 keeps its shown
 * lunar day name through the date picker. The third test reads the info page's certificate row
 * through its adapter, masked, unmasked by the right button, and masked again.
 */
package com.alveza.sixapp.custom;

import static com.alveza.sixapp.custom.SignedUpAgent.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.alveza.sixapp.AccountManager;
import com.alveza.sixapp.R;
import com.alveza.sixapp.custom.entity.Custom;
import com.alveza.sixapp.custom.manager.CustomsManager;
import com.alveza.sixapp.custom.ui.activity.CustomArchivesActivity;
import com.alveza.sixapp.custom.ui.activity.CustomEditOrAddActivity;
import com.alveza.sixapp.custom.ui.activity.CustomInfoActivity;
import com.alveza.sixapp.custom.ui.adapter.CustomCertInfoAdapter;
import com.alveza.sixapp.store.DatabaseManager;
import com.alveza.sixapp.store.entity.custom.CertInfo;
import com.alveza.sixapp.store.entity.custom.ContactInfo;
import com.alveza.stub.server.Backend;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.greenrobot.eventbus.EventBus;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;

/**
 * Editing a customer: the edit screen (opened from the customer's info page) shows the saved
 * birthday, and the agent changes the name, the phone number and its type and saves; the server
 * keeps the change, the screen goes back to the info page, which lists the phone with its type and
 * the birthday, and the archive page (route crm/archives) shows the new name with its four record
 * tabs.
 */
@RunWith(RobolectricTestRunner.class)
public class CustomerEditTest {
    /**
     * Shared by all three tests; the first test reads the stub's stored customer record back.
     */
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
     * Depth-first concatenation of every TextView's text, each followed by a newline. A TextView,
     * EditText included, ends the descent, and any other non-group view adds nothing. For example,
     * a layout holding TextView "a" and a frame with TextView "b" gives "a\nb\n".
     */
    private static String texts(View view) {
        if (view instanceof TextView) return ((TextView) view).getText() + "\n";
        StringBuilder all = new StringBuilder();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) all.append(texts(((ViewGroup) view).getChildAt(i)));
        }
        return all.toString();
    }

    @Test
    public void editedNameAndPhoneAreKeptAndShownOnTheArchive() throws Exception {
        SignedUpAgent.signUp("13800000031");
        // The subscriber is registered before the save so the event carrying the saved customer is
        // caught.
        SignedUpAgent.Saved saved = new SignedUpAgent.Saved();
        EventBus.getDefault().register(saved);
        Custom custom = new Custom();
        custom.name = "\u9648\u9759";
        custom.source = 2;
        custom.ssoId = AccountManager.getInstance().getUser().ssoid;
        custom.contactInfos = new ArrayList<>(Collections.singletonList(new ContactInfo(0, "13911110000")));
        // a birthday as the add screen's picker gives it
        custom.birthday = "1990-12-16";
        custom.birthdayType = 1;
        CustomsManager.getInstance().saveCustom(custom, null);
        await(() -> saved.custom != null);
        // The id is kept before the field is cleared, so later waits on the subscriber do not see
        // this stale customer.
        long customerId = saved.custom.customerId;
        saved.custom = null;
        // The edit screen gets the row as the local store keeps it after the save, not the object
        // built above.
        Custom stored = DatabaseManager.getInstance().getCustomerDao().findByCustomerId(customerId);

        // the info page's edit row opens the edit screen with the customer and its photos
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CustomEditOrAddActivity.class)
                .putExtra("custom", stored).putExtra("custom_photos", new ArrayList<>());
        ActivityController<CustomEditOrAddActivity> edit = Robolectric.buildActivity(CustomEditOrAddActivity.class, intent).setup();
        CustomEditOrAddActivity screen = edit.get();
        // The container holds one row per contact; the single saved phone must give exactly one
        // row.
        ViewGroup phones = screen.findViewById(R.id.ll_addPhone_container);
        assertEquals(1, phones.getChildCount());
        assertEquals("13911110000", ((EditText) phones.getChildAt(0).findViewById(R.id.ed_phone)).getText().toString());
        String birthday = ((TextView) screen.findViewById(R.id.tv_birthday)).getText().toString();
        // The "1990-12-16" value saved with type 1 has to come back formatted with 年, 月 and 日.
        assertTrue(birthday, birthday.contains("1990年12月16日"));
        ((EditText) screen.findViewById(R.id.ed_name)).setText("\u9648\u9759\u6021");
        ((EditText) phones.getChildAt(0).findViewById(R.id.ed_phone)).setText("13922220000");
        phones.getChildAt(0).findViewById(R.id.ll_title).performClick();
        // The type dialog opened by the click above is the latest dialog; its list offers the
        // phone types.
        ListView types = ShadowDialog.getLatestDialog().findViewById(R.id.type_listView);
        // The type constant is used as the list position, so this relies on the dialog listing
        // types in the order of their values.
        types.getAdapter().getView(ContactInfo.TypeWork, null, types).performClick();
        screen.getRightButtonView().performClick();
        // saved, the screen goes back to the info page with the saved customer
        await(() -> shadowOf(screen).peekNextStartedActivity() != null);
        // getNextStartedActivity consumes the intent that peekNextStartedActivity only looked at
        // in the wait above.
        Intent shownNext = shadowOf(screen).getNextStartedActivity();
        assertEquals(CustomInfoActivity.class.getName(), shownNext.getComponent().getClassName());
        // the info page it came from takes the saved customer (onNewIntent) and the form above it goes
        assertEquals(android.content.pm.ActivityInfo.LAUNCH_SINGLE_TASK, RuntimeEnvironment.getApplication()
                .getPackageManager().getActivityInfo(shownNext.getComponent(), 0).launchMode);
        EventBus.getDefault().unregister(saved);

        JsonObject kept = new JsonParser().parse(backend.items("/bxr/app/customer")).getAsJsonArray().get(0).getAsJsonObject();
        assertEquals(kept.toString(), "\u9648\u9759\u6021", kept.get("real_name").getAsString());
        // The first contact in the stored record must carry the edited number and the work type.
        JsonObject phone = kept.getAsJsonArray("contact_infos").get(0).getAsJsonObject();
        assertEquals("13922220000", phone.get("value").getAsString());
        assertEquals(ContactInfo.TypeWork, phone.get("type").getAsInt());

        // the archive page reads the customer again from the server
        Intent archive = new Intent(RuntimeEnvironment.getApplication(), CustomArchivesActivity.class)
                .putExtra("customer_id", String.valueOf(customerId));
        // A fresh archive activity has no local state from the edit, so the new name can only
        // arrive from the server.
        CustomArchivesActivity archives = Robolectric.buildActivity(CustomArchivesActivity.class, archive).setup().get();
        await(() -> "\u9648\u9759\u6021".equals(((TextView) archives.findViewById(R.id.tv_name)).getText().toString()));
        ViewPager tabs = archives.findViewById(R.id.vp_recode);
        assertEquals(4, tabs.getAdapter().getCount());
        // Index 2 is the third of the four record tabs.
        assertEquals("\u8ddf\u8fdb\u8bb0\u5f55", tabs.getAdapter().getPageTitle(2).toString());

        // the info page lists the phone under its type
        CustomInfoActivity infoPage = Robolectric.buildActivity(CustomInfoActivity.class, shownNext).setup().get();
        // Runs the main-thread work the page posted during setup before its rows are read.
        shadowOf(Looper.getMainLooper()).idle();
        String shown = texts(infoPage.findViewById(R.id.ll_phone));
        assertTrue(shown, shown.contains("13922220000"));
        // The expected label comes from the phone type dialog's own naming, so it matches whatever
        // that dialog shows.
        assertTrue(shown, shown.contains(com.alveza.sixapp.ui.dialog.CustomAddPhoneTypeDialog.getTypeName(ContactInfo.TypeWork)));
        String birthdayShown = ((TextView) infoPage.findViewById(R.id.tv_birthday)).getText().toString();
        assertTrue(birthdayShown, birthdayShown.contains("1990年12月16日"));
    }

    @Test
    public void aLunarBirthdayOnTheTwentiethKeepsItsNameInThePicker() throws Exception {
        SignedUpAgent.signUp("13800000032");
        Custom custom = new Custom();
        custom.name = "\u738b\u82b3";
        // An empty list rather than null, so the screen starts with no phone rows.
        custom.contactInfos = new ArrayList<>();
        // 29 February 2024 is the twentieth of the first lunar month
        Calendar day = Calendar.getInstance();
        // clear() drops the current time fields, so the value below is midnight of that date in
        // the default time zone.
        day.clear();
        day.set(2024, Calendar.FEBRUARY, 29);
        // Stored as milliseconds in a string, unlike the "1990-12-16" form the first test saves.
        custom.birthday = String.valueOf(day.getTimeInMillis());
        // With type 3, the shown text is checked for the lunar day name instead of a 年月日 date.
        custom.birthdayType = 3;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CustomEditOrAddActivity.class)
                .putExtra("custom", custom).putExtra("custom_photos", new ArrayList<>());
        CustomEditOrAddActivity screen = Robolectric.buildActivity(CustomEditOrAddActivity.class, intent).setup().get();
        TextView birthday = screen.findViewById(R.id.tv_birthday);
        assertTrue(birthday.getText().toString(), birthday.getText().toString().contains("\u6b63\u6708\u4e8c\u5341"));
        // the picker opens on that day and its OK keeps it
        birthday.performClick();
        // OK is pressed without moving the picker, so the text must stay the same day.
        ShadowDialog.getLatestDialog().findViewById(R.id.date_picker_ok).performClick();
        assertTrue(birthday.getText().toString(), birthday.getText().toString().contains("\u6b63\u6708\u4e8c\u5341"));
    }

    /** The number that the first certificate row shows, as the list binds it. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private static String certNumber(RecyclerView certs) {
        // Creates and binds a new holder for position 0, so the text reflects the adapter's
        // masking state at the moment of the call.
        RecyclerView.Adapter adapter = certs.getAdapter();
        RecyclerView.ViewHolder holder = adapter.createViewHolder(certs, adapter.getItemViewType(0));
        adapter.bindViewHolder(holder, 0);
        return ((TextView) holder.itemView.findViewById(R.id.tv_cert_number)).getText().toString();
    }

    @Test
    public void theInfoPageStarsTheIdNumberUntilTheToggleShowsIt() throws Exception {
        SignedUpAgent.signUp("13800000033");
        Custom named = new Custom();
        named.name = "\u5218\u6d0b";
        // The certificate is added only to this copy, never saved, so the info page shows what the
        // intent carries.
        Custom custom = SignedUpAgent.saved(named);
        custom.contactInfos = new ArrayList<>();
        CertInfo id = new CertInfo();
        id.setCatalogType(1);
        id.setCatalogValue("110101199003071234");
        custom.certInfos = new ArrayList<>(Collections.singletonList(id));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CustomInfoActivity.class).putExtra("custom", custom);
        CustomInfoActivity infoPage = Robolectric.buildActivity(CustomInfoActivity.class, intent).setup().get();
        RecyclerView certs = infoPage.findViewById(R.id.ll_cert);
        // Masked form keeps the first and last three characters: the 18-character number becomes
        // "110", twelve stars, then "234".
        assertEquals("110************234", certNumber(certs));
        // The right button shows the full number.
        infoPage.getRightButtonView().performClick();
        assertEquals("110101199003071234", certNumber(certs));
        // masking turned on through the adapter stars the number again
        ((CustomCertInfoAdapter) certs.getAdapter()).setMasked(true);
        assertEquals("110************234", certNumber(certs));
    }
}
