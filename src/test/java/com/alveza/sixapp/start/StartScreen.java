package com.alveza.sixapp.start;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.NumberPicker;
import android.widget.TextView;
import android.widget.Toast;

import com.alveza.im.IMClient;
import com.alveza.im.mamager.ImManager;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.core.MemoryChunkType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowActivityManager;
import org.robolectric.shadows.ShadowAppTask;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * Run by {@link Start}: what Android does at a launch. The application from the manifest, then the
 * launcher activity; each activity it starts is opened in turn, and one that finishes hands its
 * result back to the one below it, which is shown again; a photo pick gets a picture, as from the
 * phone's gallery. Optional: -Dclicks=id1,id2 clicks the views
 * of those id names, in order, as a person would (on a shown dialog first; the first shown view of
 * that id, id#n the n-th, a list's row), and only when the view
 * is shown, enabled and has a size on the screen, else the run stops there; an entry id=text types
 * the text into that view (id=@sms: the code the backend stand-in last sent by SMS, as read on the
 * phone) or turns that number wheel to the value shown as text, text:words clicks the first shown
 * view showing those words (a tab), chat:name=text1|text2 has another user of that name write
 * those texts to the agent from another phone (what reaches that phone is printed), broadcast:action sends the app that broadcast as its push
 * service does, and back presses the back key. It prints the texts of the
 * screen it reaches and the notifications shown, and writes a screenshot (-Dscreenshot, default target/screen.png). The screen
 * is a phone's, 411 by 891 dp.
 * As a phone does, it grants the app the network permissions at install, shows GIFs without the
 * device's native decoder ({@link ShadowGifImageView}), tells a WebView's client that a page it loads
 * has started and finished ({@link ShadowLoadedWebView}), runs in the app's users' locale, zh-CN, and
 * keeps the task as ActivityManager reports
 * it: a screen that finishes as it starts the next leaves the task, the next one taking its place, and a
 * singleTask screen already in the task takes the intent that starts it again.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "zh-rCN-w411dp-h891dp", shadows = {ShadowGifImageView.class, ShadowLoadedWebView.class}, instrumentedPackages = "pl.droidsonroids.gif")
