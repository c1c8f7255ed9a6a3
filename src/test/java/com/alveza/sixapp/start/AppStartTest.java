package com.alveza.sixapp.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;

import com.alveza.sixapp.AppContext;
import com.alveza.sixapp.R;
import com.alveza.sixapp.ui.activity.MainActivity;
import com.alveza.sixapp.ui.activity.StartActivity;
import com.alveza.stub.server.Backend;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import androidx.recyclerview.widget.RecyclerView;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    private static Backend backend;

    @BeforeClass
    public static void startBackend() throws Exception {
        backend = Backend.start(0);
        System.setProperty("sixapp.server", "http://127.0.0.1:" + backend.port());
    }

    @AfterClass
    public static void stopBackend() {
        backend.stop();
    }

    @Test
    public void launcherShowsTheAgreementThenTheGuideLeadsToTheMainTabs() {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof AppContext);
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(StartActivity.class.getName(), launch.getComponent().getClassName());

        StartActivity start = Robolectric.buildActivity(StartActivity.class, launch).setup().get();
        Dialog agreement = ShadowDialog.getLatestDialog();
        assertTrue(agreement.isShowing());
        agreement.findViewById(R.id.btn_right).performClick();
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);

        start.findViewById(R.id.tv_now).performClick();
        Intent next = shadowOf(start).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());

        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        for (int tab : new int[]{R.id.btn_home, R.id.btn_zdb, R.id.btn_learn, R.id.btn_me}) {
            assertNotNull(main.findViewById(tab));
        }
    }

    /**
     * The README's content file put into the backend: each of the four tabs gets the file's items
     * in the lists it fetches on opening (home: the plans; product: the insurance types and their
     * products; learn: the articles; me: the menus, after the customer entry the server holds).
     */
    @Test
    public void theContentFileFillsTheListsOfTheFourTabs() throws Exception {
        backend.load(new String(Files.readAllBytes(Paths.get("stubs/com/alveza/stub/server/content.json")), StandardCharsets.UTF_8));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        int[][] tabs = {{R.id.btn_home, R.id.recyclerview}, {R.id.btn_zdb, R.id.rv_filter, R.id.recyclerview},
                {R.id.btn_learn, R.id.recyclerview}, {R.id.btn_me, R.id.recyclerview}};
        for (int[] tab : tabs) {
            main.findViewById(tab[0]).performClick();
            for (int l = 1; l < tab.length; l++) {
                RecyclerView list = null;
                for (int i = 0; i < 50 && (list == null || list.getAdapter() == null || list.getAdapter().getItemCount() < 2); i++) {
                    ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
                    Thread.sleep(50);
                    list = main.getVisibleFragment().getView().findViewById(tab[l]);
                }
                assertTrue(main.getResources().getResourceEntryName(tab[0]), list.getAdapter().getItemCount() >= 2);
            }
        }
    }
}
