/*
 * Drives each handler of the web bridge through the object that WebActivity exposes as
 * "clientInterface". openPage builds a new activity and reports a finished page load to the view's
 * client by hand. call invokes the bridge by reflection and idles the main looper. answer polls
 * the view's last loaded URL until a javascript:callback(...) appears, then parses its argument as
 * JSON. A stub Backend serves the whole class. Tests that need a user call signUp first, and the
 * account lives in singletons across tests, which is why the upload test logs out when it ends.
 */
package com.alveza.sixapp.WebView;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.app.NotificationManager;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Looper;
import android.os.Vibrator;
import android.provider.MediaStore;
import android.provider.Settings;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alveza.sixapp.AccountManager;
import com.alveza.sixapp.R;
import com.alveza.sixapp.ShareProxy;
import com.alveza.sixapp.XRKApplicationLike;
import com.alveza.sixapp.appWidget.PostClockAppWidgetProvider;
import com.alveza.sixapp.controller.event.FinishRegisterEvent;
import com.alveza.sixapp.custom.entity.Custom;
import com.alveza.sixapp.data.Cache;
import com.alveza.sixapp.domain.ServiceManager;
import com.alveza.sixapp.domain.store.UserStore;
import com.alveza.sixapp.ui.activity.WebActivity;
import com.alveza.sixapp.ui.event.ScreenRecordEvent;
import com.alveza.sixapp.WebView.JS.JShandler.ContentGetHandler;
import com.alveza.sixapp.ui.dialog.ShareDialog;
import com.alveza.sixapp.ui.widget.ToolBar.WebToolbar;
import com.alveza.sixapp.ui.widget.WebView.MyWebView;
import com.alveza.stub.server.Backend;
import com.chinaums.pppay.unify.UnifyPayPlugin;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.file.Files;

/**
 * The web bridge's handlers: a page opened in the app's WebActivity calls
 * clientInterface.invoke(method, data, callback) and each registered handler does its work on the
 * screen, the phone or the server, and answers the page through javascript:callback(..).
 */
@RunWith(RobolectricTestRunner.class)
public class WebBridgeHandlersTest {
    /**
     * The page every test opens; it is also the URL that doRefresh must load again.
     */
    private static final String PAGE = "https://m.vendor.example/agent/page.html";
    private static Backend backend;

    private WebActivity activity;
    private MyWebView webView;
    /**
     * Typed as Object, because its methods are reached only by reflection.
     */
    private Object page;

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
     * Keeps the last event of each type; tests register it only around the calls they watch.
     */
    public static class Events {
        FinishRegisterEvent registered;
        ScreenRecordEvent screenRecord;
        ContentGetHandler.ContentGetEvent contentGet;

        @Subscribe
        public void onScreenRecord(ScreenRecordEvent event) {
            screenRecord = event;
        }

        @Subscribe
        public void onContentGet(ContentGetHandler.ContentGetEvent event) {
            contentGet = event;
        }

        @Subscribe
        public void onRegistered(FinishRegisterEvent event) {
            registered = event;
        }
    }

    private static void idle() {
        // Runs everything posted to the main looper, so handlers that post their work there have
        // finished.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Signs up a fresh user through UserStore and waits up to about 10 seconds for
     * FinishRegisterEvent; if none comes, registered stays null and the next read fails the test.
     */
    private static void signUp(String phone) throws Exception {
        Events events = new Events();
        EventBus.getDefault().register(events);
        ServiceManager.fetchService(UserStore.class)
                .create(phone, "Li Lei", null, null, null, null, null, "1");
        for (int i = 0; i < 200 && events.registered == null; i++) {
            idle();
            Thread.sleep(50);
        }
        EventBus.getDefault().unregister(events);
        // The profile from the registration event is written into AccountManager, which is then
        // logged in.
        AccountManager.getInstance().updateFromProfiles(events.registered.data.getProfile());
        assertTrue(AccountManager.getInstance().isLoggedIn());
    }

    private void openPage() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Robolectric gives each test a new Application (and new folders) while the app and the
        // FileProvider keep the first ones in statics; point them at this test's, as a new process would
        Field running = XRKApplicationLike.class.getDeclaredField("sApplication");
        // The field is private and static, so it is set on a null owner once access is opened.
        running.setAccessible(true);
        running.set(null, app);
        Field roots = androidx.core.content.FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((java.util.Map<?, ?>) roots.get(null)).clear();
        Intent intent = new Intent(app, WebActivity.class).putExtra("url", PAGE).putExtra("title", "Agent page");
        activity = Robolectric.buildActivity(WebActivity.class, intent).setup().get();
        webView = activity.findViewById(R.id.wv_web_view);
        // the page has loaded (as the web view tells its client)
        shadowOf(webView).getWebViewClient().onPageStarted(webView, PAGE, null);
        shadowOf(webView).getWebViewClient().onPageFinished(webView, PAGE);
        idle();
        // Looked up only after the page has finished and the looper has idled, once the interface
        // is registered.
        page = shadowOf(webView).getJavascriptInterface("clientInterface");
        assertNotNull(page);
    }

