/*
 * Drives the roulette screens end to end against the test server: accounts come from
 * CreateVideoTest.account, screens are reached by real clicks starting at HomeActivity and handed
 * over by TestSupport.next, and results are checked on the server through GetRouletteDetails. The
 * static helpers hold the shared paths. details parses a stored roulette, drawn waits for the
 * draw's winner line, fromNotification opens whatever the newest notification leads to,
 * privateMenu reaches a private video's more menu, and missionVideo seeds a roulette whose winner
 * has already uploaded. fromNotification, privateMenu and missionVideo switch the active account
 * themselves, so callers pass tokens rather than relying on the current account.
 */
package activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.VideoView;

import com.google.gson.Gson;
import com.selrelix.nailedat.R;
import com.selrelix.nailedat.ServerTest;
import com.selrelix.nailedat.TestSupport;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.concurrent.Callable;

import objects.RouletteObject;
import objects.VideoObject;
import web.followers.SetFollowuUser;
import web.generic_data.GetNotificationsList;
import web.video.GetVideoFeedList;
import web.roulette.GetRouletteDetails;
import web.roulette.SetNewRoulette;
import web.roulette.SetRouletteVideoFile;

/**
 * Nail-Roulette: start one with followers and a mission, the draw, the winner's mission video, and
 * watching it.
 */
public class RouletteTest extends ServerTest
{
	/**
	 * Applies before every test in this class, each of which then runs with paused frames.
	 */
	@Before
	public void setUp()
	{
		// RouletteActivity re-sets its layout on every layout pass; frames follow the clock.
		ShadowChoreographer.setPaused(true);
	}

	/**
	 * Fetches the roulette as whichever account TestSupport last selected and parses the JSON
	 * reply into a RouletteObject. The false flag is passed through unchanged.
	 */
	static RouletteObject details(String id) throws Exception
	{
		return new Gson().fromJson(TestSupport.call(new GetRouletteDetails(id, false)), RouletteObject.class);
	}

	/** Waits for the draw's result on the roulette's second screen and returns the winner line. */
	static String drawn(final Activity draw) throws Exception
	{
		// The winner line is empty until the draw's reply is shown, so any text at all means the
		// result has arrived. The text is then read again after the wait.
		TestSupport.waitUntil(new Callable<Boolean>()
		{
			@Override
			public Boolean call()
			{
				return ((TextView) draw.findViewById(R.id.name_txt)).getText().length() > 0;
			}
		});
		return ((TextView) draw.findViewById(R.id.name_txt)).getText().toString();
	}

	/** From the start to the screen the newest notification's row opens. */
	static <T extends Activity> T fromNotification(String token, Class<T> screen) throws Exception
	{
		TestSupport.useAccount(token);
		// The warp_messege tile on HomeActivity opens NotipicationActivity.
		TestSupport.launch(HomeActivity.class).findViewById(R.id.warp_messege).performClick();
		final Activity notes = TestSupport.next(NotipicationActivity.class);
		// The notification list fills asynchronously, so this waits until a visible vertical_ll
		// row exists. The row CreateVideoTest.shown returns is the one the tests treat as the
		// newest notification.
		TestSupport.waitUntil(new Callable<Boolean>()
		{
			@Override
			public Boolean call()
			{
				return CreateVideoTest.shown(notes.getWindow().getDecorView(), R.id.vertical_ll) != null;
			}
		});
		CreateVideoTest.shown(notes.getWindow().getDecorView(), R.id.vertical_ll).performClick();
		// The caller names the screen the row must open: Roulette2Activity for a fresh draw, or
		// RoulettePageActivity once the winner's video is uploaded.
		return TestSupport.next(screen);
	}

	/** From the start to the more menu of the first private video on the account's own profile. */
	static Activity privateMenu(String token) throws Exception
	{
		TestSupport.useAccount(token);
		// The warp_profil tile opens the signed-in account's own profile.
		TestSupport.launch(HomeActivity.class).findViewById(R.id.warp_profil).performClick();
		final Activity profile = TestSupport.next(MyProfilActivity.class);
		// The profile loads before the private tab is chosen. Without this settle, the click could
		// act on a screen that is still loading.
		TestSupport.settle();
		profile.findViewById(R.id.private_btn).performClick();
		// The private list is filled asynchronously, so this waits until a more icon of some
		// private video is shown.
		TestSupport.waitUntil(new Callable<Boolean>()
		{
			@Override
			public Boolean call()
			{
				return CreateVideoTest.shown(profile.getWindow().getDecorView(), R.id.private_more_img) != null;
			}
		});
		CreateVideoTest.shown(profile.getWindow().getDecorView(), R.id.private_more_img).performClick();
		return TestSupport.next(MoreActivity.class);
	}