public class StartScreen {

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        System.out.println("application: " + app.getClass().getName());
        // the host's part: Fresco's native memory is a device's library, here it takes Java buffers
        Fresco.shutDown();
        Fresco.initialize(app, ImagePipelineConfig.newBuilder(app).setMemoryChunkType(MemoryChunkType.BUFFER_MEMORY).build());
        // the phone's storage, with room to spare (a download checks the free space first)
        org.robolectric.shadows.ShadowStatFs.registerStats("/", 1 << 20, 1 << 19, 1 << 19);
        // normal permissions, granted at install
        shadowOf(app).grantPermissions(Manifest.permission.INTERNET, Manifest.permission.ACCESS_NETWORK_STATE);
        // Android creates a service that is bound with BIND_AUTO_CREATE; the host answers a bind with no
        // binder, so the service that the app binds (the course player) is created and its binder given
        com.alveza.sixapp.learn.player.PlayerService player = Robolectric.buildService(com.alveza.sixapp.learn.player.PlayerService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(new android.content.ComponentName(app, player.getClass()),
                player.onBind(new Intent(app, player.getClass())));
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        open(launch, -1);
        String clicks = System.getProperty("clicks", "");
        for (String entry : clicks.split(",")) {
            if (entry.isEmpty()) continue;
            if (entry.equals("back")) {
                System.out.println("back");
                Dialog dialog = shownDialog();
                if (dialog != null) dialog.onBackPressed();
                else top().onBackPressed();
                follow();
                continue;
            }
            if (entry.startsWith("chat:")) {
                System.out.println(entry);
                String[] message = entry.substring(5).split("=", 2);
                otherUserWrites(app, message[0], message[1].split("\\|"));
                follow();
                continue;
            }
            if (entry.startsWith("broadcast:")) {
                // the app's own broadcast, as its push service sends it
                System.out.println(entry);
                app.sendBroadcast(new Intent(entry.substring(10)).setPackage(app.getPackageName()));
                follow();
                continue;
            }
            if (entry.startsWith("text:")) {
                View shown = shownText(shownRoot(top()), entry.substring(5));
                if (shown == null) {
                    System.out.println("no " + entry + " on the screen");
                    break;
                }
                // the tap lands on the words' nearest part that takes clicks (a tab), or on a list's row
                while (!shown.isClickable() && shown.getParent() instanceof View && !(shown.getParent() instanceof AdapterView)) {
                    shown = (View) shown.getParent();
                }
                if (!tappable(shown, entry)) break;
                System.out.println("click " + entry);
                click(shown);
                follow();
                continue;
            }
            String name = entry.replaceFirst("=.*", "");
            View root = shownRoot(top());
            // the first shown view of that id, or with id#n the n-th (a row of a list)
            String[] numbered = name.split("#");
            int id = app.getResources().getIdentifier(numbered[0], "id", app.getPackageName());
            View view = id == 0 ? null : shownById(root, id, new int[] {numbered.length > 1 ? Integer.parseInt(numbered[1]) : 1});
            if (view == null && numbered.length == 1 && id != 0) view = root.findViewById(id);
            if (view == null) {
                System.out.println("no view " + name + " on the screen");
                break;
            }
            if (!tappable(view, name)) break;
            if (entry.contains("=")) {
                String text = entry.substring(name.length() + 1);
                if (text.equals("@sms")) text = sentCode();
                System.out.println("type " + text + " into " + name);
                if (view instanceof NumberPicker) turn((NumberPicker) view, text);
                else ((TextView) view).setText(text);
            } else {
                System.out.println("click " + name);
                click(view);
            }
            follow();
        }
        for (android.app.Notification shown : shadowOf(app.getSystemService(android.app.NotificationManager.class)).getAllNotifications()) {
            System.out.println("notification: " + shown.extras.getCharSequence(android.app.Notification.EXTRA_TITLE)
                    + " / " + shown.extras.getCharSequence(android.app.Notification.EXTRA_TEXT));
        }
        Activity activity = top();
        View root = activity.getWindow().getDecorView();
        System.out.println("screen: " + activity.getClass().getName());
        printTexts(root, "  ");
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
        android.graphics.Canvas canvas = new android.graphics.Canvas(bitmap);
        root.draw(canvas);
        Dialog dialog = shownDialog();
        if (dialog != null) {
            View top = dialog.getWindow().getDecorView();
            System.out.println("dialog:");
            printTexts(top, "  ");
            canvas.translate((root.getWidth() - top.getWidth()) / 2f, (root.getHeight() - top.getHeight()) / 2f);
            top.draw(canvas);
        }
        String file = System.getProperty("screenshot", "target/screen.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: " + file);
    }

    /** An activity opened and not finished, with the request code it was started for (-1: none). */
    private static class Opened {
        final ActivityController<?> controller;
        final int requestCode;

        Opened(ActivityController<?> controller, int requestCode) {
            this.controller = controller;
            this.requestCode = requestCode;
        }
    }

    /** The activities opened and not finished, the shown one first. */
    private final Deque<Opened> task = new ArrayDeque<>();
    private Toast lastToast;

    private Activity top() {
        return task.peek().controller.get();
    }

    private void open(Intent intent, int requestCode) throws Exception {
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        System.out.println("open " + type.getName());
        // a singleTask screen already in the task takes the intent, the ones above it finishing
        Opened kept = null;
        for (Opened o : task) if (o.controller.get().getClass() == type) kept = o;
        if (kept != null && RuntimeEnvironment.getApplication().getPackageManager().getActivityInfo(intent.getComponent(), 0).launchMode
                == android.content.pm.ActivityInfo.LAUNCH_SINGLE_TASK) {
            while (task.peek() != kept) task.pop().controller.pause().stop().destroy();
            kept.controller.newIntent(intent).restart().resume();
            reportTask();
            follow();
            return;
        }
        ActivityController<?> below = task.isEmpty() ? null : task.peek().controller;
        if (below != null) below.pause();
        // one that finished as it started this one leaves the task
        ActivityController<?> finished = below != null && below.get().isFinishing() ? task.pop().controller : null;
        ActivityController<?> opened = Robolectric.buildActivity(type, intent);
        shadowOf(opened.get()).setIsTaskRoot(task.isEmpty());
        task.push(new Opened(opened, requestCode));
        reportTask();
        opened.setup();
        if (below != null) below.stop();
        if (finished != null) finished.destroy();
        follow();
    }

