/*
 * Exercises the lesson audio player service under Robolectric. It uses a stub server for the play
 * report and a shadowed network reported as Wi-Fi. One test follows a single lesson through play,
 * the notification's toggle, the headset button and unplugging the headphones. Robolectric only
 * records the intents these send, so the test hands each one to onStartCommand itself and checks
 * the state that results. Other tests cover previous after the play list is replaced, registering
 * a presenter twice, and the progress callback's argument order.
 */
package com.alveza.sixapp.learn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.alveza.sixapp.R;
import com.alveza.sixapp.learn.bean.Course;
import com.alveza.sixapp.learn.player.Action;
import com.alveza.sixapp.learn.presenter.PlayPresenter;
import com.alveza.sixapp.learn.player.PlayerService;
import com.alveza.sixapp.learn.player.PlayerStateEvent;
import com.alveza.sixapp.learn.receiver.RemoteControlReceiver;
import com.alveza.sixapp.player.bean.XrkMusicMedia;
import com.alveza.sixapp.player.impl.XrkExoplayer;
import com.alveza.stub.server.Backend;

import org.greenrobot.eventbus.EventBus;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;

/**
 * The audio player job: the player service plays a lesson on Wi-Fi, tells the server it was played
 * and shows its ongoing notification with the lesson's name on a channel that exists, whose play
 * button reaches the service; the headset
 * button, through the remote-control receiver, pauses it again, and so does unplugging the
 * headphones, through the noisy-audio receiver the service registers. The player's progress gives
 * the position, then the duration.
 */
@RunWith(RobolectricTestRunner.class)
public class PlayerServiceTest {
    private static Backend backend;

    @BeforeClass
    public static void startBackend() throws Exception {
        // Port 0 leaves the port to the stub; lesson URLs are built from port(), so they always
        // name the live stub.
        backend = Backend.start(0);
        System.setProperty("sixapp.server", "http://127.0.0.1:" + backend.port());
    }

    @AfterClass
    public static void stopBackend() {
        backend.stop();
        // Clearing the property after the stop keeps later test classes from using the address of
        // a stub that has stopped.
        System.clearProperty("sixapp.server");
    }

    @Test
    public void playingALessonShowsItsNotificationAndTheHeadsetButtonPausesIt() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The service is described as playing on Wi-Fi, so a connected Wi-Fi network is made the
        // active one before anything plays.
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // Building the service through create() runs its onCreate, which the headphone step later
        // relies on for the noisy-audio receiver.
        PlayerService service = Robolectric.buildService(PlayerService.class).create().get();

        Course lesson = new Course();
        lesson.id = "77";
        lesson.name = "Ten minutes on annuities";
        lesson.url = "http://127.0.0.1:" + backend.port() + "/audio/77.mp3";
        // The play list is set before playCourse, so the lesson is found in the list.
        service.setPlayList(Collections.singletonList(lesson));
        assertTrue(service.playCourse(lesson));
        assertTrue(service.isPlaying());
        // Each state change is posted as a sticky PlayerStateEvent; the test expects state 1 while
        // the lesson plays.
        assertEquals(1, EventBus.getDefault().getStickyEvent(PlayerStateEvent.class).state);

        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The notification is looked up by the id 27149 in the shadow's record of posted
        // notifications.
        Notification notification = shadowOf(manager).getNotification(27149);
        assertNotNull(notification);
        // A notification posted on a channel that was never created is not shown on Android 8 and
        // later, so the channel's existence is checked.
        assertNotNull("the notification's channel exists", manager.getNotificationChannel(notification.getChannelId()));
        // The RemoteViews layout is inflated into a FrameLayout so its views can be found and
        // clicked like ordinary views.
        View content = notification.contentView.apply(app, new FrameLayout(app));
        assertEquals("Ten minutes on annuities", ((TextView) content.findViewById(R.id.tv_title)).getText().toString());

        // the notification's play button reaches the service
        content.findViewById(R.id.btn_play_toggle).performClick();
        // The button's pending intent is recorded as the next started service; it must name the
        // service class explicitly.
        Intent toggle = shadowOf(app).getNextStartedService();
        assertNotNull(toggle);
        assertEquals(Action.ACTION_PLAY_TOGGLE, toggle.getAction());
        assertNotNull("an explicit intent for the service", toggle.getComponent());
        assertEquals(PlayerService.class.getName(), toggle.getComponent().getClassName());
        // Robolectric does not deliver the intent, so it is passed to onStartCommand by hand;
        // toggling while playing pauses.
        service.onStartCommand(toggle, 0, 1);
        assertFalse(service.isPlaying());
        // Playing again gives the headset button something to pause.
        assertTrue(service.playCourse(lesson));