	/** A roulette of ann's with bob as the winner, who has sent a play-once mission video. Returns its id. */
	static String missionVideo(String ann, String bob, String bobId, String annId) throws Exception
	{
		TestSupport.useAccount(ann);
		// Created as ann with the mission, the winner's id and a comma-separated participant list.
		// For example, bobId "2" and annId "1" give winner "2" among "2,1". The reply is the new
		// roulette's id.
		String id = TestSupport.call(new SetNewRoulette("jump", bobId, bobId + "," + annId));
		TestSupport.useAccount(bob);
		File video = TestSupport.makeVideo(File.createTempFile("mission", ".mp4"), 2);
		// Uploaded as bob, the winner, with "2000", true and null passed as they stand. The server
		// must answer "ok" before the id is returned.
		assertEquals("ok", TestSupport.call(new SetRouletteVideoFile(id, "2000", true, null, video)));
		return id;
	}

	@Test
	public void startRouletteWithFollowersAndMission() throws Exception
	{
		String ann = CreateVideoTest.account("ann");
		String annId = TestSupport.myId();
		// Each account call switches to the new fan, so SetFollowuUser runs as that fan. This
		// gives ann nine followers, one more than the pick limit.
		for (int i = 1; i <= 9; i++)
		{
			CreateVideoTest.account("fan" + i);
			TestSupport.call(new SetFollowuUser(annId));
		}
		TestSupport.useAccount(ann);
		// A long click, not a plain click, on the scan tile opens RouletteActivity.
		TestSupport.launch(HomeActivity.class).findViewById(R.id.warp_scan).performLongClick();
		final Activity roulette = TestSupport.next(RouletteActivity.class);
		// The grid holds one inner ViewGroup, and that group holds one cell per follower.
		final ViewGroup grid = (ViewGroup) ((ViewGroup) roulette.findViewById(R.id.grid)).getChildAt(0);
		TestSupport.waitUntil(new Callable<Boolean>()
		{
			@Override
			public Boolean call()
			{
				return grid.getChildCount() == 9;
			}
		});
		View btn = roulette.findViewById(R.id.btn);
		EditText mission = (EditText) roulette.findViewById(R.id.mission_ed);
		mission.setText("dance on a table");
		// The mission is set but no friend is picked yet, so starting is refused.
		btn.performClick();
		assertEquals("You need to choose friend to challenge and write the mission", ShadowToast.getTextOfLatestToast());
		// Eight picks at most.
		for (int i = 0; i < 9; i++)
			grid.getChildAt(i).performClick();
		assertEquals("You can choose up to 8 friends", ShadowToast.getTextOfLatestToast());
		mission.setText("");
		// Eight friends are picked but the mission is empty, and the same refusal shows, so both
		// conditions must hold.
		btn.performClick();
		assertEquals("You need to choose friend to challenge and write the mission", ShadowToast.getTextOfLatestToast());
		mission.setText("dance on a table");
		btn.performClick();
		Activity draw = TestSupport.next(Roulette2Activity.class);
		RouletteObject stored = details(draw.getIntent().getStringExtra("RouletteID"));
		assertEquals("dance on a table", stored.getText());
		// Nine entries for eight accepted picks. That is one more than picked, as in the next
		// test, where two picks store three.
		assertEquals(9, stored.getSelectedUsersList().size());
		// The draw names the stored winner; only the winner may take the mission.
		assertEquals("@" + stored.getWinnerUserNickName() + " - nailed!", drawn(draw));
		// The take-mission button shows exactly when ann, the viewer, is the stored winner.
		assertEquals(annId.equals(stored.getWinnerUserID()), draw.findViewById(R.id.btn).isShown());
	}

