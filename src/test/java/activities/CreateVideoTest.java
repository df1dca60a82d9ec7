package activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obmevia.library.utils.StorageUtils;
import com.selrelix.nailedat.App;
import com.selrelix.nailedat.R;
import com.selrelix.nailedat.TestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.util.ArrayList;
import java.util.concurrent.Callable;

import objects.User;
import objects.VideoObject;
import server.Server;
import web.followers.SetFollowuUser;
import web.generic_data.GetNotificationsList;
import web.video.GetVideoFeedList;
import web.video.SetVideoExtraData;

/**
 * Making a video: record segments with the camera, merge and upload them, caption and tag, and
 * challenge followers.
 */
@RunWith(RobolectricTestRunner.class)
public class CreateVideoTest
{
	private Server server;

	@Before
	public void setUp()
	{
		server = TestSupport.startServer();
		// SelectFriendsActivity re-sets its layout on every layout pass; frames follow the clock.
		ShadowChoreographer.setPaused(true);
		// The device's part: free space, and every recorded or merged mp4 opens with a duration.
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1000000, 500000, 500000);
		ShadowMediaPlayer.setMediaInfoProvider(new ShadowMediaPlayer.MediaInfoProvider()
		{
			@Override
			public ShadowMediaPlayer.MediaInfo get(DataSource source)
			{
				return new ShadowMediaPlayer.MediaInfo(6000, 0);
			}
		});
	}

	@After
	public void tearDown()
	{
		server.stop();
	}

	/** Signs up an account (it stays the signed-in one) and returns its token. */
	static String account(String nick) throws Exception
	{
		return TestSupport.signUp(nick, nick + "@mail.example", "secret1");
	}

	/** The signed-in account's id. */
	static String myId()
	{
		return new Gson().fromJson(App.sharedPreferences.getString("user", ""), User.class).getIDUser();
	}

	/**
	 * Records one segment into the recorder's file (the test's mp4): holds the record button
	 * until the progress bar shows the given total of seconds, then releases it.
	 */
	static void recordSegment(Activity camera, int index, final int totalSeconds) throws Exception
	{
		View record = camera.findViewById(R.id.record_img);
		TestSupport.makeVideo(new File(new File(StorageUtils.getAppDir(), "MyVideos"), index + ".mp4"), 3);
		record.performLongClick();
		final View progress = camera.findViewById(R.id.my_progress_v);
		TestSupport.waitUntil(new Callable<Boolean>()
		{
			@Override
			public Boolean call()
			{
				return progress.getLayoutParams().width >= App.screenWidth / 30 * totalSeconds;
			}
		});
		record.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 0, 0, 0));
		TestSupport.idleFor(10);
	}

	/** Waits for a list of followers to show exactly the given nicks, then taps the first one's row. */
	static void tapRow(final ListView list, final String... nicks) throws Exception
	{
		final StringBuilder shown = new StringBuilder();
		for (String nick : nicks)
			shown.append(nick).append('\n');
		TestSupport.waitUntil(new Callable<Boolean>()
		{
			@Override
			public Boolean call()
			{
				return TestSupport.texts(list).equals(shown.toString());
			}
		});
		list.getChildAt(0).performClick();
	}

	/** The first shown view with the id under root, or null. */
	static View shown(View root, int id)
	{
		if (root.getId() == id && root.isShown())
			return root;
		if (root instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++)
			{
				View found = shown(((ViewGroup) root).getChildAt(i), id);
				if (found != null)
					return found;
			}
		return null;
	}

	@Test
	public void recordMergeCaptionAndChallenge() throws Exception
	{
		String ann = account("ann");
		String annId = myId();
		String cid = "";
		for (String nick : new String[] {"bob", "cid", "dan", "eve"})
		{
			String token = account(nick);
			cid = nick.equals("cid") ? token : cid;
			TestSupport.call(new SetFollowuUser(annId));
		}
		TestSupport.useAccount(ann);
		Activity home = TestSupport.launch(HomeActivity.class);
		home.findViewById(R.id.warp_scan).performClick();
		final Activity camera = TestSupport.next(CameraActivity.class);
		recordSegment(camera, 0, 3);
		// 3 s recorded: play stays off and a tap on it merges nothing.
		assertFalse(camera.findViewById(R.id.play_img).isEnabled());
		camera.findViewById(R.id.play_img).performClick();
		TestSupport.idleFor(100);
		assertTrue(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() == null);
		recordSegment(camera, 1, 6);
		assertTrue(camera.findViewById(R.id.play_img).isEnabled());
		camera.findViewById(R.id.play_img).performClick();
		Activity caption = TestSupport.next(AddCaptionActivity.class);
		((EditText) caption.findViewById(R.id.caption_ed)).setText("#nailit my first clip @bob");
		caption.findViewById(R.id.btn_next).performClick();
		Activity select = TestSupport.next(SelectFriendsActivity.class);
		// Picks are kept across searches; a fourth pick is refused.
		final ListView list = (ListView) select.findViewById(R.id.list);
		TestSupport.waitUntil(new Callable<Boolean>()
		{
			@Override
			public Boolean call()
			{
				return list.getChildCount() == 4;
			}
		});
		((EditText) select.findViewById(R.id.search_ed)).setText("b");
		tapRow(list, "bob");
		((EditText) select.findViewById(R.id.search_ed)).setText("c");
		tapRow(list, "cid");
		((EditText) select.findViewById(R.id.search_ed)).setText("da");
		tapRow(list, "dan");
		((EditText) select.findViewById(R.id.search_ed)).setText("ev");
		tapRow(list, "eve");
		assertEquals("You can challenge up to 3 friends", ShadowToast.getTextOfLatestToast());
		select.findViewById(R.id.btn).performClick();
		home = TestSupport.next(HomeActivity.class);
		final View feed = home.findViewById(R.id.recyclerView);
		TestSupport.waitUntil(new Callable<Boolean>()
		{
			@Override
			public Boolean call()
			{
				return TestSupport.texts(feed).contains("my first clip");
			}
		});
		ArrayList<VideoObject> videos = new Gson().fromJson(TestSupport.call(new GetVideoFeedList("1", "300", annId)),
				new TypeToken<ArrayList<VideoObject>>()
				{
				}.getType());
		assertEquals(1, videos.size());
		assertEquals("nailit", videos.get(0).getTrend());
		assertEquals("my first clip @bob", videos.get(0).getText());
		assertEquals("bob", videos.get(0).getUserTagsList());
		assertEquals("bob,cid,dan", videos.get(0).getChallengedUserList());
		TestSupport.useAccount(cid);
		assertTrue(TestSupport.call(new GetNotificationsList("0", "1")).contains("userchallengedinvideo"));
	}

	@Test
	public void acceptChallengeFromNotification() throws Exception
	{
		String ann = account("ann");
		String annId = myId();
		String bob = account("bob");
		String bobId = myId();
		TestSupport.call(new SetFollowuUser(annId));
		TestSupport.useAccount(ann);
		String challenge = TestSupport.uploadVideo("nailit", "beat this", "", "");
		assertEquals("ok", TestSupport.call(new SetVideoExtraData("", challenge, "nailit", "beat this", "", "", "bob", bobId, null)));
		TestSupport.useAccount(bob);
		Activity home = TestSupport.launch(HomeActivity.class);
		home.findViewById(R.id.warp_messege).performClick();
		final Activity notes = TestSupport.next(NotipicationActivity.class);
		TestSupport.waitUntil(new Callable<Boolean>()
		{
			@Override
			public Boolean call()
			{
				return shown(notes.getWindow().getDecorView(), R.id.nailit_img) != null;
			}
		});
		shown(notes.getWindow().getDecorView(), R.id.nailit_img).performClick();
		Activity camera = TestSupport.next(CameraActivity.class);
		recordSegment(camera, 0, 3);
		recordSegment(camera, 1, 6);
		camera.findViewById(R.id.play_img).performClick();
		Activity caption = TestSupport.next(AddCaptionActivity.class);
		EditText captionText = (EditText) caption.findViewById(R.id.caption_ed);
		assertEquals("#nailit ", captionText.getText().toString());
		captionText.append("nailed it");
		caption.findViewById(R.id.btn_next).performClick();
		TestSupport.next(SelectFriendsActivity.class).findViewById(R.id.cancle_txt).performClick();
		TestSupport.next(HomeActivity.class);
		ArrayList<VideoObject> videos = new Gson().fromJson(TestSupport.call(new GetVideoFeedList("1", "300", bobId)),
				new TypeToken<ArrayList<VideoObject>>()
				{
				}.getType());
		assertEquals(1, videos.size());
		assertEquals(challenge, videos.get(0).getSubID());
		assertEquals("nailit", videos.get(0).getTrend());
		assertEquals("nailed it", videos.get(0).getText());
	}
}