        // the headset button goes through the receiver to the service
        new RemoteControlReceiver().onReceive(app, new Intent(Intent.ACTION_MEDIA_BUTTON)
                .putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_HEADSETHOOK)));
        // The receiver turns the headset hook key-up into an explicit start of the service, which
        // is read back here.
        Intent action = shadowOf(app).getNextStartedService();
        assertEquals(PlayerService.class.getName(), action.getComponent().getClassName());
        service.onStartCommand(action, 0, 1);
        // After the headset press the sticky event is expected to carry state 2, the paused state.
        assertEquals(2, EventBus.getDefault().getStickyEvent(PlayerStateEvent.class).state);

        // unplugging the headphones: the service's own noisy-audio receiver asks it to pause
        assertTrue(service.playCourse(lesson));
        // The broadcast only reaches the service's registered receiver once the main looper is
        // idled on the next line.
        app.sendBroadcast(new Intent(AudioManager.ACTION_AUDIO_BECOMING_NOISY));
        shadowOf(Looper.getMainLooper()).idle();
        Intent pause = shadowOf(app).getNextStartedService();
        assertEquals(Action.ACTION_PLAY_PAUSE, pause.getAction());
        // A new start id of 2 is passed, as Android would pass for a later start.
        service.onStartCommand(pause, 0, 2);
        assertFalse(service.isPlaying());

        // the server was told the lesson was played
        for (int i = 0; i < 100 && !backend.items("/bxr/learning/course/77/play").contains("77"); i++) {
            // The report is given up to 100 × 50 ms = 5 s to reach the stub before the final
            // assertion.
            Thread.sleep(50);
        }
        assertTrue(backend.items("/bxr/learning/course/77/play").contains("77"));
    }

    /**
     * Builds a lesson with the given id, a name of "Lesson " plus the id, and an audio URL on the
     * stub.
     */
    private Course lesson(String id) {
        Course lesson = new Course();
        lesson.id = id;
        lesson.name = "Lesson " + id;
        lesson.url = "http://127.0.0.1:" + backend.port() + "/audio/" + id + ".mp3";
        return lesson;
    }

    @Test
    public void previousAfterAShorterListPlaysTheLessonBeforeTheShownOne() {
        Application app = RuntimeEnvironment.getApplication();
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        PlayerService service = Robolectric.buildService(PlayerService.class).create().get();

        // the fourth lesson of a column plays
        Course fourth = lesson("84");
        // The fourth lesson, at index 3 of a four-item list, is the one playing when the list is
        // replaced.
        service.setPlayList(Arrays.asList(lesson("81"), lesson("82"), lesson("83"), fourth));
        assertTrue(service.playCourse(fourth));

        // another column's two lessons become the list; the last of them is the one shown
        service.setPlayList(Arrays.asList(lesson("91"), lesson("92")));
        // Index 3 lies past the end of the new two-item list; the test expects the shown lesson to
        // become the last one, 92 at index 1.
        assertEquals("92", service.getCurrentCourse().id);
        // At index 1 there is a lesson before it, so previous must be available.
        assertTrue(service.hasPrevious());

        // previous plays the lesson before it
        assertTrue(service.playPrevious());
        // Previous steps from index 1 to index 0, which is lesson 91.
        assertEquals("91", service.getCurrentCourse().id);
        // The sticky event must follow the change too, so screens that listen to it show 91.
        assertEquals("91", EventBus.getDefault().getStickyEvent(PlayerStateEvent.class).course.id);
    }

    @Test
    public void presenterCreatedAgainStaysRegistered() {
        PlayPresenter presenter = new PlayPresenter(RuntimeEnvironment.getApplication(), null);
        presenter.onCreate();
        // EventBus throws if a subscriber registers twice, so a second onCreate must not register
        // again or fail.
        presenter.onCreate();
        assertTrue(EventBus.getDefault().isRegistered(presenter));
        // The default EventBus is shared by the whole process, so the presenter is removed to keep
        // it out of other tests.
        EventBus.getDefault().unregister(presenter);
    }

    @Test
    public void progressGivesThePositionThenTheDuration() {
        Application app = RuntimeEnvironment.getApplication();
        String url = "http://127.0.0.1:" + backend.port() + "/audio/78.mp3";
        // Gives the shadowed media player a 60000 ms duration and no preparation delay for this
        // URL, so no audio is fetched.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, Uri.parse(url)), new ShadowMediaPlayer.MediaInfo(60000, 0));
        XrkExoplayer player = new XrkExoplayer(app);
        // A two-slot array lets the lambda record values; it holds the last position and duration
        // reported.
        final long[] progress = new long[2];
        player.setUpdateListener((media, current, duration) -> {
            progress[0] = current;
            progress[1] = duration;
        });
        player.setMedia(new XrkMusicMedia(url));
        player.start();
        // Advances the main looper's clock by 3.5 s, so any scheduled progress updates run without
        // real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3500));
        // Releasing the player before the assertions stops any further updates from changing the
        // recorded values.
        player.release();

        // The first number the callback gets is the position, 3000 ms after 3.5 s of clock; the
        // second is the duration.
        assertEquals(3000, progress[0]);
        assertEquals(60000, progress[1]);
    }
}
