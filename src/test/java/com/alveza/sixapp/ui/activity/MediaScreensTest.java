/*
 * Robolectric tests for single screens. Each screen is either built directly from an intent or
 * reached through Router from a bare activity, and a local Backend server answers the few screens
 * that call the server. Before each test, returningUser marks the agreement as accepted and runs
 * initConfig, so every screen starts as it would for a returning user. await advances the main
 * looper's clock in every round, so tasks posted with a delay also run; other tests idle the
 * looper once. Photos is registered under the media store authority and serves rows that the
 * photo-picker test fills in.
 */
package com.alveza.sixapp.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.viewpager.widget.ViewPager;

import com.alveza.ad.AdApplicationLike;
import com.alveza.base.preference.PreferenceManager;
import com.alveza.sixapp.AccountManager;
import com.alveza.sixapp.R;
import com.alveza.sixapp.XRKApplicationLike;
import com.alveza.sixapp.data.net.dto.AdvDto;
import com.alveza.sixapp.entity.Advertisement;
import com.alveza.sixapp.entity.VideoInfo;
import com.alveza.sixapp.router.Router;
import com.alveza.sixapp.router.RouterConstants;
import com.alveza.sixapp.store.DatabaseManager;
import com.alveza.sixapp.ui.fragment.AppGuideFragment;
import com.alveza.sixapp.ui.fragment.BindPhoneFragment;
import com.alveza.sixapp.ui.widget.TitleActionBar;
import com.alveza.stub.server.Backend;
import com.facebook.react.ReactRootView;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.function.BooleanSupplier;

/**
 * The media and info screens: the explanation image, a web page by route, the video player, the
 * photo picker, about-us with the introduction, binding a phone, the ID-card step, the React host,
 * the sign guide, and the splash screen going on to the main screen when the ad SDK has no ad.
 */
@RunWith(RobolectricTestRunner.class)
public class MediaScreensTest {
    /**
     * Shared by the tests that need a server reply: the ID-card upload and the sign guide script
     * answers, and the other tests set none.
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
     * Runs before each test. The agreement flag must be set before initConfig, so the app's
     * services start as they would for a user who has already accepted it.
     */
    @Before
    public void returningUser() {
        AccountManager.getInstance().updateVersionCodes();
        PreferenceManager.setData("pref_secret_agreement_dialog_showed", true);
        XRKApplicationLike.getInitInstance().initConfig(XRKApplicationLike.getInstance());
    }

    /**
     * Unlike a plain idle, idleFor moves the looper clock ahead 100 ms per round, so delayed tasks
     * come due. The 200 rounds give 20 seconds of looper time and at least 10 seconds of real time
     * before the final assertion fails the test.
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }
        assertTrue(done.getAsBoolean());
    }

    /**
     * Navigates from a throwaway activity and returns the intent the router started. It fails the
     * test at once if the URL started nothing.
     */
    private static Intent routed(String url) {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        Router.forUrl(from, url).navigate();
        Intent next = shadowOf(from).getNextStartedActivity();
        assertNotNull(next);
        return next;
    }

    @Test
    public void explanationImageOpensUnderItsTitleBar() {
        // With type extra 2 the screen is expected to show the title and drawable asserted below.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ImageActivity.class).putExtra("type", 2);
        ImageActivity activity = Robolectric.buildActivity(ImageActivity.class, intent).setup().get();
        assertTrue(!activity.isFinishing());
        TitleActionBar bar = (TitleActionBar) activity.getTitleActionBar();
        assertEquals("说明", ((TextView) bar.findViewById(R.id.titleText)).getText().toString());
        ImageView image = activity.findViewById(R.id.image_view);
        assertEquals(R.drawable.main_account_detail_continuousbd, shadowOf(image.getDrawable()).getCreatedFromResId());
        // The image's layout width must equal the display width in pixels, so the picture spans
        // the whole screen.
        assertEquals(activity.getResources().getDisplayMetrics().widthPixels, image.getLayoutParams().width);
    }

    @Test
    public void webRouteLoadsTheGivenUrl() {
        String page = "https://m.vendor.example/news/7.html";
        // The page address is URL-encoded into the url query parameter so its own slashes and dots
        // survive routing, and the web view must load the decoded original.
        Intent next = routed(RouterConstants.buildUri(RouterConstants.WEB) + "?url=" + Uri.encode(page));
        assertEquals(WebActivity.class.getName(), next.getComponent().getClassName());
        WebActivity web = Robolectric.buildActivity(WebActivity.class, next).setup().get();
        WebView view = web.findViewById(R.id.wv_web_view);
        assertEquals(page, shadowOf(view).getLastLoadedUrl());
    }

