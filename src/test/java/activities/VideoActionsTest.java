/*
 * Checks the per-video actions (private share to a follower, report, delete from the public and
 * private tabs, block) through the feed and profile screens, then confirms each on the server.
 * Accounts are made with TestSupport.signUp, which also makes each new one the signed-in account,
 * so the order of sign-ups decides who acts. The static helpers wait on the main looper for
 * laid-out rows, dialogs and finishing screens, and read video lists straight from the server.
 */
package activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.selrelix.nailedat.R;
import com.selrelix.nailedat.ServerTest;
import com.selrelix.nailedat.TestSupport;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowChoreographer;

import java.io.File;
import java.util.ArrayList;
import java.util.concurrent.Callable;

import objects.User;
import objects.VideoObject;
import view.MyProfilTopView;
import web.GetUserDetails;
import web.GetUserProfileDetails;
import web.GetUsersBlockList;
import web.followers.SetFollowuUser;
import web.generic_data.GetNotificationsList;
import web.roulette.SetNewRoulette;
import web.roulette.SetRouletteVideoFile;
import web.video.GetVideoFeedList;

/**
 * Video actions from the feed and the profile: share privately, report, delete, block.
 */
public class VideoActionsTest extends ServerTest
{
	@Test
	public void shareVideoWithFollower() throws Exception
	{
		// Bob's token is kept so he can act later; after the next sign-up, ann is the signed-in
		// account.
		String bob = TestSupport.signUp("bob", "bob@mail.example", "secret1");
		TestSupport.signUp("ann", "ann@mail.example", "secret1");
		String videoId = upload("nail", "ann's clip");
		// Bob follows ann, so he is offered in the grid when she shares.
		follow(bob, TestSupport.me().getIDUser());
		HomeActivity home = TestSupport.launch(HomeActivity.class);
		// the sheet's keyboard listener lays out again on every layout pass, as a device does once a
		// frame: let frames come with the clock, as a device's vsync does, not at once
		ShadowChoreographer.setPaused(true);
		row(home, R.id.recyclerView, 0).findViewById(R.id.warp_shares).performClick();
		SharePostActivity share = TestSupport.next(SharePostActivity.class);
		final ViewGroup cells = (ViewGroup) ((ViewGroup) share.findViewById(R.id.grid)).getChildAt(0);
		TestSupport.waitText(cells, "@bob");
		// the first tap only selects the follower
		cells.getChildAt(0).performClick();
		TestSupport.idleFor(500);
		// Half a second after the selecting tap, the server still counts no share.
		assertEquals("0", videos("1000", "", videoId).get(0).getSharesCount());
		cells.getChildAt(0).performClick();
		TestSupport.waitText(cells, "sent");
		// Waits until no request is running, so the send has reached the server before the next
		// tap.
		TestSupport.settle();
		// a sent row is inert
		cells.getChildAt(0).performClick();
		TestSupport.settle();
		// The tap on the sent row made no second share: the count is still 1.
		assertEquals("1", videos("1000", "", videoId).get(0).getSharesCount());
		// the result reaches the feed, which shows the new count
		share.onBackPressed();
		// returnResult asserts that onBackPressed finished the share screen before handing its
		// result to home.
		TestSupport.returnResult(home, share);
		TestSupport.waitText(home.findViewById(R.id.recyclerView), "1 " + home.getString(R.string.shares));
		TestSupport.useAccount(bob);
		String secrets = TestSupport.call(new GetNotificationsList("100", "1"));
		// The whole notification list is the failure message, so a miss shows what came back.
		assertTrue(secrets, secrets.contains("usersharesvideo") && secrets.contains("\"VideoID\":\"" + videoId + "\""));
	}

	@Test
	public void reportOthersVideo() throws Exception
	{
		annFollowsBobsVideo();
		HomeActivity home = TestSupport.launch(HomeActivity.class);
		row(home, R.id.recyclerView, 0).findViewById(R.id.edit_btn).performClick();
		MoreActivity more = TestSupport.next(MoreActivity.class);
		// not the owner: report only, no delete
		assertEquals("Set Report\nCancel\n", TestSupport.texts(more.findViewById(R.id.warp_all)));
		more.findViewById(R.id.edit_txt).performClick();
		waitForDialog("Your report has been sent").getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitUntilFinishing(more);
	}