	@Test
	public void pickFollowersWhoseIdsEndAlike() throws Exception
	{
		// ann is user 1; her followers al and hal are users 2 and 12.
		String ann = CreateVideoTest.account("ann");
		String annId = TestSupport.myId();
		// Only users 2 and 12 follow ann, so her grid shows exactly two cells.
		for (int i = 2; i <= 12; i++)
		{
			CreateVideoTest.account(i == 2 ? "al" : i == 12 ? "hal" : "user" + i);
			if (i == 2 || i == 12)
				TestSupport.call(new SetFollowuUser(annId));
		}
		TestSupport.useAccount(ann);
		TestSupport.launch(HomeActivity.class).findViewById(R.id.warp_scan).performLongClick();
		Activity roulette = TestSupport.next(RouletteActivity.class);
		final ViewGroup grid = (ViewGroup) ((ViewGroup) roulette.findViewById(R.id.grid)).getChildAt(0);
		TestSupport.waitUntil(new Callable<Boolean>()
		{
			@Override
			public Boolean call()
			{
				return grid.getChildCount() == 2;
			}
		});
		// Picking the second cell, then the first, lists names in click order, each followed by a
		// comma. That gives "hal,al,", which also shows hal sits in the second cell.
		grid.getChildAt(1).performClick();
		grid.getChildAt(0).performClick();
		assertEquals("hal,al,", ((TextView) roulette.findViewById(R.id.friends_name_txt)).getText().toString());
		((EditText) roulette.findViewById(R.id.mission_ed)).setText("sing");
		roulette.findViewById(R.id.btn).performClick();
		Activity draw = TestSupport.next(Roulette2Activity.class);
		// Two picks plus the one extra entry make three. Both users whose ids end in 2 were kept.
		assertEquals(3, details(draw.getIntent().getStringExtra("RouletteID")).getSelectedUsersList().size());
	}

	@Test
	public void winnerTakesTheMissionWithTheCamera() throws Exception
	{
		String ann = CreateVideoTest.account("ann");
		String annId = TestSupport.myId();
		String bob = CreateVideoTest.account("bob");
		String bobId = TestSupport.myId();
		String cid = CreateVideoTest.account("cid");
		String cidId = TestSupport.myId();
		TestSupport.useAccount(ann);
		// Made directly on the server with bob as the winner and bob, cid and ann as participants.
		// This lets cid and bob both reach the draw from their notifications.
		String id = TestSupport.call(new SetNewRoulette("sing a song", bobId, bobId + "," + cidId + "," + annId));
		// A participant sees the draw without the take-mission button.
		Activity draw = fromNotification(cid, Roulette2Activity.class);
		assertEquals("@bob - nailed!", drawn(draw));
		assertFalse(draw.findViewById(R.id.btn).isShown());
		draw = fromNotification(bob, Roulette2Activity.class);
		assertEquals("@bob - nailed!", drawn(draw));
		// Only bob's draw shows the button, and it leads to the camera.
		draw.findViewById(R.id.btn).performClick();
		Activity camera = TestSupport.next(CameraActivity.class);
		// The "from" extra tells the camera it serves a roulette rather than a normal upload.
		assertEquals("roulette", camera.getIntent().getStringExtra("from"));
		CreateVideoTest.recordSegment(camera, 3);
		CreateVideoTest.recordSegment(camera, 6);
		// After two recorded segments, play_img moves on to the caption screen.
		camera.findViewById(R.id.play_img).performClick();
		Activity caption = TestSupport.next(AddCaptionActivity.class);
		// A roulette video takes no caption, so the field stays hidden.
		assertFalse(caption.findViewById(R.id.caption_ed).isShown());
		caption.findViewById(R.id.once_cb).performClick();
		caption.findViewById(R.id.btn_next).performClick();
		// The finished upload returns the winner to HomeActivity.
		TestSupport.next(HomeActivity.class);
		// Read as cid, a participant, so the stored roulette and the notification are what another
		// viewer sees.
		TestSupport.useAccount(cid);
		RouletteObject stored = details(id);
		assertEquals(bobId, stored.getWinnerUserID());
		assertTrue(stored.getVideoUrl().length() > 0);
		assertTrue(stored.getOnce());
		assertTrue(TestSupport.call(new GetNotificationsList("0", "1")).contains("videouploadedtoroulette"));
	}

