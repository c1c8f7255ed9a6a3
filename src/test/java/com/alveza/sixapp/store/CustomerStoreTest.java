package com.alveza.sixapp.store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Application;

import com.alveza.sixapp.AppContext;
import com.alveza.sixapp.custom.entity.Custom;
import com.alveza.sixapp.store.dao.CustomerDao;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;

/**
 * The local store job: a customer written through the greenDAO CustomerDao is in the database
 * file, and a store opened afresh (as on the next run) reads it back.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CustomerStoreTest {

    @Test
    public void customerIsKeptBetweenRuns() throws Exception {
        AppContext.init(RuntimeEnvironment.getApplication());
        Custom custom = new Custom();
        custom.customerId = 501L;
        custom.name = "\u97e9\u6885\u6885";
        custom.ssoId = "42";
        custom.type = 2;
        DatabaseManager.getInstance().getCustomerDao().insertOrReplace(custom);

        // the next run: a new manager opens the same database file
        Field instance = DatabaseManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);

        CustomerDao dao = DatabaseManager.getInstance().getCustomerDao();
        Custom read = dao.queryBuilder().where(CustomerDao.Properties.SsoId.eq("42")).unique();
        assertNotNull(read);
        assertEquals(Long.valueOf(501L), read.customerId);
        assertEquals("\u97e9\u6885\u6885", read.name);
    }
}