	@Test
	public void deleteOwnVideo() throws Exception
	{
		TestSupport.signUp("ann", "ann@mail.example", "secret1");
		String annId = TestSupport.me().getIDUser();
		String kept = upload("nail", "clip one");
		upload("nail", "clip two");
		HomeActivity home = TestSupport.launch(HomeActivity.class);
		home.findViewById(R.id.warp_profil).performClick();
		MyProfilActivity profile = TestSupport.next(MyProfilActivity.class);
		// row 0 is the profile header, row 1 the newest video
		TestSupport.waitText(row(profile, R.id.recyclerView, 1), "clip two");
		// no blocking oneself
		assertFalse(profile.findViewById(R.id.more_btn).isShown());
		row(profile, R.id.recyclerView, 1).findViewById(R.id.edit_btn).performClick();
		MoreActivity more = TestSupport.next(MoreActivity.class);
		assertEquals("Edit\nDelete\nCancel\n", TestSupport.texts(more.findViewById(R.id.warp_all)));
		more.findViewById(R.id.delete_txt).performClick();
		waitForDialog("Are you sure you want delete this video?").getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		TestSupport.idleFor(500);
		// The positive button leaves both videos on the server after half a second.
		assertEquals(2, videos("300", annId, "").size());
		more.findViewById(R.id.delete_txt).performClick();
		// Here the negative button is the one that deletes, and it also finishes the options
		// screen.
		waitForDialog("Are you sure you want delete this video?").getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		waitUntilFinishing(more);
		// The result goes back to the profile, which then shows its list without the deleted
		// video.
		TestSupport.returnResult(profile, more);
		final View list = profile.findViewById(R.id.recyclerView);
		TestSupport.waitUntil(new Callable<Boolean>()
		{
			@Override
			public Boolean call()
			{
				return !TestSupport.texts(list).contains("clip two");
			}
		});
		assertTrue(TestSupport.texts(list).contains("clip one"));
		// The video left is the first one uploaded.
		assertEquals(kept, videos("300", annId, "").get(0).getID());
		assertEquals(1, videos("300", annId, "").size());
	}

	@Test
	public void deletePrivateVideoLeavesPrivateTab() throws Exception
	{
		TestSupport.signUp("ann", "ann@mail.example", "secret1");
		String annId = TestSupport.me().getIDUser();
		// A roulette from ann to herself, once its file is sent, gives her a private video.
		String roulette = TestSupport.call(new SetNewRoulette("dance", annId, annId));
		File video = TestSupport.makeVideo(File.createTempFile("mission", ".mp4"), 2);
		assertEquals("ok", TestSupport.call(new SetRouletteVideoFile(roulette, "2", false, null, video)));
		HomeActivity home = TestSupport.launch(HomeActivity.class);
		home.findViewById(R.id.warp_profil).performClick();
		MyProfilActivity profile = TestSupport.next(MyProfilActivity.class);
		// the profile's own loads end before the tab changes, as a user waits for the screen
		TestSupport.settle();
		profile.findViewById(R.id.private_btn).performClick();
		// Position 1 is the first video row of the private list.
		row(profile, R.id.private_recyclerView, 1).findViewById(R.id.private_more_img).performClick();
		MoreActivity more = TestSupport.next(MoreActivity.class);
		assertEquals("Set to public\nDelete\nCancel\n", TestSupport.texts(more.findViewById(R.id.warp_all)));
		more.findViewById(R.id.delete_txt).performClick();
		waitForDialog("Are you sure you want delete this video?").getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		waitUntilFinishing(more);
		// After the delete, the server's list for her under this type is empty.
		assertEquals(0, videos("400", annId, "").size());
		TestSupport.returnResult(profile, more);
		// With no private video left, the profile shows its empty-state text and hides the private
		// list.
		TestSupport.waitText(profile.findViewById(R.id.warp_all), "Long press on camera to start your first Nail-Roulette !");
		assertFalse(profile.findViewById(R.id.private_recyclerView).isShown());
	}

