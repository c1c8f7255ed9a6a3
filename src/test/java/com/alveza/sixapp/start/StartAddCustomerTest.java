package com.alveza.sixapp.start;

import static org.junit.Assert.assertTrue;

import com.alveza.stub.server.Backend;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;

/**
 * The start command's add-customer job, as {@link Start} runs it: from the launcher, sign up with
 * the SMS code the backend stand-in sent, open the customer list from the Me tab, add a customer
 * and see its name in the list.
 */
public class StartAddCustomerTest {
    static final String CLICKS = "btn_right,tv_now,btn_me,btn_login,ll_register,et_phone=13800000000,tv_get_code,"
            + "et_valid_code=@sms,cb_agreement,tv_sign_in,et_real_name=\u674e\u96f7,tv_company,tv_name,bt_submit,"
            + "rl_container,btn_right,ed_name=\u738b\u82b3,btn_right,back";

    @Test
    public void addedCustomerIsShownInTheCustomerList() throws Exception {
        Start.backend = Backend.start(0);
        System.setProperty("sixapp.server", "http://127.0.0.1:" + Start.backend.port());
        System.setProperty("clicks", CLICKS);
        System.setProperty("screenshot", "target/add-customer.png");
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setOut(new PrintStream(printed, true, StandardCharsets.UTF_8));
        Result result;
        try {
            result = new JUnitCore().run(StartScreen.class);
        } finally {
            System.setOut(out);
            Start.backend.stop();
        }
        String shown = printed.toString(StandardCharsets.UTF_8);
        System.out.println(shown);
        assertTrue(result.getFailures().toString(), result.wasSuccessful());
        String screen = shown.substring(shown.lastIndexOf("screen: "));
        assertTrue(screen, screen.startsWith("screen: com.alveza.sixapp.custom.ui.activity.CustomActivity\n"));
        assertTrue(screen, screen.contains("\n  \u738b\u82b3\n"));
    }
}