    @Test
    public void webPageThatNeedsSignInWaitsForItWhenSignedOut() {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        WebActivity.start(from, 1, "https://m.vendor.example/renew/7.html", "续保提醒");
        WebActivity web = Robolectric.buildActivity(WebActivity.class, shadowOf(from).getNextStartedActivity()).setup().get();
        // No user is signed in, so the page opened through start must not reach the web view: no
        // URL may be recorded as loaded.
        assertNull(shadowOf((WebView) web.findViewById(R.id.wv_web_view)).getLastLoadedUrl());
    }

    @Test
    public void videoScreenPlaysTheGivenVideo() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoActivity.class)
                .putExtra("Videoinfo", new VideoInfo("https://m.vendor.example/v.mp4", "Intro", ""));
        VideoActivity activity = Robolectric.buildActivity(VideoActivity.class, intent).setup().get();
        assertEquals("Intro", ((TextView) activity.findViewById(R.id.tv_title)).getText().toString());
        VideoView video = activity.findViewById(R.id.surface_view);
        assertEquals("https://m.vendor.example/v.mp4", shadowOf(video).getVideoURIString());
        // Robolectric's VideoView never prepares media by itself, so the test fires the registered
        // prepared listener and then expects playback to have started.
        shadowOf(video).getOnPreparedListener().onPrepared(new MediaPlayer());
        assertTrue(video.isPlaying());
    }

    /** The phone's media store, holding the photos a test puts in it. */
    public static class Photos extends ContentProvider {
        /**
         * Set by the test before the provider is registered. Every query returns this same cursor
         * whatever URI, projection, selection or order it asks for, so the picker sees exactly
         * these rows.
         */
        static MatrixCursor rows;

        @Override
        public boolean onCreate() {
            // Returning true reports the provider as loaded, so Robolectric can register it.
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            return rows;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        /**
         * Writes are not supported: insert returns null and delete and update report zero rows.
         */
        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void photoPickerListsThePhonesPhotosByAlbum() throws Exception {
        // Three columns: the image id, the file path and the album (bucket) name that the picker
        // groups by.
        Photos.rows = new MatrixCursor(new String[]{MediaStore.Images.ImageColumns._ID,
                MediaStore.Images.ImageColumns.DATA, MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME});
        Photos.rows.addRow(new Object[]{3, "/sdcard/DCIM/Camera/c.jpg", "Camera"});
        Photos.rows.addRow(new Object[]{2, "/sdcard/Pictures/Shots/b.png", "Shots"});
        // Three photos in all: two in Camera and one in Shots. The grid shows 3, and choosing the
        // Camera album leaves 2.
        Photos.rows.addRow(new Object[]{1, "/sdcard/DCIM/Camera/a.jpg", "Camera"});
        // Registered under the media store authority, so the picker's queries for MediaStore URIs
        // reach Photos.
        Robolectric.setupContentProvider(Photos.class, MediaStore.AUTHORITY);

        PhotoPickerActivity picker = Robolectric.buildActivity(PhotoPickerActivity.class).setup().get();
        GridView grid = picker.findViewById(R.id.grid);
        // The photos load off the main thread, so the grid count is polled until all three rows
        // have arrived.
        await(() -> grid.getAdapter().getCount() == 3);
        picker.findViewById(R.id.tv_album).performClick();
        Dialog albums = ShadowDialog.getLatestDialog();
        assertTrue(albums.isShowing());
        ListView list = albums.findViewById(R.id.listview);
        assertEquals(3, list.getAdapter().getCount()); // all photos, Camera, Shots
        // Position 1 is Camera, which follows "all photos" in the album list, so the grid must
        // narrow to Camera's 2 photos.
        list.performItemClick(null, 1, 0);
        assertEquals(2, grid.getAdapter().getCount());
    }

    @Test
    public void aboutUsShowsTheVersionAndOpensTheIntroduction() {
        AboutUsActivity about = Robolectric.buildActivity(AboutUsActivity.class).setup().get();
        assertEquals("7.33.1  build 11559", ((TextView) about.findViewById(R.id.tv_version)).getText().toString());
        about.findViewById(R.id.rl_introduce).performClick();
        Intent next = shadowOf(about).getNextStartedActivity();
        assertEquals(IntroduceActivity.class.getName(), next.getComponent().getClassName());

        IntroduceActivity intro = Robolectric.buildActivity(IntroduceActivity.class, next).setup().get();
        // Idling lets the pager build its pages before they are counted and the first page is
        // inspected.
        shadowOf(Looper.getMainLooper()).idle();
        ViewPager pages = intro.findViewById(R.id.vp_images);
        assertEquals(5, pages.getAdapter().getCount());
        // opened from settings: no "enter the app" button
        assertEquals(View.GONE, pages.getChildAt(0).findViewById(R.id.tv_now).getVisibility());
    }

    @Test
    public void introductionShowsOneGuideAfterTheScreenIsRecreated() {
        ActivityController<IntroduceActivity> intro = Robolectric.buildActivity(IntroduceActivity.class).setup();
        // recreate tears the activity down and rebuilds it from saved state. If onCreate added a
        // guide fragment every time, the restored one and a new one would both be present, so the
        // count must stay at one.
        intro.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, intro.get().getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof AppGuideFragment).count());
    }

    @Test
    public void bindPhoneRouteOpensTheBindFormForTheWeChatAccount() {
        Intent next = routed(RouterConstants.buildUri(RouterConstants.BIND_PHONE));
        assertEquals(BindPhoneActivity.class.getName(), next.getComponent().getClassName());
        // The routed intent carries no account ids, so they are added before building. The extras
        // union_id and open_id must reach the form as the arguments unionid and openid.
        next.putExtra("union_id", "u-1").putExtra("open_id", "o-1");
        BindPhoneActivity bind = Robolectric.buildActivity(BindPhoneActivity.class, next).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(bind.getString(R.string.title_bind_phone), bind.getTitle().toString());
        // The form is looked up by the tag REGISTER, so the activity must add it under that tag.
        BindPhoneFragment form = (BindPhoneFragment) bind.getSupportFragmentManager().findFragmentByTag("REGISTER");
        assertNotNull(form);
        assertEquals("u-1", form.getArguments().getString("unionid"));
        assertEquals("o-1", form.getArguments().getString("openid"));
        assertNotNull(form.getView());
    }

    @Test
    public void idCardStepAsksForThePhonesIdCardAndCancelCloses() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UploadIDCardActivity.class)
                .putExtra("phone", "13800000077").putExtra("token", "t-77");
        UploadIDCardActivity upload = Robolectric.buildActivity(UploadIDCardActivity.class, intent).setup().get();
        assertEquals("身份信息登录", upload.getTitle().toString());
        // The confirm button starts disabled.
        assertTrue(!upload.findViewById(R.id.id_card_upload_confirm).isEnabled());
        // A tips dialog is showing as soon as the screen opens, and its left button must finish
        // the screen.
        Dialog tips = ShadowDialog.getLatestDialog();
        assertTrue(tips.isShowing());
        assertTrue(((TextView) tips.findViewById(R.id.tv_content)).getText().toString().contains("13800000077"));
        tips.findViewById(R.id.btn_left).performClick();
        assertTrue(upload.isFinishing());
    }

    @Test
    public void idCardUploadThatGivesNoAddressSaysItFailedAndTheSidesCanBePickedAgain() throws Exception {
        // The upload reply is a failure code with a message and no file address, so the screen has
        // nothing it could keep for the side.
        backend.answer("POST", "/bxr/system/file/upload", "{\"ret_code\":\"500\",\"msg\":\"上传失败\"}");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UploadIDCardActivity.class)
                .putExtra("phone", "13800000077").putExtra("token", "t-77");
        UploadIDCardActivity upload = Robolectric.buildActivity(UploadIDCardActivity.class, intent).setup().get();
        // The right button of the opening dialog is pressed instead of the left one, so the screen
        // stays open for the upload.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_right).performClick();
        // The camera and storage permissions are granted before the front side is clicked.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.CAMERA,
                android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
                android.Manifest.permission.READ_MEDIA_IMAGES);
        upload.findViewById(R.id.id_card_upload_front).performClick();
        // While a pick is in progress the front side cannot be clicked again.
        assertTrue(!upload.findViewById(R.id.id_card_upload_front).isEnabled());
        java.io.File picked = new java.io.File(upload.getCacheDir(), "front.png");
        // A real 60x40 PNG is written to the cache directory, so the screen receives a file it can
        // read and upload.
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(picked)) {
            android.graphics.Bitmap.createBitmap(60, 40, android.graphics.Bitmap.Config.ARGB_8888)
                    .compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        }
        // The pick result is handed straight to the screen, with the file's URI as its data.
        upload.onActivityResult(15, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        // The failure toast is shown only after the upload reply comes back, so the test polls for
        // it.
        await(() -> "上传失败,请重新选择文件上传".equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
        assertTrue(upload.findViewById(R.id.id_card_upload_front).isEnabled());
        // After the failure both sides are enabled again, so a new file can be picked for either
        // side.
        assertTrue(upload.findViewById(R.id.id_card_upload_back).isEnabled());
    }

    @Test
    public void reactHostOpensWithAnEmptyRootViewForTheApp() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ReactNativeActivity.class)
                .putExtra("original_url", "plan/home");
        ReactNativeActivity react = Robolectric.buildActivity(ReactNativeActivity.class, intent).setup().get();
        // The first child of the content frame must be the React root view itself, with no other
        // layout wrapped around it.
        View content = ((android.view.ViewGroup) react.findViewById(android.R.id.content)).getChildAt(0);
        assertTrue(content instanceof ReactRootView);
        ReactRootView root = (ReactRootView) content;
        assertEquals("APP", root.getJSModuleName());
        // No child views have been attached to the root.
        assertEquals(0, root.getChildCount());
        assertEquals("com.example.imbxr://plan/home", root.getAppProperties().getString("url"));
    }

    @Test
    public void signGuideShowsTheServersOfferAndItsButtonOpensTheEntrance() throws Exception {
        String entrance = "https://m.vendor.example/sign/entrance.html";
        // The answer gives a content image, a button image and the entrance URL that the button
        // must open.
        backend.answer("GET", "/bxr/xrk_certificate/info", "{\"ret_code\":\"200\",\"data\":{\"content\":"
                + "\"https://m.vendor.example/sign/c.png\",\"button\":\"https://m.vendor.example/sign/b.png\","
                + "\"entrance_url\":\"" + entrance + "\"}}");
        Intent next = routed(RouterConstants.buildUri(RouterConstants.REGISTER_SIGN_GUIDE));
        assertEquals(SignGuideActivity.class.getName(), next.getComponent().getClassName());
        SignGuideActivity guide = Robolectric.buildActivity(SignGuideActivity.class, next).setup().get();
        assertEquals(guide.getString(R.string.title_sign_guide),
                ((TextView) guide.findViewById(R.id.tv_title_bar_title)).getText().toString());
        View button = guide.findViewById(R.id.fiv_button);
        // The button gets its click listener only after the info reply has been handled, so the
        // test waits for that before clicking.
        await(() -> button.hasOnClickListeners());
        button.performClick();
        Intent web = shadowOf(guide).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        // The entrance address from the server reply is passed on unchanged as the web screen's
        // url extra.
        assertEquals(entrance, web.getStringExtra("url"));
    }

    @Test
    public void splashWithoutAnAdGoesOnToTheMainScreen() throws Exception {
        // The app guide is marked as done before launch.
        PreferenceManager.setData("pref_app_guide_complete", true);
        AdApplicationLike.initSdk("5001", "six", true);
        // the outer splash ad that the main screen cached on an earlier launch
        Advertisement ad = new Advertisement();
        ad.type = 1;
        ad.thirdAdvId = "887";
        ad.startedTime = 1;
        AdvDto cached = new AdvDto();
        cached.data = new ArrayList<>(Collections.singletonList(ad));
        // Saved under the key outer_splash_screen_adv_cache before StartActivity is built, so the
        // entry is already in the cache table at launch.
        DatabaseManager.getInstance().getCacheDao().save(cached, "outer_splash_screen_adv_cache");

        Application app = RuntimeEnvironment.getApplication();
        // The package's launch intent is used, so StartActivity opens the way a launcher would
        // start it.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        StartActivity start = Robolectric.buildActivity(StartActivity.class, launch).setup().get();
        // The splash screen finishes on its own once it moves on. Only after that is the next
        // started intent read, and it must be the main screen.
        await(() -> start.isFinishing());
        Intent next = shadowOf(start).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
    }
}