	@Test
	public void blockUserFromProfile() throws Exception
	{
		// Ann is signed in and follows bob, whose one video is the feed's first row.
		String bobId = annFollowsBobsVideo();
		HomeActivity home = TestSupport.launch(HomeActivity.class);
		row(home, R.id.recyclerView, 0).findViewById(R.id.warp_profil).performClick();
		final MyProfilActivity profile = TestSupport.next(MyProfilActivity.class);
		final View moreButton = profile.findViewById(R.id.more_btn);
		// the list's header has its own answer for the profile before the block hides it
		TestSupport.waitUntil(new Callable<Boolean>()
		{
			@Override
			public Boolean call()
			{
				View row = profile.mRecyclerView.getChildAt(0);
				MyProfilTopView header = row == null ? null : (MyProfilTopView) row.findViewById(R.id.my_v);
				// Both the menu button and the header's follow button must be ready before the
				// tap.
				return moreButton.getVisibility() == View.VISIBLE && header != null && header.follow_btn != null;
			}
		});
		moreButton.performClick();
		MoreActivity more = TestSupport.next(MoreActivity.class);
		assertEquals("Block User\nCancel\n", TestSupport.texts(more.findViewById(R.id.warp_all)));
		// The block entry uses the delete_txt id.
		more.findViewById(R.id.delete_txt).performClick();
		waitUntilFinishing(more);
		assertEquals(Activity.RESULT_OK, shadowOf(more).getResultCode());
		String blocked = TestSupport.call(new GetUsersBlockList(""));
		// The nick is matched with its quotes, so only the whole JSON string counts.
		assertTrue(blocked, blocked.contains("\"bob\""));
		// his videos and profile are hidden from her
		assertEquals(0, videos("100", "", "").size());
		// Bob's profile details no longer contain his nick.
		assertFalse(TestSupport.call(new GetUserProfileDetails(bobId, "")).contains("bob"));
	}

	// ---- helpers

	static ArrayList<VideoObject> videos(String listType, String feedUser, String videoId) throws Exception
	{
		// Asks for page "1" of the given list type with the video id and user passed as given
		// (empty strings when unused), and parses the JSON array into VideoObject rows.
		return new Gson().fromJson(TestSupport.call(new GetVideoFeedList("", "1", listType, videoId, feedUser)),
				new TypeToken<ArrayList<VideoObject>>() {}.getType());
	}

	/** Makes the given account follow the user, then signs the previous account in again. */
	static void follow(String token, String userId) throws Exception
	{
		// With no session stored, "" is saved here and restored at the end.
		String current = com.selrelix.nailedat.App.sharedPreferences.getString("accessToken", "");
		TestSupport.useAccount(token);
		assertEquals("ok", TestSupport.call(new SetFollowuUser(userId)));
		// useAccount also reloads the stored "user" for the restored token.
		TestSupport.useAccount(current);
	}

	/** The feed row at a position once it is laid out. */
	static View row(Activity screen, int listId, final int position) throws Exception
	{
		final RecyclerView list = (RecyclerView) screen.findViewById(listId);
		TestSupport.waitUntil(new Callable<Boolean>()
		{
			@Override
			public Boolean call()
			{
				// Null until the row at that adapter position is laid out; waitUntil gives up with
				// an AssertionError after 30 s.
				return list.findViewHolderForAdapterPosition(position) != null;
			}
		});
		return list.findViewHolderForAdapterPosition(position).itemView;
	}

	/** Waits for a dialog with the message and returns it. */
	static AlertDialog waitForDialog(final String message) throws Exception
	{
		TestSupport.waitUntil(new Callable<Boolean>()
		{
			@Override
			public Boolean call()
			{
				AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
				// Only the newest alert dialog counts, and only while it shows, so an earlier
				// dialog with the same message cannot match.
				return dialog != null && dialog.isShowing() && message.equals(shadowOf(dialog).getMessage().toString());
			}
		});
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	static void waitUntilFinishing(final Activity screen) throws Exception
	{
		TestSupport.waitUntil(new Callable<Boolean>()
		{
			@Override
			public Boolean call()
			{
				return screen.isFinishing();
			}
		});
	}
	/** Uploads a video for the signed-in account. */
	static String upload(String trend, String text) throws Exception
	{
		// The video has no user tags or tag ids.
		return TestSupport.uploadVideo(trend, text, "", "");
	}

	/** Bob uploads a video, then ann signs up and follows him; gives bob's id. */
	private static String annFollowsBobsVideo() throws Exception
	{
		TestSupport.signUp("bob", "bob@mail.example", "secret1");
		String bobId = TestSupport.me().getIDUser();
		upload("nail", "bob's clip");
		TestSupport.signUp("ann", "ann@mail.example", "secret1");
		// Ann, now signed in, follows bob with her own token.
		TestSupport.call(new SetFollowuUser(bobId));
		return bobId;
	}
}
