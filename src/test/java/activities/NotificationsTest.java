/*
 * Robolectric tests that drive the app against the test server from ServerTest, with accounts made
 * and switched through TestSupport, server requests issued directly, and screens then opened and
 * rows tapped. Each routing check reads the extras of the next started activity, and the
 * notification and secrets counts are compared both as the server reports them (TestSupport.me())
 * and as the user JSON saved in App.sharedPreferences holds them. The push tests broadcast a c2dm
 * RECEIVE intent. Depending on which task is on top, they then check either the bottom-bar badge
 * drawable and the app-only relay broadcast, or a posted system notification whose tap passes
 * through the splash screen.
 */
package activities;

import static activities.VideoActionsTest.upload;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.obmevia.library.model.Config;
import com.selrelix.nailedat.App;
import com.selrelix.nailedat.R;
import com.selrelix.nailedat.SplashActivity;
import com.selrelix.nailedat.ServerTest;
import com.selrelix.nailedat.TestSupport;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.ThreadPoolExecutor;

import objects.NotificationObject;
import objects.User;
import web.followers.SetFollowuUser;
import web.video.SetNewVideoShare;
import web.video.SetVideoNewComment;

/**
 * The notifications and secrets tabs and push messages.
 */
public class NotificationsTest extends ServerTest
{
	/**
	 * The locally saved user, parsed with Gson from the "user" preference, so a test can confirm
	 * the app's own copy matches the server's count and not only the server's.
	 */
	private static User stored()
	{
		return new Gson().fromJson(App.sharedPreferences.getString("user", ""), User.class);
	}

	/** From the start to the notifications screen through the bottom bar. */
	private static PullToRefreshListView openNotifications() throws Exception
	{
		// warp_messege is the bottom-bar entry; the list is taken from the notifications activity
		// that the click starts.
		TestSupport.launch(HomeActivity.class).findViewById(R.id.warp_messege).performClick();
		return (PullToRefreshListView) TestSupport.next(NotipicationActivity.class).findViewById(R.id.list);
	}

	/** Taps the row that shows the text. */
	private static void tapRow(PullToRefreshListView list, String text) throws Exception
	{
		// Only rows currently laid out (getChildCount) are searched, so the wait first makes sure
		// the text is rendered; when no row matches, nothing is clicked and the caller's next
		// assertion fails.
		TestSupport.waitText(list, text);
		ListView rows = list.getRefreshableView();
		for (int i = 0; i < rows.getChildCount(); i++)
		{
			if (TestSupport.texts(rows.getChildAt(i)).contains(text))
			{
				// The click goes to the row's vertical_ll child, not to the row view itself.
				rows.getChildAt(i).findViewById(R.id.vertical_ll).performClick();
				return;
			}
		}
	}

	@Test
	public void notificationRowsOpenTheirTargets() throws Exception
	{
		String bob = TestSupport.signUp("bob", "bob@mail.example", "secret1");
		String bobId = TestSupport.me().getIDUser();
		String ann = TestSupport.signUp("ann", "ann@mail.example", "secret1");
		String videoId = upload("nail", "ann's clip");
		// Made from bob's account, with ann's id taken while ann is still signed in.
		VideoActionsTest.follow(bob, TestSupport.me().getIDUser());
		TestSupport.useAccount(bob);
		TestSupport.call(new SetVideoNewComment(videoId, "nice @ann", "ann", ""));
		TestSupport.useAccount(ann);
		// the first video, the follow, the first follower and the mention
		assertEquals("4", TestSupport.me().getNotificationsCount());
		PullToRefreshListView list = openNotifications();
		tapRow(list, "started following you");
		// A follower row opens MyProfilActivity carrying the follower's id as "userId".
		assertEquals(bobId, TestSupport.next(MyProfilActivity.class).getIntent().getStringExtra("userId"));
		tapRow(list, "mentioned you in a comment: nice @ann");
		assertEquals(videoId, TestSupport.next(VideoPageActivity.class).getIntent().getStringExtra("videoId"));
		tapRow(list, "First follower");
		TestSupport.next(AchievementsActivity.class);
		// opening the tab resets the count
		assertEquals("0", TestSupport.me().getNotificationsCount());
		assertEquals("0", stored().getNotificationsCount());
	}

