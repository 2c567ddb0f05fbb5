/*
 * Exercises incoming pushes from the app's intent service and the notification tap receiver
 * through to the React bridge, the notification manager and the launcher badge. PushManager offers
 * helpers that build the intents it delivers, along with lists of feedback and aliases; the tests
 * pass those intents to MyIntentService through deliver and then check the recorded results. setUp
 * starts a redirected HotUpdateServer, logs in a user with developPersonId D100, registers
 * MyIntentService and clears the recorded bridge calls.
 */
package com.unicom.wohall.getui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.igexin.sdk.PushManager;
import com.unicom.center.common.ui.AppLifecycleHelper;
import com.unicom.wohall.MainApplication;
import com.unicom.wohall.SplashActivity;
import com.unicom.wohall.bean.data.UserInfo;
import com.unicom.wohall.react.activity.MainReactActivity;
import com.unicom.wohall.react.modules.AndroidWohallModule;
import com.unicom.wohall.runtime.ActivityTracker;
import com.unicom.wohall.runtime.UserInfoManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.List;

import standin.Host;
import standin.HotUpdateServer;
import standin.engine.ShadowCatalystInstanceImpl;

@RunWith(RobolectricTestRunner.class)
public class PushTest {
    /**
     * A payload with a non-empty audio field plus a message title and content; the first test
     * expects these to become the notification's title and text.
     */
    private static final String PAYLOAD =
            "{\"audio\":\"NOTIFY\",\"message\":{\"messageTitle\":\"新订单\",\"messageContent\":\"您有一笔新订单\"}}";
    private HotUpdateServer server;
    /**
     * Obtained through getInstance, so every test works on the same manager; tests that need a
     * known state set it first, for example by registering a null intent service.
     */
    private final PushManager push = PushManager.getInstance();

