package activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.DialogInterface;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.selrelix.nailedat.App;
import com.selrelix.nailedat.R;
import com.selrelix.nailedat.ServerTest;
import com.selrelix.nailedat.TestSupport;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.concurrent.Callable;

import device.Device;
import device.Gallery;
import objects.User;
import objects.Users;
import objects.VideoObject;
import web.followers.SetFollowuUser;
import web.generic_data.GetNotificationsList;
import web.video.GetVideoFeedList;
import web.video.SetVideoExtraData;

/**
 * Making a video: record segments with the camera, merge and upload them, caption and tag, and
 * challenge followers.
 */
public class CreateVideoTest extends ServerTest
{
	@Before
	public void setUp()
	{
		// SelectFriendsActivity re-sets its layout on every layout pass; frames follow the clock.
		ShadowChoreographer.setPaused(true);
	}

	/** Signs up an account (it stays the signed-in one) and returns its token. */
	static String account(String nick) throws Exception
	{
		return TestSupport.signUp(nick, nick + "@mail.example", "secret1");
	}
	/**
	 * Records one segment once the preview is up: holds the record button until the progress bar
	 * shows the given total of seconds, then releases it.
	 */
	static void recordSegment(Activity camera, final int totalSeconds) throws Exception
	{
		View record = camera.findViewById(R.id.record_img);
		TestSupport.settle();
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

	/** The public videos of a user, as the server lists them. */
	static ArrayList<VideoObject> videosOf(String userId) throws Exception
	{
		return new Gson().fromJson(TestSupport.call(new GetVideoFeedList("1", "300", userId)), new TypeToken<ArrayList<VideoObject>>()
		{
		}.getType());
	}

	/** Waits for a list of followers to show just the nick, then taps its row. */
	static void tapRow(final ListView list, final String nick) throws Exception
	{
		TestSupport.waitUntil(new Callable<Boolean>()
		{
			@Override
			public Boolean call()
			{
				return TestSupport.texts(list).equals(nick + "\n");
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
	/** A file in the device's Movies folder, which the gallery lists. */
	static File movie(String name)
	{
		Gallery.folder().mkdirs();
		return new File(Gallery.folder(), name);
	}

	/** The length in seconds of a video the server stores, as the device's player reads it. */
	static double seconds(VideoObject video)
	{
		return Integer.parseInt(Device.probe(video.getVideoUrl()).get("duration")) / 1000.0;
	}

	/** From the home feed through the camera's upload button to the gallery, waiting for its cells. */
	static GridView openGallery(final int cells) throws Exception
	{
		TestSupport.launch(HomeActivity.class).findViewById(R.id.warp_scan).performClick();
		TestSupport.next(CameraActivity.class).findViewById(R.id.uplaod_img).performClick();
		final GridView grid = (GridView) TestSupport.next(UpLoadVideoActivity.class).findViewById(R.id.grid);
		TestSupport.waitUntil(new Callable<Boolean>()
		{
			@Override
			public Boolean call()
			{
				return grid.getChildCount() == cells;
			}
		});
		return grid;
	}

	/** Taps the gallery cell showing the time, and returns the crop screen once its preview runs. */
	static Activity crop(GridView grid, String time) throws Exception
	{
		for (int i = 0; i < grid.getChildCount(); i++)
			if (TestSupport.texts(grid.getChildAt(i)).equals(time + "\n"))
				grid.getChildAt(i).performClick();
		Activity crop = TestSupport.next(CropVideoActivity.class);
		TestSupport.idleFor(100);
		return crop;
	}

	@Test
	public void recordMergeCaptionAndChallenge() throws Exception
	{
		String ann = account("ann");
		String annId = TestSupport.myId();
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
		recordSegment(camera, 3);
		// 3 s recorded: play stays off and a tap on it merges nothing.
		assertFalse(camera.findViewById(R.id.play_img).isEnabled());
		camera.findViewById(R.id.play_img).performClick();
		TestSupport.idleFor(100);
		assertTrue(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() == null);
		// Paused and resumed between segments: the camera opens again and the next segment records.
		Instrumentation screens = new Instrumentation();
		screens.callActivityOnPause(camera);
		screens.callActivityOnResume(camera);
		recordSegment(camera, 6);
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
		ArrayList<VideoObject> videos = videosOf(annId);
		assertEquals(1, videos.size());
		assertEquals("nailit", videos.get(0).getTrend());
		assertEquals("my first clip @bob", videos.get(0).getText());
		assertEquals("bob", videos.get(0).getUserTagsList());
		assertEquals("bob,cid,dan", videos.get(0).getChallengedUserList());
		// The two segments, held about 3 s each, make one video of their summed length.
		double seconds = seconds(videos.get(0));
		assertTrue("" + seconds, seconds > 5.5 && seconds < 7);
		TestSupport.useAccount(cid);
		assertTrue(TestSupport.call(new GetNotificationsList("0", "1")).contains("userchallengedinvideo"));
	}

	@Test
	public void challengePicksAcrossSearchesWhoseIdsEndAlike() throws Exception
	{
		// ann is user 1; her followers al and hal are users 2 and 12.
		String ann = account("ann");
		String annId = TestSupport.myId();
		for (int i = 2; i <= 12; i++)
		{
			account(i == 2 ? "al" : i == 12 ? "hal" : "user" + i);
			if (i == 2 || i == 12)
				TestSupport.call(new SetFollowuUser(annId));
		}
		TestSupport.useAccount(ann);
		TestSupport.launch(HomeActivity.class).findViewById(R.id.warp_scan).performClick();
		Activity camera = TestSupport.next(CameraActivity.class);
		recordSegment(camera, 3);
		recordSegment(camera, 6);
		camera.findViewById(R.id.play_img).performClick();
		Activity caption = TestSupport.next(AddCaptionActivity.class);
		((EditText) caption.findViewById(R.id.caption_ed)).setText("#nailit beat us");
		caption.findViewById(R.id.btn_next).performClick();
		Activity select = TestSupport.next(SelectFriendsActivity.class);
		EditText search = (EditText) select.findViewById(R.id.search_ed);
		ListView list = (ListView) select.findViewById(R.id.list);
		// A search typed before the followers have come.
		search.setText("h");
		TestSupport.settle();
		search.setText("");
		TestSupport.settle();
		assertEquals("al\nhal\n", TestSupport.texts(list));
		// hal and al picked and al let go; al picked again under one search and let go under the next.
		list.getChildAt(1).performClick();
		list.getChildAt(0).performClick();
		list.getChildAt(0).performClick();
		search.setText("a");
		TestSupport.settle();
		assertFalse(((Users) list.getItemAtPosition(0)).isChoose());
		list.getChildAt(0).performClick();
		search.setText("l");
		TestSupport.settle();
		list.getChildAt(0).performClick();
		select.findViewById(R.id.btn).performClick();
		TestSupport.next(HomeActivity.class);
		VideoObject video = videosOf(annId).get(0);
		assertEquals("hal", video.getChallengedUserList());
		assertEquals("hal", video.getChallengedUsers().get(0).getUserNickName());
	}

	@Test
	public void recordingStopsAtThirtySeconds() throws Exception
	{
		account("ann");
		TestSupport.launch(HomeActivity.class).findViewById(R.id.warp_scan).performClick();
		Activity camera = TestSupport.next(CameraActivity.class);
		View record = camera.findViewById(R.id.record_img);
		TestSupport.settle();
		// Held for 32 s: the segment closes itself at 30 s, the bar stops full.
		record.performLongClick();
		for (long end = System.currentTimeMillis() + 32000; System.currentTimeMillis() < end; Thread.sleep(20))
			TestSupport.idleFor(20);
		int second = App.screenWidth / 30;
		int width = camera.findViewById(R.id.my_progress_v).getLayoutParams().width;
		assertTrue("" + width, width >= 30 * second && width < 31 * second);
		MotionEvent up = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 0, 0, 0);
		record.dispatchTouchEvent(up);
		// No new segment starts: the merge gets the one recorded file and goes on to the caption.
		record.performLongClick();
		TestSupport.idleFor(1000);
		record.dispatchTouchEvent(up);
		camera.findViewById(R.id.play_img).performClick();
		TestSupport.next(AddCaptionActivity.class);
	}

	@Test
	public void acceptChallengeFromNotification() throws Exception
	{
		String ann = account("ann");
		String annId = TestSupport.myId();
		String bob = account("bob");
		String bobId = TestSupport.myId();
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
		recordSegment(camera, 3);
		recordSegment(camera, 6);
		camera.findViewById(R.id.play_img).performClick();
		Activity caption = TestSupport.next(AddCaptionActivity.class);
		EditText captionText = (EditText) caption.findViewById(R.id.caption_ed);
		assertEquals("#nailit ", captionText.getText().toString());
		captionText.append("nailed it");
		caption.findViewById(R.id.btn_next).performClick();
		TestSupport.next(SelectFriendsActivity.class).findViewById(R.id.cancle_txt).performClick();
		TestSupport.next(HomeActivity.class);
		ArrayList<VideoObject> videos = videosOf(bobId);
		assertEquals(1, videos.size());
		assertEquals(challenge, videos.get(0).getSubID());
		assertEquals("nailit", videos.get(0).getTrend());
		assertEquals("nailed it", videos.get(0).getText());
	}

	@Test
	public void pickTrimAndPublishGalleryVideo() throws Exception
	{
		account("ann");
		String annId = TestSupport.myId();
		// A gallery entry the player cannot open is not offered.
		Files.write(movie("unreadable.mp4").toPath(), "not a video".getBytes("UTF-8"));
		TestSupport.makeVideo(movie("clip.mp4"), 40);
		GridView grid = openGallery(1);
		crop(grid, "00:40").findViewById(R.id.done_txt).performClick();
		Activity caption = TestSupport.next(AddCaptionActivity.class);
		((EditText) caption.findViewById(R.id.caption_ed)).setText("#beach sunset");
		caption.findViewById(R.id.btn_next).performClick();
		TestSupport.next(SelectFriendsActivity.class).findViewById(R.id.cancle_txt).performClick();
		TestSupport.next(HomeActivity.class);
		ArrayList<VideoObject> videos = videosOf(annId);
		assertEquals(1, videos.size());
		assertEquals("beach", videos.get(0).getTrend());
		assertEquals("sunset", videos.get(0).getText());
		// The stored video is the first 30 s.
		double seconds = seconds(videos.get(0));
		assertTrue("" + seconds, seconds > 29 && seconds < 31);
	}

	@Test
	public void failedTranscodeUploadsNothing() throws Exception
	{
		account("ann");
		String annId = TestSupport.myId();
		TestSupport.makeVideo(movie("lost.mp4"), 40);
		TestSupport.makeVideo(movie("broken.mp4"), 35);
		GridView grid = openGallery(2);
		// The crop screen's working copy goes away before the transcode: the command fails its validation.
		Activity crop = crop(grid, "00:40");
		((File) ReflectionHelpers.getField(crop, "newFile")).delete();
		crop.findViewById(R.id.done_txt).performClick();
		TestSupport.waitUntil(new Callable<Boolean>()
		{
			@Override
			public Boolean call()
			{
				return "Canot Upload This Video".equals(ShadowToast.getTextOfLatestToast());
			}
		});
		// The working copy is no video when ffmpeg reads it: its log is named.
		crop = crop(grid, "00:35");
		Files.write(((File) ReflectionHelpers.getField(crop, "newFile")).toPath(), "not a video".getBytes("UTF-8"));
		crop.findViewById(R.id.done_txt).performClick();
		TestSupport.waitUntil(new Callable<Boolean>()
		{
			@Override
			public Boolean call()
			{
				String toast = ShadowToast.getTextOfLatestToast();
				return toast.startsWith("Check: ") && toast.endsWith("/CameraSize/vk.log for more information.");
			}
		});
		TestSupport.idleFor(1000);
		assertTrue(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() == null);
		assertEquals("[]", TestSupport.call(new GetVideoFeedList("1", "300", annId)));
	}

	/** Waits until the latest toast says the text. */
	static void waitToast(final String text) throws Exception
	{
		TestSupport.waitUntil(new Callable<Boolean>()
		{
			@Override
			public Boolean call()
			{
				return text.equals(ShadowToast.getTextOfLatestToast());
			}
		});
	}

	@Test
	public void cancelledOrUnsentCropGoesNoFurther() throws Exception
	{
		account("ann");
		TestSupport.makeVideo(movie("long.mp4"), 40);
		TestSupport.makeVideo(movie("short.mp4"), 6);
		GridView grid = openGallery(2);
		// Cancel while ffmpeg runs: its stopped run is neither uploaded nor passed on.
		Activity crop = crop(grid, "00:40");
		crop.findViewById(R.id.done_txt).performClick();
		final File log = new File((File) ReflectionHelpers.getField(crop, "dir"), "vk.log");
		TestSupport.waitUntil(new Callable<Boolean>()
		{
			@Override
			public Boolean call()
			{
				return log.length() > 0;
			}
		});
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		TestSupport.waitUntil(new Callable<Boolean>()
		{
			@Override
			public Boolean call()
			{
				return String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("Check: ");
			}
		});
		TestSupport.idleFor(1000);
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertTrue(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() == null);
		// The network is gone when the cropped video is uploaded: the dialog closes and says so.
		crop(grid, "00:06").findViewById(R.id.done_txt).performClick();
		server.stop();
		waitToast("Network error, try again");
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void failedMergeUploadsNothing() throws Exception
	{
		account("ann");
		TestSupport.launch(HomeActivity.class).findViewById(R.id.warp_scan).performClick();
		Activity camera = TestSupport.next(CameraActivity.class);
		recordSegment(camera, 6);
		// The recorded segment is gone when the merge reads it.
		((File) ((ArrayList<?>) ReflectionHelpers.getField(camera, "myVideosFile")).get(0)).delete();
		camera.findViewById(R.id.play_img).performClick();
		waitToast("Canot Upload This Video");
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertTrue(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() == null);
	}

	@Test
	public void editCaptionFromTheMoreMenu() throws Exception
	{
		account("bob");
		account("ann");
		String annId = TestSupport.myId();
		String video = TestSupport.uploadVideo("old", "first caption", "", "");
		TestSupport.call(new SetVideoExtraData("", video, "old", "first caption", "", "", "bob", "", null));
		final Activity home = TestSupport.launch(HomeActivity.class);
		TestSupport.waitUntil(new Callable<Boolean>()
		{
			@Override
			public Boolean call()
			{
				return shown(home.getWindow().getDecorView(), R.id.edit_btn) != null;
			}
		});
		shown(home.getWindow().getDecorView(), R.id.edit_btn).performClick();
		Activity more = TestSupport.next(MoreActivity.class);
		more.findViewById(R.id.edit_txt).performClick();
		final Activity caption = TestSupport.next(AddCaptionActivity.class);
		EditText captionText = (EditText) caption.findViewById(R.id.caption_ed);
		assertEquals("#old first caption", captionText.getText().toString());
		captionText.setText("#fresh new caption");
		caption.findViewById(R.id.btn_next).performClick();
		TestSupport.waitUntil(new Callable<Boolean>()
		{
			@Override
			public Boolean call()
			{
				return caption.isFinishing();
			}
		});
		// The menu waits for the editor's result and passes it on; the feed then reloads.
		assertFalse(more.isFinishing());
		TestSupport.returnResult(more, caption);
		assertEquals(Activity.RESULT_OK, shadowOf(more).getResultCode());
		TestSupport.returnResult(home, more);
		TestSupport.waitUntil(new Callable<Boolean>()
		{
			@Override
			public Boolean call()
			{
				return TestSupport.texts(home.findViewById(R.id.recyclerView)).contains("new caption");
			}
		});
		ArrayList<VideoObject> videos = videosOf(annId);
		assertEquals("fresh", videos.get(0).getTrend());
		assertEquals("new caption", videos.get(0).getText());
		assertEquals("bob", videos.get(0).getChallengedUserList());
	}
}