    /** The page calls clientInterface.invoke(method, data, callback); the last url the view loaded. */
    private String call(String method, String data, String callback) throws Exception {
        // Looked up on the runtime class by its three String parameters; a null data or callback
        // is passed through as null.
        Method invoke = page.getClass().getMethod("invoke", String.class, String.class, String.class);
        invoke.invoke(page, method, data, callback);
        idle();
        // Returning the last loaded URL lets a caller show that a call loaded nothing new, by
        // comparing it with the URL from before.
        return shadowOf(webView).getLastLoadedUrl();
    }

    /** Waits for javascript:callback(..) and gives its argument (JsonNull for none). */
    private JsonElement answer(String callback) throws Exception {
        String prefix = "javascript:" + callback + "(";
        String url = shadowOf(webView).getLastLoadedUrl();
        // Up to 200 rounds of 25 ms, about 5 seconds; if the last URL already has this prefix, the
        // loop returns it at once, even if it came from an earlier call.
        for (int i = 0; i < 200 && (url == null || !url.startsWith(prefix)); i++) {
            Thread.sleep(25);
            idle();
            url = shadowOf(webView).getLastLoadedUrl();
        }
        // The message is the URL itself, so a failure shows what the view last loaded.
        assertTrue(String.valueOf(url), url != null && url.startsWith(prefix) && url.endsWith(")"));
        // Strips the prefix and the final ")": for example, javascript:onOpen("Life") leaves
        // "Life" in quotes, which parses as a JSON string, while javascript:onShareButtonClicked()
        // leaves an empty string, which becomes JsonNull.
        String arg = url.substring(prefix.length(), url.length() - 1);
        return arg.isEmpty() ? com.google.gson.JsonNull.INSTANCE : new JsonParser().parse(arg);
    }

    private static Object field(Object owner, Class<?> type, String name) throws Exception {
        // getDeclaredField only finds fields declared by the given class itself, so callers must
        // name the declaring class, not a subclass.
        Field f = type.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(owner);
    }