	/**
	 * Bob shares a video privately with ann, which lands on the secrets tab; a trending-tag
	 * notification must open nothing.
	 */
	@Test
	public void secretsTabAndUnknownType() throws Exception
	{
		String bob = TestSupport.signUp("bob", "bob@mail.example", "secret1");
		String bobId = TestSupport.me().getIDUser();
		String videoId = upload("bobs", "bob's clip");
		String ann = TestSupport.signUp("ann", "ann@mail.example", "secret1");
		String annId = TestSupport.me().getIDUser();
		// Ann follows bob before bob shares to her.
		TestSupport.call(new SetFollowuUser(bobId));
		TestSupport.useAccount(bob);
		// The share endpoint answers with the plain body "ok" on success.
		assertEquals("ok", TestSupport.call(new SetNewVideoShare(videoId, annId)));
		TestSupport.useAccount(ann);
		// her fifth #dance video makes the tag trending: a type the rows do not route
		for (int i = 0; i < 5; i++)
			TestSupport.uploadVideo("dance", "clip " + i, "", "");
		PullToRefreshListView list = openNotifications();
		NotipicationActivity screen = (NotipicationActivity) list.getContext();
		// The secrets button carries the unread count in its label.
		TestSupport.waitText(screen.findViewById(R.id.secret_btn), "Secrets (1)");
		tapRow(list, "#dance is trending");
		TestSupport.idleFor(500);
		// After 500 ms of idling, no activity was started by tapping the trending row.
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
		screen.findViewById(R.id.secret_btn).performClick();
		tapRow(list, "shared a video with you #bobs");
		assertEquals(videoId, TestSupport.next(VideoPageActivity.class).getIntent().getStringExtra("videoId"));
		// Opening the shared video's row clears the server's secrets count, and the stored
		// notifications count stays at zero as well.
		assertEquals("0", TestSupport.me().getSecretsCount());
		assertEquals("0", stored().getNotificationsCount());
	}

	/**
	 * A notifications page asked for just before the user goes back to secrets is not shown on
	 * the secrets tab, even when it comes first.
	 */
	@Test
	public void lateReplyOfTheOtherTabIsNotShown() throws Exception
	{
		String bob = TestSupport.signUp("bob", "bob@mail.example", "secret1");
		TestSupport.signUp("ann", "ann@mail.example", "secret1");
		VideoActionsTest.follow(bob, TestSupport.myId());
		PullToRefreshListView list = openNotifications();
		NotipicationActivity screen = (NotipicationActivity) list.getContext();
		TestSupport.waitText(list, "started following you");
		screen.findViewById(R.id.secret_btn).performClick();
		TestSupport.settle();
		screen.findViewById(R.id.notipication_btn).performClick();
		// its reply waits on the main looper while the user taps secrets again
		ThreadPoolExecutor requests = (ThreadPoolExecutor) Config.getThreadPool();
		while (requests.getCompletedTaskCount() < requests.getTaskCount())
			Thread.sleep(10);
		screen.findViewById(R.id.secret_btn).performClick();
		ListView rows = list.getRefreshableView();
		ListAdapter shown = rows.getAdapter();
		ShadowLooper looper = shadowOf(Looper.getMainLooper());
		// Main-looper tasks run one at a time, with the stale notifications reply among them,
		// until the secrets reply swaps the adapter; sleeping while idle lets that request finish
		// in the background.
		while (rows.getAdapter() == shown)
		{
			if (looper.isIdle()) Thread.sleep(10);
			else looper.runOneTask();
		}
		// The final adapter must hold no NotificationObject, so the earlier notifications reply
		// did not take over the secrets tab.
		for (int i = 0; i < rows.getAdapter().getCount(); i++)
			assertFalse(rows.getAdapter().getItem(i) instanceof NotificationObject);
	}

