package com.alveza.sixapp.custom;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.alveza.sixapp.R;
import com.alveza.sixapp.custom.entity.Custom;
import com.alveza.sixapp.custom.manager.CustomsManager;
import com.alveza.sixapp.custom.ui.activity.FollowEditActivity;
import com.alveza.sixapp.domain.ServiceManager;
import com.alveza.sixapp.domain.store.CustomerStore;
import com.alveza.stub.server.Backend;
import com.google.gson.JsonParser;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.BooleanSupplier;

/**
 * Follow-up records of a customer: the edit screen (route crm/customer/editFollow, type 3, as the
 * archive's record list opens it) changes a record on the server, and the list's delete button
 * (CustomsManager.deleteFollow2) removes it there.
 */
@RunWith(RobolectricTestRunner.class)
public class FollowEditTest {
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

    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertTrue(done.getAsBoolean());
    }

    @Test
    public void editedFollowUpIsChangedAndDeletedOneIsGone() throws Exception {
        SignedUpAgent.returning();
        CustomerStore store = ServiceManager.get(CustomerStore.class);
        Custom custom = new Custom();
        custom.name = "\u5f20\u4f1f";
        custom.ssoId = "7";
        ExecutorService io = Executors.newSingleThreadExecutor();
        long customerId = io.submit(() -> store.addCustomer(custom, null).body().customer.customerId).get();
        io.submit(() -> store.addFollow(customerId, "First visit", System.currentTimeMillis())).get();
        String path = "/bxr/app/customer/" + customerId + "/follows";
        long followId = new JsonParser().parse(backend.items(path)).getAsJsonArray().get(0)
                .getAsJsonObject().get("id").getAsLong();

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FollowEditActivity.class)
                .putExtra("customer_id", customerId).putExtra("customer_name", custom.name)
                .putExtra("content", "First visit").putExtra("id", followId)
                .putExtra("type", FollowEditActivity.MODE_EDIT);
        ActivityController<FollowEditActivity> edit = Robolectric.buildActivity(FollowEditActivity.class, intent).setup();
        ((EditText) edit.get().findViewById(R.id.et_content)).setText("Second visit, signed up");
        edit.get().getRightButtonView().performClick();
        await(() -> edit.get().isFinishing());
        assertTrue(backend.items(path).contains("Second visit, signed up"));
        assertFalse(backend.items(path).contains("First visit"));

        CustomsManager.getInstance().deleteFollow2(customerId, followId);
        await(() -> !backend.items(path).contains("Second visit"));
    }
}