	@Test
	public void playOnceVideoIsWatchedOnceAndTheOwnerHidesIt() throws Exception
	{
		String ann = CreateVideoTest.account("ann");
		String annId = TestSupport.myId();
		String bob = CreateVideoTest.account("bob");
		String bobId = TestSupport.myId();
		String id = missionVideo(ann, bob, bobId, annId);
		// The first time the participant watches it; when it ends, the still and the notice.
		final RoulettePageActivity page = fromNotification(ann, RoulettePageActivity.class);
		final VideoView player = (VideoView) page.findViewById(R.id.video_view);
		// The player gets its URI only after the page's server call returns.
		TestSupport.waitUntil(new Callable<Boolean>()
		{
			@Override
			public Boolean call()
			{
				return shadowOf(player).getVideoURIString() != null;
			}
		});
		assertFalse(page.findViewById(R.id.once_rl).isShown());
		// The shadow hands back the player's completion listener, which is called directly to
		// stand for playback ending.
		shadowOf(player).getOnCompletionListener().onCompletion(null);
		assertTrue(page.findViewById(R.id.once_rl).isShown());
		// The second time only the notice.
		final RoulettePageActivity again = fromNotification(ann, RoulettePageActivity.class);
		TestSupport.waitUntil(new Callable<Boolean>()
		{
			@Override
			public Boolean call()
			{
				return again.findViewById(R.id.once_rl).isShown();
			}
		});
		// On the second visit no URI is ever set on the player, so the video is not loaded again.
		assertEquals(null, shadowOf((VideoView) again.findViewById(R.id.video_view)).getVideoURIString());
		// The winner hides it from the private videos of his profile.
		final Activity more = privateMenu(bob);
		more.findViewById(R.id.delete_txt).performClick();
		// Here the negative button is the one that deletes: after it the menu finishes and the
		// roulette is gone, as the rest of the test checks.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		TestSupport.waitUntil(new Callable<Boolean>()
		{
			@Override
			public Boolean call()
			{
				return more.isFinishing();
			}
		});
		final RoulettePageActivity gone = fromNotification(ann, RoulettePageActivity.class);
		TestSupport.waitUntil(new Callable<Boolean>()
		{
			@Override
			public Boolean call()
			{
				// For a removed roulette the page shows its delete_txt notice instead of the
				// video.
				return gone.findViewById(R.id.delete_txt).isShown();
			}
		});
		// A removed roulette comes back from the server with id "0".
		assertEquals("0", details(id).getID());
	}

	@Test
	public void winnerSetsTheMissionVideoPublic() throws Exception
	{
		String ann = CreateVideoTest.account("ann");
		String annId = TestSupport.myId();
		String bob = CreateVideoTest.account("bob");
		String bobId = TestSupport.myId();
		missionVideo(ann, bob, bobId, annId);
		Activity more = privateMenu(bob);
		// For a roulette video, the menu's edit entry offers to make it public.
		assertEquals("Set to public", ((TextView) more.findViewById(R.id.edit_txt)).getText().toString());
		more.findViewById(R.id.edit_txt).performClick();
		final Activity caption = TestSupport.next(AddCaptionActivity.class);
		((EditText) caption.findViewById(R.id.caption_ed)).setText("#jump high");
		caption.findViewById(R.id.btn_next).performClick();
		TestSupport.waitUntil(new Callable<Boolean>()
		{
			@Override
			public Boolean call()
			{
				return caption.isFinishing();
			}
		});
		// Hands the finished caption screen's result back to the menu, which then records
		// RESULT_OK.
		TestSupport.returnResult(more, caption);
		assertEquals(Activity.RESULT_OK, shadowOf(more).getResultCode());
		ArrayList<VideoObject> videos = CreateVideoTest.videosOf(bobId);
		// The roulette video is now bob's one public video.
		assertEquals(1, videos.size());
		assertEquals("jump", videos.get(0).getTrend());
		assertEquals("high", videos.get(0).getText());
		// With these arguments, the feed call still answers "[]" for bob.
		assertEquals("[]", TestSupport.call(new GetVideoFeedList("1", "400", bobId)));
	}
}