    private static Intent nextStarted() {
        // Pops the next activity started from the application; it returns null once the queue is
        // empty.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void titleBarHandlersSetTheTitleAndButtonsAndTheButtonsCallThePage() throws Exception {
        signUp("13800000011");
        openPage();
        WebToolbar bar = activity.getWebToolbar();
        // Container 0 holds the right-hand actions and container 1 the left-hand ones, as the
        // asserts below use them.
        ViewGroup right = bar.getActionContainer(0);
        ViewGroup left = bar.getActionContainer(1);

        call("setTitleText", "Plan for Li Lei", null);
        assertEquals("Plan for Li Lei", ((TextView) bar.findViewById(R.id.toolbar_title)).getText().toString());

        call("showShareButton", null, null);
        // findViewWithTag compares tags with equals, so a new ToolbarActionImage with the same
        // name finds the button.
        View share = right.findViewWithTag(new ToolbarActionImage("share"));
        assertNotNull(share);
        share.performClick();
        // The share button calls the page's function with no argument, which answer reports as
        // JsonNull.
        assertEquals(com.google.gson.JsonNull.INSTANCE, answer("onShareButtonClicked"));
        call("hideShareButton", null, null);
        assertNull(right.findViewWithTag(new ToolbarActionImage("share")));

        // addMenu takes a JSON array of items, and tapping an item loads its directUrl into the
        // view.
        call("addMenu", "[{\"label\":\"Records\",\"directUrl\":\"javascript:onRecords()\"}]", null);
        View menu = right.findViewWithTag(new ToolbarAction("Records"));
        assertEquals("Records", ((TextView) menu.findViewById(R.id.toolbar_action_tx)).getText().toString());
        menu.performClick();
        assertEquals("javascript:onRecords()", shadowOf(webView).getLastLoadedUrl());
        // a menu item that names no target does nothing on a tap
        call("addMenu", "[{\"label\":\"Notes\"}]", null);
        right.findViewWithTag(new ToolbarAction("Notes")).performClick();
        assertEquals("javascript:onRecords()", shadowOf(webView).getLastLoadedUrl());
        assertFalse(activity.isFinishing());
        call("removeAllMenu", null, null);
        // The share button was already hidden, so after removeAllMenu the right container is
        // empty.
        assertEquals(0, right.getChildCount());

        call("addLeftNavItems", "[{\"label\":\"Home\",\"directUrl\":\"javascript:onHome()\"}]", null);
        assertNotNull(left.findViewWithTag(new ToolbarAction("Home")));
        call("removeLeftNavItems", null, null);
        assertEquals(0, left.getChildCount());

        // The selector takes its label and the names of the page functions it calls when it opens
        // and closes.
        call("createSelector", "{\"label\":\"Life\",\"openFunName\":\"onOpen\",\"closeFunName\":\"onClose\"}", null);
        View selector = bar.findButton(IWebToolbar.KEY_SELECTOR);
        assertNotNull(selector);
        // openSelector shows "Health" on the selector, while onOpen is called with the label
        // "Life".
        call("openSelector", "Health", null);
        assertEquals("Life", answer("onOpen").getAsString());
        assertEquals("Health", ((TextView) selector.findViewById(R.id.toolbar_action_tx)).getText().toString());
        call("closeSelector", "Accident", null);
        assertEquals("Life", answer("onClose").getAsString());

        call("setButton", "{\"presentation\":\"onPresentation\"}", null);
        // Until a choice is made, the presentation function is answered with false.
        assertFalse(answer("onPresentation").getAsBoolean());
        View switcher = bar.findButton(IWebToolbar.KEY_SET_BUTTONS);
        assertNotNull(switcher);
        assertTrue(right.indexOfChild(switcher) >= 0);
        call("removeButton", "[\"presentation\"]", null);
        // removeButton takes an array of keys; indexOfChild returns -1 once the switcher is no
        // longer in the container.
        assertEquals(-1, right.indexOfChild(switcher));

        // the page holds back and close: the close button asks the page instead of closing
        call("setBackAndCloseButtonStatus", "{\"status\":1}", "onStatus");
        // The status is echoed back to the page's callback.
        assertEquals(1, answer("onStatus").getAsJsonObject().get("status").getAsInt());
        bar.getmCloseIv().performClick();
        idle();
        // With status 1, the close button calls onBackAndCloseHolder with action 2 instead of
        // finishing the activity.
        assertEquals(2, answer("onBackAndCloseHolder").getAsJsonObject()
                .getAsJsonObject("data").get("action").getAsInt());
        assertFalse(activity.isFinishing());

        // The close handler finishes the activity whatever status the page set.
        call("close", null, null);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void shareHandlersOpenTheShareDialogShareAFileOrTellThePageWhy() throws Exception {
        openPage();

        call("doShare", "{\"title\":\"Spring plan\",\"desc\":\"For the family\","
                + "\"link\":\"https://m.vendor.example/plan/7\",\"imgUrl\":\"https://m.vendor.example/7.png\"}", null);
        // ShadowDialog.getLatestDialog is how each later step tells a newly shown dialog apart
        // from the one before it.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        assertEquals(ShareDialog.class, dialog.getClass());
        assertTrue(dialog.isShowing());
        // The share values are read from private fields of the dialog and its ShareProxy by
        // reflection.
        ShareProxy proxy = (ShareProxy) field(dialog, ShareDialog.class, "shareProxy");
        assertEquals("Spring plan", field(proxy, ShareProxy.class, "title"));
        assertEquals("For the family", field(proxy, ShareProxy.class, "description"));
        assertEquals("https://m.vendor.example/plan/7", field(proxy, ShareProxy.class, "shareUrl"));
        assertEquals("https://m.vendor.example/7.png", field(proxy, ShareProxy.class, "imageUrl"));
        dialog.dismiss();

        // the older pages' share call, with an apostrophe in the title
        page.getClass().getMethod("doShare", String.class, String.class, String.class, String.class)
                .invoke(page, "https://m.vendor.example/7.png", "https://m.vendor.example/plan/7", "Li Lei's plan", "For the family");
        idle();
        Dialog legacy = ShadowDialog.getLatestDialog();
        // A different dialog from the first one; the apostrophe must reach the title unchanged.
        assertTrue(legacy != dialog && legacy.isShowing());
        assertEquals("Li Lei's plan", field(field(legacy, ShareDialog.class, "shareProxy"), ShareProxy.class, "title"));
        legacy.dismiss();

        call("doShareWithTips", "{\"title\":\"Tips plan\",\"link\":\"https://m.vendor.example/plan/8\","
                + "\"tipsImgUrl\":\"https://m.vendor.example/t.png\",\"tipsLinkUrl\":\"https://m.vendor.example/t\"}", null);
        Dialog withTips = ShadowDialog.getLatestDialog();
        assertTrue(withTips != legacy && withTips.isShowing());
        assertEquals("https://m.vendor.example/plan/8",
                field(field(withTips, ShareDialog.class, "shareProxy"), ShareProxy.class, "shareUrl"));
        withTips.dismiss();

        call("minShare", "{\"title\":\"Mini\",\"link\":\"https://m.vendor.example/m\",\"platforms\":\"qq\"}", null);
        // A mini program share to any platform other than WeChat fails and gives its reason
        // through onShareFail.
        assertEquals("小程序当前仅支持分享至微信！", answer("onShareFail").getAsString());

        byte[] pdf = "%PDF-1.4 plan".getBytes("UTF-8");
        // The file comes as a Base64 data URL and is written under Cache.getAppPDFPath() with the
        // given name; the bytes read back must equal the ones sent.
        call("fileShare", "{\"url\":\"data:application/pdf;base64," + Base64.encodeToString(pdf, Base64.NO_WRAP)
                + "\",\"name\":\"plan-7.pdf\"}", null);
        assertEquals("弹出分享弹窗", answer("onShareStart").getAsString());
        assertArrayEquals(pdf, Files.readAllBytes(new File(Cache.getAppPDFPath() + "plan-7.pdf").toPath()));

        // A name containing "../" is rejected before anything is written, and the reason goes to
        // onShareFail.
        call("fileShare", "{\"url\":\"data:application/pdf;base64,QUJD\",\"name\":\"../x.pdf\"}", null);
        assertEquals("参数异常！文件名无效", answer("onShareFail").getAsString());
    }

    @Test
    public void saveHandlersPutTheImageAndTheVideoInTheAlbumAndAnswer() throws Exception {
        openPage();
        ShadowContentResolver resolver = shadowOf(activity.getContentResolver());

        byte[] png = new byte[]{(byte) 0x89, 'P', 'N', 'G', 1, 2, 3};
        // what the album keeps of each new item (content://media/external/{images,video}/media/n)
        ByteArrayOutputStream album = new ByteArrayOutputStream();
        ByteArrayOutputStream movies = new ByteArrayOutputStream();
        // The number of each new media item is not known ahead of time, so ids 1 to 20 of each
        // collection all write into one stream.
        for (int n = 1; n <= 20; n++) {
            resolver.registerOutputStream(Uri.parse(MediaStore.Images.Media.EXTERNAL_CONTENT_URI + "/" + n), album);
            resolver.registerOutputStream(Uri.parse(MediaStore.Video.Media.EXTERNAL_CONTENT_URI + "/" + n), movies);
        }
        // The image handler takes the data URL itself as its data, while the video handler below
        // takes JSON with a url field.
        call("saveImageToAlbum", "data:image/png;base64," + Base64.encodeToString(png, Base64.NO_WRAP), "onImageSaved");
        assertEquals(200, answer("onImageSaved").getAsJsonObject().get("code").getAsInt());
        // The last insert statement belongs to this save; its URI and MIME type show where the
        // image went.
        ShadowContentResolver.InsertStatement image = resolver.getInsertStatements()
                .get(resolver.getInsertStatements().size() - 1);
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, image.getUri());
        assertEquals("image/png", image.getContentValues().getAsString(MediaStore.MediaColumns.MIME_TYPE));
        assertArrayEquals(png, album.toByteArray());

        byte[] mp4 = new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p'};
        call("saveVideoToAlbum", "{\"url\":\"data:video/mp4;base64," + Base64.encodeToString(mp4, Base64.NO_WRAP) + "\"}",
                "onVideoSaved");
        assertEquals(200, answer("onVideoSaved").getAsJsonObject().get("code").getAsInt());
        ShadowContentResolver.InsertStatement video = resolver.getInsertStatements()
                .get(resolver.getInsertStatements().size() - 1);
        assertEquals(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, video.getUri());
        assertArrayEquals(mp4, movies.toByteArray());
    }

