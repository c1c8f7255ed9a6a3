/*
 * Tests PreferenceManager, initialized with the application before each test. Values saved with
 * setData come back through the getter of their own type. Saving null leaves the old value, a
 * getter of another type returns its default, and removeData deletes the key.
 */
package com.alveza.base.preference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PreferenceManagerTest {

    @Before
    public void setUp() {
        PreferenceManager.init(RuntimeEnvironment.getApplication());
    }

    @Test
    public void savedValuesAreReadBackByType() {
        PreferenceManager.setData("name", "agent");
        PreferenceManager.setData("count", 3);
        PreferenceManager.setData("read", true);

        assertEquals("agent", PreferenceManager.getStringData("name"));
        assertEquals(3, PreferenceManager.getIntData("count"));
        assertTrue(PreferenceManager.getBooleanData("read"));
    }

    @Test
    public void wrongTypeFallsBackToDefaultAndNullKeepsValue() {
        PreferenceManager.setData("count", 3);
        // Saving null is ignored rather than clearing the key, so 3 is still read back.
        PreferenceManager.setData("count", null);
        assertEquals(3, PreferenceManager.getIntData("count"));
        // The int stored under "count", read as a float, gives the default 0 rather than 3.0.
        assertEquals(0f, PreferenceManager.getFloatData("count"), 0f);

        PreferenceManager.removeData("count");
        assertFalse(PreferenceManager.contains("count"));
    }
}
