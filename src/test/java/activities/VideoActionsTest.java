package activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.selrelix.nailedat.R;
import com.selrelix.nailedat.TestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;

import java.util.ArrayList;
import java.util.concurrent.Callable;

import objects.User;
import objects.VideoObject;
import server.Server;
import web.GetUserDetails;
import web.followers.SetFollowuUser;
import web.generic_data.GetNotificationsList;
import web.video.GetVideoFeedList;

/**
 * Video actions from the feed and the profile: share privately, report, delete, block.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoActionsTest
{
	private Server server;

	@Before
	public void setUp()
	{
		server = TestSupport.startServer();
	}

	@After
	public void tearDown()
	{
		server.stop();
	}

	@Test
	public void shareVideoWithFollower() throws Exception
	{
		String bob = TestSupport.signUp("bob", "bob@mail.example", "secret1");
		TestSupport.signUp("ann", "ann@mail.example", "secret1");
		final String annId = me().getIDUser();
		String videoId = upload("nail", "ann's clip");
		follow(bob, annId);
		HomeActivity home = TestSupport.launch(HomeActivity.class);
		// the sheet's keyboard listener lays out again on every layout pass, as a device does once a
		// frame: let frames come with the clock, as a device's vsync does, not at once
		ShadowChoreographer.setPaused(true);
		row(home, 0).findViewById(R.id.warp_shares).performClick();
		SharePostActivity share = TestSupport.next(SharePostActivity.class);
		final ViewGroup cells = (ViewGroup) ((ViewGroup) share.findViewById(R.id.grid)).getChildAt(0);
		waitFor(cells, "@bob");
		// the first tap only selects the follower
		cells.getChildAt(0).performClick();
		TestSupport.idleFor(500);
		assertEquals("0", videos("1000", "", videoId).get(0).getSharesCount());
		cells.getChildAt(0).performClick();
		waitFor(cells, "sent");
		cells.getChildAt(0).performClick();
		TestSupport.idleFor(500);
		assertEquals("1", videos("1000", "", videoId).get(0).getSharesCount());
		// the result reaches the feed, which shows the new count
		share.onBackPressed();
		returnResult(home, share);
		waitFor(home.findViewById(R.id.recyclerView), "1 " + home.getString(R.string.shares));
		TestSupport.useAccount(bob);
		String secrets = TestSupport.call(new GetNotificationsList("100", "1"));
		assertTrue(secrets, secrets.contains("usersharesvideo") && secrets.contains("\"VideoID\":\"" + videoId + "\""));
	}

	// ---- helpers

	static User me() throws Exception
	{
		return new Gson().fromJson(TestSupport.call(new GetUserDetails()), User.class);
	}

	static ArrayList<VideoObject> videos(String listType, String feedUser, String videoId) throws Exception
	{
		return new Gson().fromJson(TestSupport.call(new GetVideoFeedList("", "1", listType, videoId, feedUser)),
				new TypeToken<ArrayList<VideoObject>>() {}.getType());
	}

	/** Makes the given account follow the user, then signs the previous account in again. */
	static void follow(String token, String userId) throws Exception
	{
		String current = com.selrelix.nailedat.App.sharedPreferences.getString("accessToken", "");
		TestSupport.useAccount(token);
		assertEquals("ok", TestSupport.call(new SetFollowuUser(userId)));
		TestSupport.useAccount(current);
	}

	/** The feed row at a position once it is laid out. */
	static View row(Activity screen, final int position) throws Exception
	{
		final RecyclerView list = (RecyclerView) screen.findViewById(R.id.recyclerView);
		TestSupport.waitUntil(new Callable<Boolean>()
		{
			@Override
			public Boolean call()
			{
				return list.findViewHolderForAdapterPosition(position) != null;
			}
		});
		return list.findViewHolderForAdapterPosition(position).itemView;
	}

	/** Waits until the text shows under the view. */
	static void waitFor(final View view, final String text) throws Exception
	{
		try
		{
			TestSupport.waitUntil(new Callable<Boolean>()
			{
				@Override
				public Boolean call()
				{
					return TestSupport.texts(view).contains(text);
				}
			});
		}
		catch (AssertionError e)
		{
			throw new AssertionError("no \"" + text + "\" in:\n" + TestSupport.texts(view));
		}
	}

	/** Hands a finished screen's result to the screen that started it, as the system does. */
	static void returnResult(Activity caller, Activity finished)
	{
		assertTrue(finished.isFinishing());
		shadowOf(caller).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
	}

	/** Uploads a video for the signed-in account and tells the player about its URL. */
	static String upload(String trend, String text) throws Exception
	{
		String id = TestSupport.uploadVideo(trend, text, "", "");
		for (VideoObject v : videos("500", "", ""))
			TestSupport.playable(v.getVideoUrl());
		return id;
	}
}