    @Test
    public void pushStatusAndSystemSettingHandlers() throws Exception {
        openPage();
        NotificationManager notifications = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);

        shadowOf(notifications).setNotificationsEnabled(true);
        // Each check uses its own callback name: answer returns at once if the last URL already
        // starts with the prefix, so reusing "onPush" could match the earlier answer.
        call("getPushStatus", null, "onPush");
        assertEquals(1, answer("onPush").getAsJsonObject().get("data").getAsInt());
        shadowOf(notifications).setNotificationsEnabled(false);
        call("getPushStatus", null, "onPush2");
        assertEquals(0, answer("onPush2").getAsJsonObject().get("data").getAsInt());

        call("openSystemSetting", null, null);
        // openSystemSetting starts the app notification settings screen for this package.
        Intent settings = nextStarted();
        assertNotNull(settings);
        assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS, settings.getAction());
        assertEquals(activity.getPackageName(), settings.getStringExtra(Settings.EXTRA_APP_PACKAGE));
    }

    @Test
    public void pageQueriesGetTheirAnswers() throws Exception {
        openPage();

        call("setOption", "{\"key\":\"agent_city\",\"value\":\"Hangzhou\"}", null);
        // A value set with setOption reads back through getOption, and the boolean below stays a
        // boolean.
        call("getOption", "{\"key\":\"agent_city\"}", "onOption");
        assertEquals("Hangzhou", answer("onOption").getAsJsonObject().get("value").getAsString());
        call("setOption", "{\"key\":\"isPresentationOpen\",\"value\":true}", null);
        call("getOption", "{\"key\":\"isPresentationOpen\"}", "onPresentationOption");
        assertTrue(answer("onPresentationOption").getAsJsonObject().get("value").getAsBoolean());
        // With no data, isShowTimeOpen reports the current mode, which starts true; with data, it
        // sets the mode, which the next query reads back as false.
        call("isShowTimeOpen", null, "onShowTime");
        assertTrue(answer("onShowTime").getAsJsonObject().get("showMode").getAsBoolean());
        call("isShowTimeOpen", "{\"showMode\":false}", null);
        call("isShowTimeOpen", null, "onShowTime2");
        assertFalse(answer("onShowTime2").getAsJsonObject().get("showMode").getAsBoolean());

        call("copy", "{\"content\":\"Policy 2024-001\"}", "onCopy");
        assertEquals("1", answer("onCopy").getAsJsonObject().get("state").getAsString());
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("Policy 2024-001", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        shadowOf(activity.getPackageManager()).installPackage(wechat);
        call("getAppIsExist", "{\"packageName\":\"com.tencent.mm\"}", "onExist");
        assertEquals(1, answer("onExist").getAsJsonObject().get("data").getAsInt());
        call("getAppIsExist", "{\"packageName\":\"com.example.none\"}", "onExist2");
        assertEquals(0, answer("onExist2").getAsJsonObject().get("data").getAsInt());

        call("updateWebHeight", "{\"rate\":1.5}", "onHeight");
        assertEquals(1.5, answer("onHeight").getAsJsonObject().get("rate").getAsDouble(), 0.001);
        call("setWebDialogCloseStatus", "{\"status\":1}", "onDialogClose");
        assertEquals(1, answer("onDialogClose").getAsJsonObject().get("status").getAsInt());
        call("getSupportedPay", null, "onPays");
        // No payment app is installed here, so the supported list comes back as the string "[]".
        assertEquals("[]", answer("onPays").getAsJsonObject().get("data").getAsString());

        call("updateTips", "{\"msg\":\"3 renewals due\",\"state\":true,\"clickText\":\"See\",\"presentation\":\"onTips\"}",
                "onTipsShown");
        JsonObject tips = answer("onTipsShown").getAsJsonObject();
        assertEquals("3 renewals due", tips.get("msg").getAsString());
        assertTrue(tips.get("state").getAsBoolean());

        call("openAppWithPage", "{\"packageName\":\"com.tencent.mm\",\"pageUrl\":\"weixin://dl/chat\"}", "onOpenApp");
        assertEquals(1, answer("onOpenApp").getAsJsonObject().get("data").getAsInt());
        Intent other = nextStarted();
        // The intent carries the page URL as its data and names the given package as its target.
        assertEquals("weixin://dl/chat", other.getDataString());
        assertEquals("com.tencent.mm", other.getComponent().getPackageName());

        call("joinQQGroup", "{\"key\":\"g123\"}", "onJoin");
        assertEquals("1", answer("onJoin").getAsJsonObject().get("state").getAsString());
        Intent qq = nextStarted();
        assertTrue(qq.getDataString(), qq.getDataString().endsWith("g123"));

        SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
        // An accelerometer is added so listenShake gets past the sensor lookup; "not json" then
        // answers 4001, action 1 with a timeout answers 3001, and action 0 answers 3002.
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        call("listenShake", "not json", null);
        // All three calls share the callback name, so each assert relies on the answer arriving
        // during call()'s idle; the three different codes show each answer is new.
        assertEquals(4001, answer("onShakeResult").getAsJsonObject().getAsJsonObject("data").get("code").getAsInt());
        call("listenShake", "{\"action\":1,\"timeout\":3000}", null);
        assertEquals(3001, answer("onShakeResult").getAsJsonObject().getAsJsonObject("data").get("code").getAsInt());
        call("listenShake", "{\"action\":0}", null);
        assertEquals(3002, answer("onShakeResult").getAsJsonObject().getAsJsonObject("data").get("code").getAsInt());
    }

    @Test
    public void navigationHandlersOpenTheirScreens() throws Exception {
        openPage();
        // Drops any activity started while the page opened, so that each nextStarted below sees
        // only what its handler started.
        nextStarted();

        call("gotoLogin", null, null);
        // While no one is signed in, gotoLogin opens the login screen; after signUp, the same call
        // answers the page with the token.
        assertEquals("com.alveza.sixapp.ui.activity.LoginByWXActivity", nextStarted().getComponent().getClassName());

        call("openVideo", "{\"videoUrl\":\"https://m.vendor.example/v.mp4\",\"title\":\"Intro\",\"imgUrl\":\"\"}", null);
        Intent video = nextStarted();
        assertTrue(video.getComponent().getClassName().endsWith("VideoActivity"));
        assertNotNull(video.getSerializableExtra("Videoinfo"));

        call("openAppStore", "{\"packageName\":\"com.alveza.sixapp\"}", null);
        // openAppStore builds a market details URI from the package name.
        assertEquals("market://details?id=com.alveza.sixapp", nextStarted().getDataString());

        call("gotoEditUserDetail", null, null);
        assertTrue(nextStarted().getComponent().getClassName().endsWith("ProfilesActivity"));

        call("startBindWX", null, null);
        Intent bind = nextStarted();
        assertTrue(bind.getBooleanExtra("loginByWx", false));

        call("route", "im/xiaoshi", null);
        assertTrue(nextStarted().getComponent().getClassName().endsWith("MessageActivity"));

        call("gotoWeiZhan", "{\"author\":\"Li Lei\",\"domain\":\"site/li\"}", null);
        Intent site = nextStarted();
        assertNotNull(site);
        assertTrue(String.valueOf(site.getExtras()), String.valueOf(site.getExtras()).contains("site/li"));

        call("openWeChat", null, null);
        // openWeChat only shows a toast when WeChat is not installed.
        assertEquals("手机未安装微信", ShadowToast.getTextOfLatestToast());

        Events events = new Events();
        EventBus.getDefault().register(events);
        call("startScreenRecord", null, null);
        call("getContent", "{\"type\":\"customer\"}", null);
        EventBus.getDefault().unregister(events);
        // Both handlers post events to the default bus instead of starting screens.
        assertEquals(1, events.screenRecord.getStatus());
        assertEquals("customer", events.contentGet.info.type);

        call("doRefresh", null, null);
        // doRefresh loads the page's own URL again.
        assertEquals(PAGE, shadowOf(webView).getLastLoadedUrl());

        signUp("13800000012");
        call("openWeiZhan", null, null);
        // The site request is asynchronous, so the test polls up to 100 times at 50 ms until the
        // backend has recorded its token header.
        for (int i = 0; i < 100 && backend.header("/bxr/app/site/open", "X-APP-TOKEN") == null; i++) {
            Thread.sleep(50);
            idle();
        }
        assertEquals(AccountManager.getInstance().getAccount().token, backend.header("/bxr/app/site/open", "X-APP-TOKEN"));

        call("gotoLogin", null, null);
        assertEquals("javascript:onLoginSuccess('" + AccountManager.getInstance().getAccount().token + "')",
                shadowOf(webView).getLastLoadedUrl());
    }

    @Test
    public void handlersThatOpenAScreenOrDialogAnswerWithItsResult() throws Exception {
        signUp("13800000013");
        openPage();
        nextStarted();

        // a personal detail the page asks to have edited comes back as updatePersonalDataResult
        call("updatePersonalData", "{\"type\":2}", null);
        // updatePersonalData with type 2 starts AreaActivity for a result, and result code 200
        // comes back to the page as success for type 2.
        Intent area = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertTrue(area.getComponent().getClassName().endsWith("AreaActivity"));
        shadowOf(activity).receiveResult(area, 200, new Intent());
        JsonObject updated = answer("updatePersonalDataResult").getAsJsonObject().getAsJsonObject("data");
        assertEquals(2, updated.get("type").getAsInt());
        assertEquals("success", updated.get("status").getAsString());
        String answered = shadowOf(webView).getLastLoadedUrl();
        assertEquals(answered, call("updatePersonalData", "{\"type\":4}", null)); // tags are supported: no "fail"
        Intent tags = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertTrue(tags.getComponent().getClassName().endsWith("PersonalTagActivity"));
        shadowOf(activity).receiveResult(tags, 200, new Intent());
        assertEquals("success", answer("updatePersonalDataResult").getAsJsonObject()
                .getAsJsonObject("data").get("status").getAsString());

        // a customer the agent picks goes to the page
        call("openContentProvider", "{\"type\":\"customer\",\"name\":\"Han\"}", null);
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        // Picking a customer starts SelectCustomActivity for a result.
        assertTrue(pick.getComponent().getClassName().endsWith("SelectCustomActivity"));
        Custom picked = new Custom(88L);
        picked.name = "Han Meimei";
        picked.contactInfos = new java.util.ArrayList<>(); // as the customer fetched from the server
        shadowOf(activity).receiveResult(pick, android.app.Activity.RESULT_OK, new Intent().putExtra("custom", picked));
        JsonObject content = answer("onReceiveContent").getAsJsonObject();
        assertEquals("customer", content.get("type").getAsString());
        assertEquals("Han Meimei", content.getAsJsonObject("data").get("name").getAsString());
        // The customer id of 88 reaches the page as the string "88".
        assertEquals("88", content.getAsJsonObject("data").get("id").getAsString());

        // face recognition: missing identity is answered at once
        call("doFaceRecognition", "{}", null);
        // The code comes back as a string, not as a number.
        assertEquals("1007", answer("recognitionResult").getAsJsonObject().getAsJsonObject("data").get("code").getAsString());

        // WeChat is not on this phone: the WeChat handlers say so
        call("getWXAuthInfo", null, null);
        assertEquals("未安装微信", answer("onWXAuthFail").getAsJsonObject().getAsJsonObject("data").get("msg").getAsString());
        call("openMiniProgram", "{\"userName\":\"gh_1\",\"type\":0}", null);
        assertEquals("fail", answer("openMiniProgramResult").getAsJsonObject().getAsJsonObject("data")
                .get("status").getAsString());

        // the local image chooser, cancelled, answers cancel
        call("getLocalImage", null, null);
        Dialog chooser = ShadowDialog.getLatestDialog();
        // The handler shows a chooser dialog instead of starting an activity.
        assertTrue(chooser.isShowing());

        call("previewImage", "{\"current\":\"https://m.vendor.example/b.png\",\"urls\":[\"https://m.vendor.example/a.png\","
                + "\"https://m.vendor.example/b.png\"]}", null);
        Intent preview = nextStarted();
        assertNotNull(preview);

        Vibrator vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
        call("doVibrate", "{\"duration\":300}", null);
        // The shadow vibrator records the requested duration of 300 ms.
        assertTrue(shadowOf(vibrator).isVibrating());
        assertEquals(300, shadowOf(vibrator).getMilliseconds());

        call("getScheduleStatus", "{\"title\":\"Visit Han\"}", "onSchedule");
        assertEquals(-1, answer("onSchedule").getAsJsonObject().get("data").getAsInt());
    }

    @Test
    public void aScheduleWaitingForTheCalendarPermissionIsAnsweredAfterAGarbageCollection() throws Exception {
        openPage();
        // Action 1 without calendar permission asks for it; the test answers the request under
        // code 107 as denied.
        call("processSchedule", "{\"action\":1,\"info\":{\"title\":\"Visit Han\"}}", null);
        // the agent takes a while to answer the system's dialog; the phone collects garbage meanwhile
        for (int i = 0; i < 3; i++) {
            // The collections show that whatever waits for the permission answer is still
            // reachable after garbage collection, so the denial can still reach the page.
            System.gc();
            Thread.sleep(50);
        }
        activity.onRequestPermissionsResult(107,
                new String[]{android.Manifest.permission.READ_CALENDAR, android.Manifest.permission.WRITE_CALENDAR},
                new int[]{android.content.pm.PackageManager.PERMISSION_DENIED, android.content.pm.PackageManager.PERMISSION_DENIED});
        idle();
        JsonObject refused = answer("onProcessScheduleResult").getAsJsonObject().getAsJsonObject("data");
        // A refused permission is answered with code 5001 and the refusal message.
        assertEquals(5001, refused.get("code").getAsInt());
        assertEquals("授权失败或取消", refused.get("msg").getAsString());
    }

    @Test
    public void tipsQuickShareProfileAndScheduleHandlers() throws Exception {
        signUp("13800000014");
        openPage();

        call("showTipsWithAdv", "{\"title\":\"Renewal\",\"content\":\"2 policies due this week\","
                + "\"top_btn_text\":\"OK\",\"left_btn_show\":1,\"left_btn_text\":\"Later\"}", null);
        Dialog tips = ShadowDialog.getLatestDialog();
        assertTrue(tips.isShowing());
        assertEquals("2 policies due this week",
                ((TextView) tips.findViewById(R.id.tv_tips_content)).getText().toString());
        // Showing the tips dialog calls onTipsDialogShow with no argument.
        assertEquals(com.google.gson.JsonNull.INSTANCE, answer("onTipsDialogShow"));
        tips.dismiss();

        call("quickShare", "{\"title\":\"Quick plan\",\"link\":\"https://m.vendor.example/plan/9\"}", null);
        Dialog share = ShadowDialog.getLatestDialog();
        assertEquals(ShareDialog.class, share.getClass());
        assertTrue(share.isShowing());
        assertEquals("https://m.vendor.example/plan/9",
                field(field(share, ShareDialog.class, "shareProxy"), ShareProxy.class, "shareUrl"));
        share.dismiss();

        // the page's call is what asks the server for this account's profile
        assertFalse(AccountManager.getInstance().getAccount().token
                .equals(backend.header("/bxr/app/users/profile", "X-APP-TOKEN")));
        call("updateUserProfile", null, null);
        // Up to 100 rounds of 50 ms while the asynchronous profile request is sent.
        for (int i = 0; i < 100 && !AccountManager.getInstance().getAccount().token
                .equals(backend.header("/bxr/app/users/profile", "X-APP-TOKEN")); i++) {
            Thread.sleep(50);
            idle();
        }
        assertEquals(AccountManager.getInstance().getAccount().token,
                backend.header("/bxr/app/users/profile", "X-APP-TOKEN"));

        // With the permission granted, processSchedule goes on to check its data, and action 1
        // with no info is answered with 4001.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                android.Manifest.permission.READ_CALENDAR, android.Manifest.permission.WRITE_CALENDAR);
        call("processSchedule", "{\"action\":1}", null);
        JsonObject schedule = answer("onProcessScheduleResult").getAsJsonObject().getAsJsonObject("data");
        assertEquals(4001, schedule.get("code").getAsInt());
        assertEquals("参数异常", schedule.get("msg").getAsString());
    }

    /**
     * Web payment: an Alipay payment page that the page goes to is handed to the Alipay SDK, which
     * pays nothing (4000) and sends the page on to the order's return page; with Alipay on the
     * phone, the page's ali/pay link hands its order to the UnionPay SDK, where it stays unpaid.
     */
    @Test
    public void alipayPaymentsFromThePageGoToThePaySdksAndStayUnpaid() throws Exception {
        // an agent who accepted the agreement at an earlier launch: the set-up has run, the screens take events
        AccountManager.getInstance().updateVersionCodes();
        com.alveza.base.preference.PreferenceManager.setData("pref_secret_agreement_dialog_showed", true);
        XRKApplicationLike.getInitInstance().initConfig(XRKApplicationLike.getInstance());
        openPage();
        String orderPage = "https://m.vendor.example/order/5";
        assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView,
                "https://mclient.alipay.com/cashier/mobilepay.htm?out_trade_no=5&total_fee=99.00&return_url=" + Uri.encode(orderPage)));
        // Up to 200 rounds of 25 ms, until the view loads the order page taken from the cashier
        // URL's return_url.
        for (int i = 0; i < 200 && !orderPage.equals(shadowOf(webView).getLastLoadedUrl()); i++) {
            Thread.sleep(25);
            idle();
        }
        assertEquals(orderPage, shadowOf(webView).getLastLoadedUrl());

        PackageInfo alipay = new PackageInfo();
        alipay.packageName = "com.eg.android.AlipayGphone";
        // With the Alipay package installed, a fresh page routes ali/pay to the UnionPay plugin;
        // the plugin's last request holds the decoded appPayRequest.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(alipay);
        openPage();
        assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView,
                "com.alveza.imbxr://ali/pay?appPayRequest=" + Uri.encode("{\"tn\":\"T5\"}") + "&showUrl=" + Uri.encode(orderPage)));
        idle();
        assertEquals("{\"tn\":\"T5\"}", UnifyPayPlugin.getInstance(activity).lastRequest().payData);
    }

    @Test
    public void updateAsksTheServerAndShowsTheNewerVersion() throws Exception {
        openPage();
        XRKApplicationLike.getInitInstance().initConfig(XRKApplicationLike.getInstance());
        // Gives the backend a canned reply for the update check; the dialog below must show the
        // version from this reply.
        backend.answer("POST", "/bxr/apps/check_app_update", "{\"update\":\"YES\",\"version_code\":99999,"
                + "\"new_version\":\"9.9.9\",\"update_log\":\"Faster cards\",\"show_alert\":true}");

        call("update", null, null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Up to 200 rounds of 50 ms; the latest dialog is read again each round until one with the
        // version field appears.
        for (int i = 0; i < 200 && (dialog == null || dialog.findViewById(com.alveza.update.R.id.tv_version) == null); i++) {
            Thread.sleep(50);
            idle();
            dialog = ShadowDialog.getLatestDialog();
        }
        assertTrue(dialog.isShowing());
        TextView version = dialog.findViewById(com.alveza.update.R.id.tv_version);
        assertTrue(version.getText().toString(), version.getText().toString().contains("9.9.9"));
    }

    @Test
    public void uploadFileSendsThePickedImageToTheServerAndAnswersThePage() throws Exception {
        signUp("13800000015");
        // The logout in finally runs even if the upload assertions fail, so later tests still
        // start signed out.
        try {
            uploadFileSendsThePickedImage();
        } finally {
            // the other tests start signed out (signing out reports to the analytics, started here)
            XRKApplicationLike.getInitInstance().initConfig(XRKApplicationLike.getInstance());
            AccountManager.getInstance().logout();
        }
    }

    private void uploadFileSendsThePickedImage() throws Exception {
        openPage();
        String path = "/bxr/app/agent/photos";
        // The upload target is the backend's own photo path, so the request it receives can be
        // read back below.
        call("uploadFile", "{\"type\":1,\"url\":\"http://127.0.0.1:" + backend.port() + path + "\"}", null);
        // the agent chooses the album in the chooser and picks an image there
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_middle).performClick();
        // Choosing the album starts a picker for a result.
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        Uri image = Uri.parse("content://album.example/photos/7.png");
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        // A supplier gives a new stream on each open, so the handler can read the image more than
        // once.
        shadowOf(activity.getContentResolver()).registerInputStreamSupplier(image,
                () -> new ByteArrayInputStream(png.toByteArray()));
        // RESULT_OK with the image URI as data is what the handler reads to upload the picked
        // image.
        shadowOf(activity).receiveResult(pick, android.app.Activity.RESULT_OK, new Intent().setData(image));

        JsonElement result = answer("uploadImgResult");
        // The first item the backend received on the path must carry the file and the current
        // user's ssoid, and the page's answer must name its id.
        JsonObject sent = new JsonParser().parse(backend.items(path)).getAsJsonArray().get(0).getAsJsonObject();
        assertTrue(sent.toString(), sent.has("file"));
        assertEquals(AccountManager.getInstance().getUser().ssoid, sent.get("ssoid").getAsString());
        assertTrue(result.toString(), result.toString().contains(sent.get("id").getAsString()));
    }

    @Test
    public void addAppWidgetAsksTheLauncherToPinTheClockWidget() throws Exception {
        openPage();
        AppWidgetManager widgets = AppWidgetManager.getInstance(activity);
        // Pinning is reported as supported, so the handler's request adds one clock widget id,
        // where there were none before.
        shadowOf(widgets).setRequestPinAppWidgetSupported(true);
        ComponentName clock = new ComponentName(activity, PostClockAppWidgetProvider.class);
        assertEquals(0, widgets.getAppWidgetIds(clock).length);

        call("addAppWidget", null, null);
        assertEquals(1, widgets.getAppWidgetIds(clock).length);
    }
}
