/*
 * Sends a rewarded question from the pay-confirm screen and follows the pay address the server
 * returns. It then checks the outcome through EventBus events collected by a small subscriber. The
 * subscriber is registered before the pay click and unregistered once a payment result arrives.
 * The test expects a non-zero result code, the screen still open, no deal event, and a request to
 * the pay path.
 */
package com.alveza.sixapp.learn;

import static com.alveza.sixapp.learn.LearnTestSupport.await;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;

import com.alveza.sixapp.R;
import com.alveza.sixapp.controller.event.PayReturnEvent;
import com.alveza.sixapp.learn.activity.MakeQuestionActivity;
import com.alveza.sixapp.learn.activity.PayConfirmActivity;
import com.alveza.sixapp.learn.event.ViewDealEvent;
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

import java.util.ArrayList;
import java.util.List;

/**
 * The paying job of learning (route learn/question/payConfirm): the rewarded question is sent to the
 * server, which gives a pay address; the payment goes through the pay stand-in, which answers
 * unpaid, so the screen stays open and no success is announced.
 */
@RunWith(RobolectricTestRunner.class)
public class LearnPayTest {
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

    public static class Events {
        PayReturnEvent pay;
        final List<ViewDealEvent> deals = new ArrayList<>();

        @Subscribe
        public void onPay(PayReturnEvent event) {
            pay = event;
        }

        @Subscribe
        public void onDeal(ViewDealEvent event) {
            deals.add(event);
        }
    }

    @Test
    public void payingForARewardedQuestionStaysUnpaid() throws Exception {
        backend.answer("POST", "/bxr/community/question", "{\"ret_code\":\"200\",\"data\":{\"question_id\":\"90\","
                + "\"pay_url\":\"http://127.0.0.1:" + backend.port() + "/pay/h5/90\"}}");
        Events events = new Events();
        // Registered before the click so that no event posted while paying is missed.
        EventBus.getDefault().register(events);
        Application app = RuntimeEnvironment.getApplication();
        // reward is passed as a float (5f), and type marks the question as a paid one.
        Intent intent = new Intent(app, PayConfirmActivity.class)
                .putExtra("type", MakeQuestionActivity.TYPE_PAY)
                .putExtra("reward", 5f)
                .putExtra("content", "How do I explain a waiting period to a customer?")
                .putExtra("context", "learn");
        PayConfirmActivity activity = Robolectric.buildActivity(PayConfirmActivity.class, intent).setup().get();
        activity.findViewById(R.id.tv_pay_now).performClick();
        await(() -> events.pay != null);
        // Unregistering here stops the default bus from holding this subscriber after the test.
        EventBus.getDefault().unregister(events);

        // A non-zero code is taken as not paid. With that code, the screen must stay open and no
        // ViewDealEvent may be posted.
        assertNotEquals(0, events.pay.payResultCode);
        assertFalse(activity.isFinishing());
        assertTrue(events.deals.isEmpty());
        // the pay address the server gave was followed
        assertTrue(backend.header("/pay/h5/90", "Host") != null);
    }
}