    @Before
    public void setUp() throws Exception {
        Host.setUpDevice();
        ActivityTracker.getInstance().getActivityStack().clear();
        server = new HotUpdateServer();
        server.redirect();
        UserInfo user = new UserInfo();
        user.setDevelopPersonId("D100");
        UserInfoManager.getInstance().setUserInfo(user);
        push.registerPushIntentService(MainApplication.getInstance(), MyIntentService.class);
        ShadowCatalystInstanceImpl.calls.clear();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** The intent service handles what the push stand-in sent it, as the system would run it. */
    private static void deliver(Intent intent) {
        // buildIntentService only creates the service and does not handle the intent, so the
        // protected onHandleIntent is called by reflection with the same intent.
        MyIntentService service = Robolectric.buildIntentService(MyIntentService.class, intent).create().get();
        ReflectionHelpers.callInstanceMethod(service, "onHandleIntent", ClassParameter.from(Intent.class, intent));
    }

    private static List<Notification> notifications() {
        NotificationManager manager = (NotificationManager) MainApplication.getInstance()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        return shadowOf(manager).getAllNotifications();
    }

    @Test
    public void pushedMessagePostsANotificationEmitsItAndRaisesTheBadge() throws Exception {
        // The main page is opened first so that a bridge exists to emit PushNotification to.
        Host.openMainPage();
        // The badge is reset to zero so that the expected count of one comes from this message
        // alone.
        AppLifecycleHelper.setBadgeCount(MainApplication.getInstance(), 0);
        deliver(push.pushMessage("task1", "msg1", PAYLOAD.getBytes(StandardCharsets.UTF_8)));

        // Tapping the notification must go to NotificationClickReceiver carrying the whole raw
        // payload as push_data, and the service must report feedback as task:msg:90001.
        Notification notification = notifications().get(0);
        assertEquals("新订单", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("您有一笔新订单", notification.extras.getString(Notification.EXTRA_TEXT));
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(NotificationClickReceiver.class.getName(), tap.getComponent().getClassName());
        assertEquals(PAYLOAD, tap.getStringExtra("push_data"));
        assertTrue(ShadowCatalystInstanceImpl.calls.toString().contains("\"PushNotification\""));
        assertEquals(1, AppLifecycleHelper.getBadgeCount());
        assertTrue(push.feedback.contains("task1:msg1:90001"));

        // An empty audio field posts no notification, so the count stays at one, yet the message
        // must still get the same feedback.
        deliver(push.pushMessage("task2", "msg2", "{\"audio\":\"\"}".getBytes(StandardCharsets.UTF_8)));
        assertEquals(1, notifications().size());
        assertTrue(push.feedback.contains("task2:msg2:90001"));

        // Each notification's tap keeps its own message when a newer one comes in.
        String refund = PAYLOAD.replace("新订单", "退款");
        // With two notifications under different titles, each tap intent must still carry its own
        // payload, so a newer message's extras must not replace those of an earlier pending
        // intent.
        deliver(push.pushMessage("task3", "msg3", refund.getBytes(StandardCharsets.UTF_8)));
        for (Notification each : notifications()) {
            String title = each.extras.getString(Notification.EXTRA_TITLE);
            assertEquals(title.equals("退款") ? refund : PAYLOAD, shadowOf(each.contentIntent).getSavedIntent().getStringExtra("push_data"));
        }
    }

    @Test
    public void clientIdBindsTheUsersAlias() {
        // A client id binds the logged-in user's developPersonId as the alias; the second
        // delivery, with no user, has no assertion and passes as long as it does not throw.
        deliver(push.deliverClientId("cid-1"));
        assertTrue(push.aliases.contains("D100"));
        UserInfoManager.getInstance().setUserInfo(null);
        deliver(push.deliverClientId("cid-2"));
    }

    @Test
    public void tapOpensTheSplashWhenNothingIsOpenElseTheMainPage() throws Exception {
        // With nothing on the tracker's stack, a tap must start the splash and pass the payload on
        // as push_data.
        Intent tap = new Intent().putExtra("push_data", PAYLOAD);
        new NotificationClickReceiver().onReceive(MainApplication.getInstance(), tap);
        Intent splash = Host.nextStarted();
        assertEquals(SplashActivity.class.getName(), splash.getComponent().getClassName());
        assertEquals(PAYLOAD, splash.getStringExtra("push_data"));

        // Once the main page is open, a tap must go straight to it and emit ClickNotification over
        // the bridge.
        Host.openMainPage();
        new NotificationClickReceiver().onReceive(MainApplication.getInstance(), tap);
        assertEquals(MainReactActivity.class.getName(), Host.nextStarted().getComponent().getClassName());
        assertTrue(ShadowCatalystInstanceImpl.calls.toString().contains("[\"ClickNotification\""));
    }

    @Test
    public void moduleShowsNotificationsAndBindsAndUnbindsThePushService() throws Exception {
        Host.openMainPage();
        AndroidWohallModule module = Host.module("AndroidWohallModule");
        module.showNotification("标题", "内容", PAYLOAD, "notify");
        assertEquals("标题", notifications().get(0).extras.getString(Notification.EXTRA_TITLE));

        // Cleared first so that startAndBindPushService is the call that registers
        // MyIntentService.
        push.registerPushIntentService(MainApplication.getInstance(), null);
        module.startAndBindPushService();
        assertEquals(MyIntentService.class, push.getIntentService());
        // An alias is bound directly so that the unbind can be seen to remove it and stop the
        // service.
        push.bindAlias(MainApplication.getInstance(), "D100");
        module.unBindPushService();
        assertTrue(push.aliases.isEmpty());
        assertTrue(!push.isRunning());

        // Logged out: no user to unbind, the service still stops.
        push.initialize(MainApplication.getInstance(), MyPushService.class);
        // initialize, just above, has restarted the service, so the isRunning check after this
        // second unbind shows that unbinding stopped it even with the user cleared.
        UserInfoManager.getInstance().setUserInfo(null);
        module.unBindPushService();
        assertTrue(!push.isRunning());
    }

    @Test
    public void startRegistersTheIntentServiceEveryFifteenMinutesOnceAUserIsLoaded() {
        // Both the registered service and the user are cleared; a full fifteen minutes of
        // main-looper time with no user must register nothing.
        push.registerPushIntentService(MainApplication.getInstance(), null);
        UserInfoManager.getInstance().setUserInfo(null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(15));
        assertNull(push.getIntentService());

        UserInfo user = new UserInfo();
        user.setDevelopPersonId("D100");
        UserInfoManager.getInstance().setUserInfo(user);
        // The run inside the first fifteen minutes found no user; fourteen more minutes are not
        // enough, and only the fifteenth brings the next run, which now finds the user and
        // registers MyIntentService.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(14));
        assertNull(push.getIntentService());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
        assertEquals(MyIntentService.class, push.getIntentService());
    }
}
