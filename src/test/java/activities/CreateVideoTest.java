package activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.SurfaceTexture;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.provider.MediaStore;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.TextureView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obmevia.library.utils.StorageUtils;
import com.selrelix.nailedat.App;
import com.selrelix.nailedat.R;
import com.selrelix.nailedat.ServerTest;
import com.selrelix.nailedat.TestSupport;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Scanner;
import java.util.concurrent.Callable;

import objects.User;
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
		Gallery.paths.clear();
		device();
	}

	/** The device's part: free space, and every recorded or merged mp4 opens with a duration. */
	static void device()
	{
		// SelectFriendsActivity re-sets its layout on every layout pass; frames follow the clock.
		ShadowChoreographer.setPaused(true);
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

	/** Signs up an account (it stays the signed-in one) and returns its token. */
	static String account(String nick) throws Exception
	{
		return TestSupport.signUp(nick, nick + "@mail.example", "secret1");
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
	/** The device's gallery: MediaStore's video table lists these paths. */
	public static class Gallery extends ContentProvider
	{
		static final ArrayList<String> paths = new ArrayList<String>();

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order)
		{
			MatrixCursor cursor = new MatrixCursor(new String[] {MediaStore.Video.VideoColumns.DATA});
			for (String path : paths)
				cursor.addRow(new Object[] {path});
			return cursor;
		}

		@Override
		public boolean onCreate()
		{
			return true;
		}

		@Override
		public String getType(Uri uri)
		{
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values)
		{
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args)
		{
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args)
		{
			return 0;
		}
	}

	/** Puts an mp4 of the given length in the gallery, with what the device reports about it. */
	static File galleryVideo(String name, int seconds) throws Exception
	{
		File file = TestSupport.makeVideo(new File(StorageUtils.getAppDir(), name), seconds);
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file.getPath()), new ShadowMediaPlayer.MediaInfo(seconds * 1000, 0));
		ShadowMediaMetadataRetriever.addMetadata(file.getPath(), MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION, "0");
		ShadowMediaMetadataRetriever.addMetadata(file.getPath(), MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "320");
		ShadowMediaMetadataRetriever.addMetadata(file.getPath(), MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "240");
		Gallery.paths.add(file.getPath());
		return file;
	}

	/** From the home feed through the camera's upload button to the gallery, waiting for its cells. */
	static GridView openGallery(final int cells) throws Exception
	{
		Robolectric.setupContentProvider(Gallery.class, "media");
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

	/** Taps the gallery cell showing the time, and trims from the crop screen once its preview runs. */
	static void trim(GridView grid, String time) throws Exception
	{
		for (int i = 0; i < grid.getChildCount(); i++)
			if (TestSupport.texts(grid.getChildAt(i)).equals(time + "\n"))
				grid.getChildAt(i).performClick();
		Activity crop = TestSupport.next(CropVideoActivity.class);
		TextureView preview = (TextureView) crop.findViewById(R.id.video);
		preview.getSurfaceTextureListener().onSurfaceTextureAvailable(new SurfaceTexture(0), 320, 240);
		TestSupport.idleFor(100);
		crop.findViewById(R.id.done_txt).performClick();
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
		ArrayList<VideoObject> videos = videosOf(annId);
		assertEquals(1, videos.size());
		assertEquals("nailit", videos.get(0).getTrend());
		assertEquals("my first clip @bob", videos.get(0).getText());
		assertEquals("bob", videos.get(0).getUserTagsList());
		assertEquals("bob,cid,dan", videos.get(0).getChallengedUserList());
		TestSupport.useAccount(cid);
		assertTrue(TestSupport.call(new GetNotificationsList("0", "1")).contains("userchallengedinvideo"));
	}

	@Test
	public void recordingStopsAtThirtySeconds() throws Exception
	{
		account("ann");
		TestSupport.launch(HomeActivity.class).findViewById(R.id.warp_scan).performClick();
		Activity camera = TestSupport.next(CameraActivity.class);
		View record = camera.findViewById(R.id.record_img);
		TestSupport.makeVideo(new File(new File(StorageUtils.getAppDir(), "MyVideos"), "0.mp4"), 3);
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
		File unreadable = new File(StorageUtils.getAppDir(), "unreadable.mp4");
		ShadowMediaPlayer.addException(DataSource.toDataSource(unreadable.getPath()), new IOException("unsupported"));
		Gallery.paths.add(unreadable.getPath());
		galleryVideo("clip.mp4", 40);
		GridView grid = openGallery(1);
		trim(grid, "00:40");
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
		File stored = File.createTempFile("stored", ".mp4");
		InputStream in = new URL(videos.get(0).getVideoUrl()).openStream();
		Files.copy(in, stored.toPath(), StandardCopyOption.REPLACE_EXISTING);
		in.close();
		Process probe = new ProcessBuilder("ffprobe", "-v", "error", "-show_entries", "format=duration", "-of", "csv=p=0", stored.getPath()).start();
		double seconds = Double.parseDouble(new Scanner(probe.getInputStream()).next());
		assertTrue("" + seconds, seconds > 29 && seconds < 31);
	}

	@Test
	public void failedTranscodeUploadsNothing() throws Exception
	{
		account("ann");
		String annId = TestSupport.myId();
		File lost = galleryVideo("lost.mp4", 40);
		File broken = galleryVideo("broken.mp4", 35);
		Files.write(broken.toPath(), "not a video".getBytes("UTF-8"));
		GridView grid = openGallery(2);
		// The file goes away after the scan: the command fails its validation.
		lost.delete();
		trim(grid, "00:40");
		TestSupport.waitUntil(new Callable<Boolean>()
		{
			@Override
			public Boolean call()
			{
				return "Canot Upload This Video".equals(ShadowToast.getTextOfLatestToast());
			}
		});
		// ffmpeg cannot read the file: its log is named.
		trim(grid, "00:35");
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