    /**
     * Lets the screen's work run for a while; a finished screen goes, handing its result to the one
     * below, and an activity started meanwhile is opened.
     */
    private void follow() throws Exception {
        for (int i = 0; i < 10; i++) {
            // the requests run on background threads in real time
            ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
            Thread.sleep(200);
        }
        Toast toast = ShadowToast.getLatestToast();
        if (toast != null && toast != lastToast) System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
        lastToast = toast;
        ShadowActivity.IntentForResult next = shadowOf(top()).getNextStartedActivityForResult();
        boolean back = top().isFinishing() && task.size() > 1;
        if (back) {
            Opened done = task.pop();
            ActivityController<?> finished = done.controller;
            ActivityController<?> below = task.peek().controller;
            System.out.println("back to " + below.get().getClass().getName());
            finished.pause();
            if (done.requestCode >= 0) {
                shadowOf(below.get()).callOnActivityResult(done.requestCode, shadowOf(finished.get()).getResultCode(),
                        shadowOf(finished.get()).getResultIntent());
            }
            below.restart().resume();
            finished.stop().destroy();
            reportTask();
        }
        if (next != null && next.intent.getComponent() != null) open(next.intent, next.requestCode);
        else if (next != null && String.valueOf(next.intent.getType()).startsWith("image/")) pickPhoto(next);
        else if (back) follow();
    }

    private int photos;