	/** A row that showed a follower, reused on scrolling for a team note, opens no profile from its avatar. */
	@Test
	public void teamRowAvatarOpensNoProfile() throws Exception
	{
		String ann = TestSupport.signUp("ann", "ann@mail.example", "secret1");
		String annId = TestSupport.myId();
		upload("nail", "ann's clip");
		// Seven followers make the list longer than one screen, so scrolling recycles row views.
		for (int i = 1; i <= 7; i++)
		{
			TestSupport.signUp("fan" + i, "fan" + i + "@mail.example", "secret1");
			TestSupport.call(new SetFollowuUser(annId));
		}
		TestSupport.useAccount(ann);
		PullToRefreshListView list = openNotifications();
		TestSupport.waitText(list, "fan7");
		ListView rows = list.getRefreshableView();
		// Remembers the exact view objects that showed follower rows, so reuse can be found by
		// identity after the scroll.
		Set<View> followers = new HashSet<View>();
		for (int i = 0; i < rows.getChildCount(); i++)
			if (TestSupport.texts(rows.getChildAt(i)).contains("started following you")) followers.add(rows.getChildAt(i));
		// Scrolling by one list height pushes those rows off screen so the adapter reuses their
		// views further down.
		rows.scrollListBy(rows.getHeight());
		View reused = null;
		for (int i = 0; i < rows.getChildCount(); i++)
			if (followers.contains(rows.getChildAt(i)) && TestSupport.texts(rows.getChildAt(i)).contains("Naildat Team")) reused = rows.getChildAt(i);
		assertNotNull(reused);
		reused.findViewById(R.id.user_img).performClick();
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}

	/**
	 * Delivers a push as a GCM receive broadcast addressed to this app's category with the payload
	 * in "message", then idles 100 ms so the receiver runs.
	 */
	private static void push(String message)
	{
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent("com.google.android.c2dm.intent.RECEIVE")
				.addCategory("com.selrelix.nailedat").putExtra("message", message));
		TestSupport.idleFor(100);
	}

	@Test
	public void pushInFrontSetsTheBadge() throws Exception
	{
		TestSupport.signUp("ann", "ann@mail.example", "secret1");
		TestSupport.launch(HomeActivity.class).findViewById(R.id.warp_profil).performClick();
		MyProfilActivity profile = TestSupport.next(MyProfilActivity.class);
		View badge = profile.findViewById(R.id.btm_bar).findViewById(R.id.messege_img);
		// message_button_1 is the badge without unread notifications; message_button_2 is used
		// once the count is above zero.
		assertEquals(R.drawable.message_button_1, shadowOf(badge.getBackground()).getCreatedFromResId());
		// a payload that is not JSON is no notification
		push("hello");
		assertEquals("0", stored().getNotificationsCount());
		push("{\"alert\":\"bob started following you\",\"PushType\":\"followinguser\"}");
		assertEquals("1", stored().getNotificationsCount());
		assertEquals(R.drawable.message_button_2, shadowOf(badge.getBackground()).getCreatedFromResId());
		// the payload is passed on to this app's receivers only
		Intent passed = null;
		for (Intent sent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents())
			if ("com.selrelix.nailedat.GOT_PUSH".equals(sent.getAction())) passed = sent;
		// The relayed GOT_PUSH intent names the app's own package, so other apps' receivers do not
		// get it.
		assertEquals(profile.getPackageName(), passed.getPackage());
		// While the app is on top, no system notification is posted.
		assertTrue(shadowOf((NotificationManager) profile.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().isEmpty());
	}

	@Test
	public void pushInBackgroundPostsNotificationThatOpensNotifications() throws Exception
	{
		TestSupport.signUp("ann", "ann@mail.example", "secret1");
		// the device: another app's screen is in front
		ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
		task.topActivity = new ComponentName("org.other.app", "org.other.app.Main");
		Context app = RuntimeEnvironment.getApplication();
		// The shadow ActivityManager reports another app's activity on top, so the receiver treats
		// the app as in the background.
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));
		push("{\"alert\":\"bob started following you\",\"PushType\":\"followinguser\"}");
		// The receiver posts under notification id 1, with the payload's "alert" as its text.
		Notification notification = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(1);
		assertEquals("bob started following you", shadowOf(notification).getContentText().toString());
		// the tap
		notification.contentIntent.send();
		SplashActivity splash = TestSupport.next(SplashActivity.class);
		// The splash screen is started with "from" set to "noti".
		assertEquals("noti", splash.getIntent().getStringExtra("from"));
		// The splash forwards only after a delay, so the clock is advanced 1100 ms before the
		// notifications screen is expected.
		TestSupport.idleFor(1100);
		TestSupport.next(NotipicationActivity.class);
	}
}
