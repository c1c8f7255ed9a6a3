/*
 * Drives the customer tag screen end to end against a stub server. A customer is saved and then
 * saved again with one tag, and the agent's tag list is copied from the stub into preferences
 * where the tag screen reads it. The screen then gets the stored customer; one click removes its
 * tag, and a typed tag is entered before saving. The checks compare the stub's tag list with the
 * tag id the stored customer carries.
 */
package com.alveza.sixapp.custom;

import static com.alveza.sixapp.custom.SignedUpAgent.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;

import com.alveza.sixapp.R;
import com.alveza.sixapp.custom.entity.Custom;
import com.alveza.sixapp.custom.entity.CustomTagData;
import com.alveza.sixapp.custom.ui.activity.CustomEditOrAddTagActivity;
import com.alveza.sixapp.ui.widget.TagView;
import com.alveza.base.preference.PreferenceManager;
import com.alveza.stub.server.Backend;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Customer tags: on the tag screen the agent unticks a tag the customer had and types a new one;
 * the server keeps the new tag among the agent's tags and the customer carries only it.
 */
@RunWith(RobolectricTestRunner.class)
public class CustomTagTest {
    /**
     * Shared by the single test; the tag list and the customer it holds are read back at the end.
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

    @Test
    public void untickedTagIsDroppedAndTypedTagIsAdded() throws Exception {
        SignedUpAgent.signUp("13800000041");
        Custom custom = new Custom();
        custom.name = "\u5468\u6770";
        // The returned customer is the one the update below starts from.
        Custom saved = SignedUpAgent.saved(custom);
        // the customer is given its tag as the tag screen gives one: an update sending it by name
        saved.labels = new ArrayList<>(Collections.singletonList(new CustomTagData("Old friend")));
        Custom stored = SignedUpAgent.saved(saved);
        // the agent's tags as the customer list keeps them after reading them from the server
        PreferenceManager.setData("custom_tags", "{\"ret_code\":\"200\",\"data\":" + backend.items("/bxr/app/customer/labels") + "}");

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CustomEditOrAddTagActivity.class).putExtra("custom", stored);
        ActivityController<CustomEditOrAddTagActivity> tags = Robolectric.buildActivity(CustomEditOrAddTagActivity.class, intent).setup();
        TagView selected = tags.get().findViewById(R.id.tag_select);
        TagView all = tags.get().findViewById(R.id.tag_all);
        // Polls until the customer's one existing tag shows among the selected tags.
        await(() -> selected.getTagChildView().size() == 1);
        // The first chip in the full list is taken to be the customer's existing tag, the only
        // agent tag at this point; clicking it unticks it.
        all.getTagChildView().get(0).performClick();
        assertEquals(0, selected.getTagChildView().size());
        EditText input = null;
        // The input field is found among the selected view's children; if none were present, input
        // would stay null and setText below would throw.
        for (int i = 0; i < ((ViewGroup) selected).getChildCount(); i++) {
            if (selected.getChildAt(i) instanceof EditText) input = (EditText) selected.getChildAt(i);
        }
        input.setText("VIP");
        tags.get().getRightButtonView().performClick();
        await(() -> tags.get().isFinishing());

        String agentTags = backend.items("/bxr/app/customer/labels");
        assertTrue(agentTags, agentTags.contains("VIP"));
        // Index 1 assumes the new tag follows the existing one in the agent's list, e.g. the
        // existing tag at 0 and the typed tag at 1.
        JsonObject vip = new JsonParser().parse(agentTags).getAsJsonArray().get(1).getAsJsonObject();
        JsonObject kept = new JsonParser().parse(backend.items("/bxr/app/customer")).getAsJsonArray().get(0).getAsJsonObject();
        // The customer's label must equal the new tag's id exactly, so the unticked tag's id
        // cannot still be present.
        assertEquals(kept.toString(), vip.get("id").getAsString(), kept.get("label").getAsString());
    }
}