    /**
     * The phone's photo picker, which the host lacks: a pick of images is answered, as a person picks
     * one, with a picture of the gallery (another colour each time).
     */
    private void pickPhoto(ShadowActivity.IntentForResult pick) throws Exception {
        Uri photo = Uri.parse("content://gallery.example/photos/" + (1000 + ++photos) + ".jpg");
        Bitmap picture = Bitmap.createBitmap(480, 640, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(picture);
        canvas.drawColor(Color.HSVToColor(new float[]{photos * 100 % 360, 0.7f, 0.9f}));
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.WHITE);
        canvas.drawCircle(240, 320, 160, paint);
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        picture.compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
        shadowOf(top().getContentResolver()).registerInputStreamSupplier(photo, () -> new ByteArrayInputStream(jpeg.toByteArray()));
        System.out.println("pick photo " + photo);
        shadowOf(top()).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(photo));
        follow();
    }

    /** The task as ActivityManager reports it (its app task and running task): the root at the base, the shown screen on top. */
    private void reportTask() {
        ActivityManager.RunningTaskInfo running = new ActivityManager.RunningTaskInfo();
        ActivityManager.RecentTaskInfo recent = new ActivityManager.RecentTaskInfo();
        running.baseActivity = recent.baseActivity = task.peekLast().controller.get().getComponentName();
        running.topActivity = recent.topActivity = top().getComponentName();
        running.numActivities = recent.numActivities = task.size();
        ActivityManager.AppTask appTask = ShadowAppTask.newInstance();
        shadowOf(appTask).setTaskInfo(recent);
        ShadowActivityManager manager = shadowOf(RuntimeEnvironment.getApplication().getSystemService(ActivityManager.class));
        manager.setTasks(List.of(running));
        manager.setAppTasks(List.of(appTask));
    }

    /**
     * Whether a finger can reach the view: shown, enabled and with a size on the screen, once
     * scrolled to as a person scrolls; if not, says why.
     */
    private static boolean tappable(View view, String name) {
        Rect onScreen = new Rect();
        if (view.isShown() && !view.getGlobalVisibleRect(onScreen)) {
            view.requestRectangleOnScreen(new Rect(0, 0, view.getWidth(), view.getHeight()), true);
            ShadowLooper.idleMainLooper();
        }
        String why = !view.isShown() ? "is not shown" : !view.isEnabled() ? "is disabled"
                : !view.getGlobalVisibleRect(onScreen) || onScreen.isEmpty() ? "has no size on the screen" : null;
        if (why != null) System.out.println("can't tap " + name + ": it " + why);
        return why == null;
    }

    /** A tap: on the view when it takes clicks, else on the row of the list that holds it. */
    private void click(View view) {
        for (View row = view; !view.isClickable() && row.getParent() instanceof View; row = (View) row.getParent()) {
            if (row.getParent() instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) row.getParent();
                int position = list.getPositionForView(row);
                list.performItemClick(row, position, list.getItemIdAtPosition(position));
                return;
            }
        }
        view.performClick();
    }

    /** A number wheel turned to the value shown as text (or to that number), telling its listener as a swipe would. */
    private static void turn(NumberPicker wheel, String text) throws Exception {
        String[] shown = wheel.getDisplayedValues();
        int index = shown == null ? -1 : java.util.Arrays.asList(shown).indexOf(text);
        int value = index >= 0 ? wheel.getMinValue() + index : Integer.parseInt(text);
        java.lang.reflect.Method set = NumberPicker.class.getDeclaredMethod("setValueInternal", int.class, boolean.class);
        set.setAccessible(true);
        set.invoke(wheel, value, true);
    }

    /** The first shown view (depth first) whose text is this one, or null. */
    private static View shownText(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) return null;
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = shownText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The count[0]-th shown view of that id, in the order of the screen's views. */
    private static View shownById(View view, int id, int[] count) {
        if (view.getVisibility() != View.VISIBLE) return null;
        if (view.getId() == id && --count[0] == 0) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = shownById(((ViewGroup) view).getChildAt(i), id, count);
                if (found != null) return found;
            }
        }
        return null;
    }

    private int otherUsers;

    /**
     * Another user, on another phone: gets its chat id under that name as its app does, connects to
     * the chat server, writes each text to the agent and prints what reaches it.
     */
    private void otherUserWrites(Application app, String name, String[] texts) throws Exception {
        java.util.concurrent.CompletableFuture<String> signedUp = new java.util.concurrent.CompletableFuture<>();
        ImManager.getChatUuid(app, String.valueOf(90000 + ++otherUsers), name, "", "", new ImManager.ChatUuidRequestListener() {
            @Override
            public void onSuccessUuid(String uuid) {
                signedUp.complete(uuid);
            }

            @Override
            public void onFail() {
                signedUp.complete(null);
            }
        });
        String uuid = signedUp.get(10, java.util.concurrent.TimeUnit.SECONDS);
        Object chat = backend().getClass().getMethod("chatServer").invoke(backend());
        java.net.Socket phone = new java.net.Socket(java.net.InetAddress.getLoopbackAddress(), (Integer) chat.getClass().getMethod("port").invoke(chat));
        Thread reader = new Thread(() -> {
            try (java.io.BufferedReader in = new java.io.BufferedReader(new java.io.InputStreamReader(phone.getInputStream(), "UTF-8"))) {
                for (String line; (line = in.readLine()) != null; ) {
                    JsonObject pushed = new JsonParser().parse(line).getAsJsonObject();
                    if (pushed.has("route") && pushed.get("route").getAsString().equals("onChat")) {
                        System.out.println(name + " receives: " + pushed.getAsJsonObject("body").getAsJsonObject("payload").get("content").getAsString());
                    }
                }
            } catch (java.io.IOException e) {
                // the run ended
            }
        });
        reader.setDaemon(true);
        reader.start();
        java.io.PrintStream out = new java.io.PrintStream(phone.getOutputStream(), true, "UTF-8");
        JsonObject enter = new JsonObject();
        enter.addProperty("uid", uuid);
        out.println(request(1, "sio-connector.entryHandler.enter", enter));
        for (String text : texts) {
            JsonObject message = new JsonObject();
            message.addProperty("from", uuid);
            message.addProperty("target", IMClient.getUUID());
            message.addProperty("content", text);
            out.println(request(2, "chat.chatHandler.send", message));
        }
    }

    private static JsonObject request(int id, String route, JsonObject body) {
        JsonObject request = new JsonObject();
        request.addProperty("id", id);
        request.addProperty("route", route);
        request.add("body", body);
        return request;
    }

    private static Object backend() throws Exception {
        return ClassLoader.getSystemClassLoader().loadClass(Start.class.getName()).getField("backend").get(null);
    }

    /** The code the backend stand-in last sent by SMS; {@link Start} runs it outside Robolectric's class loader. */
    private static String sentCode() throws Exception {
        return (String) backend().getClass().getMethod("captcha").invoke(backend());
    }

    /** The dialog on top of the shown screen: the last one opened over it that still shows, or null. */
    private Dialog shownDialog() {
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            android.content.Context owner = dialogs.get(i).getContext();
            while (owner instanceof android.content.ContextWrapper && !(owner instanceof Activity)) {
                owner = ((android.content.ContextWrapper) owner).getBaseContext();
            }
            if (dialogs.get(i).isShowing() && (owner == top() || !(owner instanceof Activity))) return dialogs.get(i);
        }
        return null;
    }

    private View shownRoot(Activity activity) {
        Dialog dialog = shownDialog();
        if (dialog != null) {
            return dialog.getWindow().getDecorView();
        }
        return activity.getWindow().getDecorView();
    }

    private void printTexts(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(indent + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i), indent);
            }
        }
    }
}
