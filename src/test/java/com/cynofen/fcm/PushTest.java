/*
 * Covers incoming push messages from OneSignal and FCM, and the notifications screen built from
 * them. OneSignal payloads go through NotificationExtender.onNotificationProcessing. The tests
 * expect it to store each post under "notificationfeed" and to post a system notification only
 * while receivenotification is "TRUE". FCM intents go through FCMMessagingService's start command.
 * Posted notifications are read from the shadow NotificationManager, and setUp keeps the test
 * site's root so image links point at it.
 */
package com.cynofen.fcm;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.cynofen.R;
import com.cynofen.TestSite;
import com.cynofen.activity.NotificationDetailActivity;
import com.cynofen.activity.SplashActivity;
import com.cynofen.activity.UserNotificationActivity;
import com.cynofen.helper.Constants;
import com.cynofen.model.HomeFeedModel;
import com.cynofen.utils.Utils;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.onesignal.OSNotificationPayload;
import com.onesignal.OSNotificationReceivedResult;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PushTest {

    private Context app;
    private String site;

    @Before
    public void setUp() throws Exception {
        // Stripping the API path leaves the site root, to which image paths are appended.
        site = TestSite.start().replace("/wp-json/wp/v2", "");
        app = RuntimeEnvironment.getApplication();
    }

    private List<Notification> posted() {
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    private void oneSignalPush(int id, String image) throws Exception {
        // The additional data carries the post's fields; id becomes the stored feed id, and
        // message becomes the notification's long text.
        oneSignalPush(new JSONObject().put("message", "Breaking news " + id).put("image", image)
                .put("title", "देश समाचार").put("id", id).put("time", "2026-12-16T10:00:00").put("category", "देश"));
    }

    private void oneSignalPush(JSONObject additionalData) {
        OSNotificationReceivedResult result = new OSNotificationReceivedResult();
        result.payload = new OSNotificationPayload();
        result.payload.title = "CynoFen";
        result.payload.body = "Breaking";
        result.payload.additionalData = additionalData;
        NotificationExtender extender = Robolectric.buildService(NotificationExtender.class).create().get();
        // The extender must report each push as handled.
        assertTrue(extender.onNotificationProcessing(result));
    }

    @Test
    public void oneSignalPushIsStoredAndItsNotificationOpensThePost() throws Exception {
        Utils.setStoredString(app, "receivenotification", "TRUE");
        oneSignalPush(105, site + "/images/news.png");
        List<HomeFeedModel> stored = Utils.loadFeed(app, "notificationfeed");
        assertEquals(105, stored.get(0).getFeedId());
        Notification notification = posted().get(0);
        // With a reachable image, the notification carries it as a big picture.
        assertTrue(notification.extras.containsKey(Notification.EXTRA_PICTURE));

        // Tapping the notification starts the splash with post_id, and the splash then opens
        // NotificationDetailActivity for that post. selectedFeed is cleared first, so the last
        // check proves the splash set it.
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(SplashActivity.class.getName(), tap.getComponent().getClassName());
        assertEquals(105, tap.getIntExtra("post_id", 0));
        Constants.selectedFeed = null;
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, tap).setup().get();
        Intent detail = shadowOf(splash).getNextStartedActivity();
        assertEquals(NotificationDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(105, detail.getIntExtra("post_id", 0));
        assertEquals(105, Constants.selectedFeed.getFeedId());
    }

    @Test
    public void oneSignalPushWithoutAnImageIsTextAndWithNotificationsOffIsOnlyStored() throws Exception {
        Utils.setStoredString(app, "receivenotification", "TRUE");
        // An image link that yields no picture still posts a notification, with the message as big
        // text.
        oneSignalPush(106, site + "/images/missing.png");
        assertEquals("Breaking news 106", posted().get(0).extras.getCharSequence(Notification.EXTRA_BIG_TEXT).toString());

        Utils.setStoredString(app, "receivenotification", "FALSE");
        // With notifications off the push is still stored, giving two stored posts, but no second
        // notification is posted.
        oneSignalPush(107, "");
        assertEquals(1, posted().size());
        assertEquals(2, Utils.loadFeed(app, "notificationfeed").size());
    }

    @Test
    public void oneSignalPushWithOnlyTitleAndBodyIsStoredAndShown() {
        Utils.setStoredString(app, "receivenotification", "TRUE");
        // Null additional data still stores one entry and posts one notification, from the
        // payload's title and body alone.
        oneSignalPush(null);
        assertEquals(1, Utils.loadFeed(app, "notificationfeed").size());
        assertEquals(1, posted().size());
    }

    private void fcm(Intent intent) {
        // Delivers the intent through the service's start command, the way a message would arrive.
        Robolectric.buildService(FCMMessagingService.class, intent).create().startCommand(0, 1);
    }

    @Test
    public void fcmPostsOnlyItsOwnPlatformsMessagesAndStoresNewTokens() {
        // Messages marked for another platform, or with no platform, post nothing; only platform
        // "fcm" posts, with the message as its text.
        fcm(new Intent().putExtra("from", "sender").putExtra("platform", "onesignal").putExtra("message", "ignored"));
        fcm(new Intent().putExtra("from", "sender").putExtra("message", "ignored"));
        assertEquals(0, posted().size());
        fcm(new Intent().putExtra("from", "sender").putExtra("platform", "fcm").putExtra("message", "Hello from FCM"));
        assertEquals("Hello from FCM", posted().get(0).extras.getCharSequence(Notification.EXTRA_TEXT).toString());

        // An ACTION_NEW_TOKEN intent replaces the stored regid_fcm with its token.
        fcm(new Intent(FirebaseMessagingService.ACTION_NEW_TOKEN).putExtra("token", "token-2"));
        assertEquals("token-2", Utils.getStoredString(app, "regid_fcm"));
    }

    @Test
    public void notificationsScreenListsOpensRemovesAndClears() throws Exception {
        // With notifications off the three pushes are only stored, giving the screen posts 100 to
        // 102 and no posted notifications.
        Utils.setStoredString(app, "receivenotification", "FALSE");
        for (int id = 100; id < 103; id++) {
            oneSignalPush(id, "");
        }
        UserNotificationActivity screen = Robolectric.buildActivity(UserNotificationActivity.class).setup().get();
        final RecyclerView list = screen.findViewById(R.id.bookmark_recycler);
        TestSite.waitFor(() -> list.findViewHolderForAdapterPosition(1) != null);
        assertEquals(3, list.getAdapter().getItemCount());

        // Opening row 1 starts the detail screen for post 101 and records that post in
        // selectedFeed.
        list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.mainrelative).performClick();
        Intent open = shadowOf(screen).getNextStartedActivity();
        assertEquals(NotificationDetailActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(101, open.getIntExtra("post_id", 0));
        assertEquals(101, Constants.selectedFeed.getFeedId());

        // Removing row 1 drops post 101, so 102 moves up to index 1; clear then empties the store
        // and shows the empty message.
        list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.img_remove).performClick();
        assertEquals(102, Utils.loadFeed(app, "notificationfeed").get(1).getFeedId());
        screen.findViewById(R.id.txt_clear).performClick();
        assertTrue(Utils.loadFeed(app, "notificationfeed").isEmpty());
        TextView message = screen.findViewById(R.id.no_text);
        assertEquals(View.VISIBLE, message.getVisibility());
        assertEquals("No notifications found!", message.getText().toString());
        screen.findViewById(R.id.deleteIcon).performClick();
        assertTrue(screen.isFinishing());
    }
}
