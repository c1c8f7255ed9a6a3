/*
 * Opens the license and change-password screens with Robolectric and types into their fields
 * through setText, which runs the EditText input filters. The real-name field drops Latin text and
 * keeps Chinese. The password field drops text containing Chinese and keeps ASCII. A local
 * Backend, reached through the "sixapp.server" property, runs while the screens start.
 */
package com.alveza.base.filter;

import static org.junit.Assert.assertEquals;

import android.widget.EditText;

import com.alveza.sixapp.R;
import com.alveza.sixapp.ui.activity.ChangePasswordActivity;
import com.alveza.sixapp.ui.activity.MeLicenseActivity;
import com.alveza.stub.server.Backend;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The input filters of com.alveza.base on the screens that use them: a real name takes Chinese
 * only (up to 6 characters), a password takes no Chinese.
 */
@RunWith(RobolectricTestRunner.class)
public class InputFiltersTest {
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
    public void realNameTakesChineseOnly() {
        MeLicenseActivity license = Robolectric.buildActivity(MeLicenseActivity.class).setup().get();
        EditText name = license.findViewById(R.id.et_real_name);
        // The filter rejects the text as a whole, so nothing of "Li Lei" remains, not even the
        // space.
        name.setText("Li Lei");
        assertEquals("", name.getText().toString());
        name.setText("李雷");
        assertEquals("李雷", name.getText().toString());
    }

    @Test
    public void passwordTakesNoChinese() {
        ChangePasswordActivity change = Robolectric.buildActivity(ChangePasswordActivity.class).setup().get();
        EditText password = change.findViewById(R.id.et_password);
        // Mixed text is dropped entirely; the digits of "密码123" do not survive either.
        password.setText("密码123");
        assertEquals("", password.getText().toString());
        password.setText("secret123");
        assertEquals("secret123", password.getText().toString());
    }
}
