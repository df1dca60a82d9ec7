/*
 * Drives the home feed, the video page, the tag overlay, the viewers page, follow buttons and the
 * bottom bar against the test server that ServerTest provides. Each test first builds server state
 * through TestSupport calls (sign-ups, uploads, follows, hits), then launches activities and polls
 * their views with the waiting helpers until the feed, a playing row or a server count reaches the
 * expected value. The feed and video helpers decode feed replies so that tests can compare what
 * the screen shows with what the server stores. Counts from server.calls, taken before and after
 * an action, show when an action sends no further request.
 */
package activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.google.gson.reflect.TypeToken;
import com.selrelix.nailedat.App;
import com.selrelix.nailedat.R;
import com.selrelix.nailedat.ServerTest;
import com.selrelix.nailedat.TestSupport;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.concurrent.Callable;

import objects.User;
import objects.VideoObject;
import videolist.video_list_demo.adapter.holders.VideoViewHolder;
import web.followers.SetFollowuUser;
import web.video.GetVideoFeedList;
import web.video.GetVideoUsersTags;
import web.video.SetNewAmazonVideo;
import web.video.SetNewVideoHit;
import web.video.SetVideoExtraData;

/**
 * The home feed, its player and view counting, the video page, tags, following from an item,
 * the viewers list and the bottom bar.
 */
public class FeedTest extends ServerTest
{
	/** One page of a feed list, fetched as the signed-in account. */
	private static ArrayList<VideoObject> feed(GetVideoFeedList request) throws Exception
	{
		// The anonymous TypeToken subclass keeps the generic list type at runtime, so Gson decodes
		// each element of the JSON reply into a VideoObject rather than a map.
		return new Gson().fromJson(TestSupport.call(request), new TypeToken<ArrayList<VideoObject>>()
		{
		}.getType());
	}

	/**
	 * The first entry of a feed request built with the video id; get(0) throws
	 * IndexOutOfBoundsException when the reply lists nothing.
	 */
	private static VideoObject video(String id) throws Exception
	{
		return feed(new GetVideoFeedList("", "1", "1000", id, "")).get(0);
	}

	/**
	 * findViewHolderForAdapterPosition returns null for a position that is not laid out, so
	 * callers check for null before touching the holder; the cast assumes every row uses
	 * VideoViewHolder.
	 */
	private static VideoViewHolder row(RecyclerView list, int position)
	{
		return (VideoViewHolder) list.findViewHolderForAdapterPosition(position);
	}

	/** Waits until the list shows count rows and the row at position is playing. */
	private static void waitPlaying(final RecyclerView list, final int count, final int position) throws Exception
	{
		TestSupport.waitUntil(new Callable<Boolean>()
		{
			@Override
			public Boolean call()
			{
				// The checks are ordered so each one guards the next: the adapter can be null
				// before the first load, and the row is null until its position is laid out, so
				// isPlaying is read only on a bound holder.
				return list.getAdapter() != null && list.getAdapter().getItemCount() == count && row(list, position) != null
						&& row(list, position).mPlayer.isPlaying();
			}
		});
	}

	private static void waitHits(final String videoId, final String hits) throws Exception
	{
		TestSupport.waitUntil(new Callable<Boolean>()
		{
			@Override
			public Boolean call() throws Exception
			{
				// The hit count is compared as text, so one counted view must read exactly "1".
				return video(videoId).getTotalHitsCount().equals(hits);
			}
		});
	}

	@Test
	public void feedShowsFollowedAndOwnVideosNewestFirstAndCountsEachViewOnce() throws Exception
	{
		String annToken = TestSupport.signUp("ann", "ann@mail.example", "secret1");
		TestSupport.uploadVideo("mine", "my clip", "", "");
		TestSupport.signUp("bob", "bob@mail.example", "secret1");
		String bobId = TestSupport.myId();
		String bobVideo = TestSupport.uploadVideo("trick", "look", "", "");
		TestSupport.signUp("cid", "cid@mail.example", "secret1");
		TestSupport.uploadVideo("other", "not followed", "", "");
		TestSupport.signUp("dan", "dan@mail.example", "secret1");
		String danId = TestSupport.myId();
		String danVideo = TestSupport.uploadVideo("jump", "high", "", "");
		TestSupport.useAccount(annToken);
		// ann follows bob and dan but not cid, so cid's video should stay out of her home feed.
		assertEquals("ok", TestSupport.call(new SetFollowuUser(bobId)));
		assertEquals("ok", TestSupport.call(new SetFollowuUser(danId)));
		feed(new GetVideoFeedList("1", "500"));

		HomeActivity home = TestSupport.launch(HomeActivity.class);
		RecyclerView list = (RecyclerView) home.findViewById(R.id.recyclerView);
		// Three rows are expected: dan's and bob's videos plus ann's own; dan's, uploaded last,
		// comes first and starts playing.
		waitPlaying(list, 3, 0);
		assertEquals("dan", row(list, 0).name_txt.getText().toString());
		assertTrue(row(list, 0).desc_text.getText().toString().startsWith("#jump high"));
		// Playing the top row sends one view to the server, which this poll sees as a hit count of
		// "1".
		waitHits(danVideo, "1");

		// The next row becomes the most visible one: it plays, the first stops, and it is counted too.
		list.scrollToPosition(1);
		waitPlaying(list, 3, 1);
		assertEquals("bob", row(list, 1).name_txt.getText().toString());
		assertFalse(row(list, 0) != null && row(list, 0).mPlayer.isPlaying());
		waitHits(bobVideo, "1");

		// Playing the same item again (the tag overlay's close) sends no second view.
		int sent = server.calls("setnewvideohit");
		// The first tap stops the player and the second starts the same item again.
		row(list, 1).mPlayer.performClick();
		assertFalse(row(list, 1).mPlayer.isPlaying());
		row(list, 1).mPlayer.performClick();
		waitPlaying(list, 3, 1);
		// Real time passes so that any hit the replay might send has had time to reach the server
		// before the count is compared.
		Thread.sleep(3500);
		TestSupport.settle();
		assertEquals(sent, server.calls("setnewvideohit"));
		assertEquals("1", video(bobVideo).getTotalHitsCount());

		// The third row is ann's own video, the oldest of the three.
		list.scrollToPosition(2);
		TestSupport.idleFor(100);
		assertEquals("ann", row(list, 2).name_txt.getText().toString());
	}

	@Test
	public void tagOverlayListsTheTaggedAndOffersRemoveOnlyOnOnesOwnRow() throws Exception
	{
		String annToken = TestSupport.signUp("ann", "ann@mail.example", "secret1");
		String annId = TestSupport.myId();
		TestSupport.signUp("cid", "cid@mail.example", "secret1");
		String cidId = TestSupport.myId();
		TestSupport.signUp("bob", "bob@mail.example", "secret1");
		String bobId = TestSupport.myId();
		// The tag nicks and their ids are passed in the same order, cid then ann.
		final String bobVideo = TestSupport.uploadVideo("trick", "look", "cid,ann", cidId + "," + annId);
		TestSupport.useAccount(annToken);
		TestSupport.call(new SetFollowuUser(bobId));
		feed(new GetVideoFeedList("1", "500"));

		HomeActivity home = TestSupport.launch(HomeActivity.class);
		RecyclerView list = (RecyclerView) home.findViewById(R.id.recyclerView);
		waitPlaying(list, 1, 0);
		final VideoViewHolder row = row(list, 0);
		row.mPlayer.performClick();
		TestSupport.waitUntil(new Callable<Boolean>()
		{
			@Override
			public Boolean call()
			{
				// The overlay is complete at three children; the assertions below read cid at
				// child 1 and ann at child 2.
				return row.tagged_ll.getChildCount() == 3;
			}
		});
		assertEquals(View.VISIBLE, row.tagged_rl.getVisibility());
		assertFalse(row.mPlayer.isPlaying());
		assertEquals("cid\n", TestSupport.texts(row.tagged_ll.getChildAt(1)));
		// ann's entry is a group whose second child carries the text with the remove link appended
		// to her nick.
		TextView own = (TextView) ((ViewGroup) row.tagged_ll.getChildAt(2)).getChildAt(1);
		assertEquals("ann - Remove tag", own.getText().toString());

		// The span after the nick is the "Remove tag" link.
		Spanned text = (Spanned) own.getText();
		// Only a span starting after index 0 is clicked, which skips anything attached to the nick
		// at the start of the text and hits the link that follows it.
		for (ClickableSpan span : text.getSpans(0, text.length(), ClickableSpan.class))
			if (text.getSpanStart(span) > 0)
				span.onClick(own);
		TestSupport.waitUntil(new Callable<Boolean>()
		{
			@Override
			public Boolean call()
			{
				// The overlay rebuilds with one child fewer once ann's tag is gone.
				return row.tagged_ll.getChildCount() == 2;
			}
		});
		assertEquals("cid\n", TestSupport.texts(row.tagged_ll.getChildAt(1)));
		// The server side agrees: the video's tag list and its tag request no longer name ann.
		assertEquals("cid", video(bobVideo).getUserTagsList());
		assertFalse(TestSupport.call(new GetVideoUsersTags(bobVideo)).contains("ann"));

		// A tap on the player closes the overlay and plays again.
		row.mPlayer.performClick();
		assertEquals(View.GONE, row.tagged_rl.getVisibility());
		waitPlaying(list, 1, 0);
	}

	@Test
	public void tagOverlayOfARowShowingAnotherVideoListsThatVideosTags() throws Exception
	{
		TestSupport.signUp("cid", "cid@mail.example", "secret1");
		String cidId = TestSupport.myId();
		TestSupport.signUp("dan", "dan@mail.example", "secret1");
		String danId = TestSupport.myId();
		TestSupport.signUp("ann", "ann@mail.example", "secret1");
		// ann uploads jump (tagging dan) before trick (tagging cid), so trick is the top row.
		TestSupport.uploadVideo("jump", "high", "dan", danId);
		TestSupport.uploadVideo("trick", "look", "cid", cidId);

		HomeActivity home = TestSupport.launch(HomeActivity.class);
		RecyclerView list = (RecyclerView) home.findViewById(R.id.recyclerView);
		waitPlaying(list, 2, 0);
		VideoViewHolder row = row(list, 0);
		row.mPlayer.performClick();
		TestSupport.waitText(row.tagged_ll, "cid");

		// Once that video is deleted, its row shows the other one.
		row.edit_btn.performClick();
		MoreActivity more = TestSupport.next(MoreActivity.class);
		more.findViewById(R.id.delete_txt).performClick();
		// As the test drives the confirm dialog, its negative button is the one that deletes the
		// video.
		VideoActionsTest.waitForDialog("Are you sure you want delete this video?").getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		VideoActionsTest.waitUntilFinishing(more);
		// Passing More's result back to the home screen makes the feed reload without the deleted
		// video.
		TestSupport.returnResult(home, more);
		waitPlaying(list, 1, 0);
		// The same holder object is now bound to jump, so the overlay below must load that video's
		// tags and not the ones it showed before.
		assertTrue(row == row(list, 0) && row.desc_text.getText().toString().startsWith("#jump"));
		row.mPlayer.performClick();
		TestSupport.waitText(row.tagged_ll, "dan");
		assertFalse(TestSupport.texts(row.tagged_ll).contains("cid"));
	}

	@Test
	public void viewersPageShowsTheNailerAndWhoViewed() throws Exception
	{
		String bobToken = TestSupport.signUp("bob", "bob@mail.example", "secret1");
		String bobVideo = TestSupport.uploadVideo("trick", "look", "", "");
		TestSupport.signUp("ann", "ann@mail.example", "secret1");
		// ann registers one view on bob's video before bob signs back in to look at its viewers.
		assertEquals("ok", TestSupport.call(new SetNewVideoHit(bobVideo)));
		TestSupport.useAccount(bobToken);
		feed(new GetVideoFeedList("1", "500"));

		HomeActivity home = TestSupport.launch(HomeActivity.class);
		RecyclerView list = (RecyclerView) home.findViewById(R.id.recyclerView);
		waitPlaying(list, 1, 0);
		row(list, 0).warp_view.performClick();
		final NumViewsActivity views = TestSupport.next(NumViewsActivity.class);
		TestSupport.waitUntil(new Callable<Boolean>()
		{
			@Override
			public Boolean call()
			{
				return ((ListView) views.findViewById(R.id.list)).getChildCount() > 0;
			}
		});
		assertEquals("#trick", ((TextView) views.findViewById(R.id.caption_txt)).getText().toString());
		assertEquals(View.VISIBLE, views.findViewById(R.id.the_nailer).getVisibility());
		assertEquals("bob", ((TextView) views.findViewById(R.id.name_txt)).getText().toString());
		// The count text starts with "1 " for the single view.
		assertTrue(((TextView) views.findViewById(R.id.num_txt)).getText().toString().startsWith("1 "));
		// No follow icon on one's own entry.
		assertEquals(View.GONE, views.findViewById(R.id.following_img).getVisibility());
		ListView viewers = (ListView) views.findViewById(R.id.list);
		// Exactly one viewer is listed, and it is ann.
		assertEquals(1, viewers.getAdapter().getCount());
		assertTrue(TestSupport.texts(viewers.getChildAt(0)).contains("ann"));
	}

	@Test
	public void viewersPageFollowIconShowsTheStateAfterEachTap() throws Exception
	{
		TestSupport.signUp("bob", "bob@mail.example", "secret1");
		String bobId = TestSupport.myId();
		TestSupport.uploadVideo("trick", "look", "", "");
		TestSupport.signUp("ann", "ann@mail.example", "secret1");
		// ann already follows bob, so the icon first shows follow_off_2; one tap unfollows and
		// shows follow_on_2, a second tap follows again.
		assertEquals("ok", TestSupport.call(new SetFollowuUser(bobId)));

		RecyclerView list = (RecyclerView) TestSupport.launch(HomeActivity.class).findViewById(R.id.recyclerView);
		waitPlaying(list, 1, 0);
		row(list, 0).warp_view.performClick();
		NumViewsActivity views = TestSupport.next(NumViewsActivity.class);
		TestSupport.waitText(views.findViewById(R.id.name_txt), "bob");
		View icon = views.findViewById(R.id.following_img);
		assertEquals(R.drawable.follow_off_2, ProfileTest.background(icon));
		icon.performClick();
		// The wait reads the follow state from the server after the tap; settle then lets the icon
		// redraw before its background is read.
		TestSupport.waitUntil(ProfileTest.follows("bob", false));
		TestSupport.settle();
		assertEquals(R.drawable.follow_on_2, ProfileTest.background(icon));
		icon.performClick();
		TestSupport.waitUntil(ProfileTest.follows("bob", true));
		TestSupport.settle();
		assertEquals(R.drawable.follow_off_2, ProfileTest.background(icon));
	}

	/**
	 * Stores n more videos of the signed-in account from the file of an uploaded one (answers to
	 * sub when given), as the app's upload registers them.
	 */
	private static void copies(String videoId, int n, String sub) throws Exception
	{
		// indexOf(".com/") + 5 skips the five characters of ".com/" and keeps the path after the
		// host; without ".com/" indexOf gives -1 and the substring would start at index 4.
		String url = video(videoId).getVideoUrl();
		// Each loop registers the stored file as a new video with SetNewAmazonVideo and uses the
		// id it returns as the second argument of SetVideoExtraData, giving trend "copy" and
		// captions n0, n1 and so on.
		for (int i = 0; i < n; i++)
			TestSupport.call(new SetVideoExtraData(sub, TestSupport.call(new SetNewAmazonVideo("2000", url.substring(url.indexOf(".com/") + 5))),
					"copy", "n" + i, "", "", "", "", null));
	}

	/** Waits until the signed-in account's home feed (ListType "100") holds count videos. */
	private static void waitHomeFeed(final int count) throws Exception
	{
		TestSupport.waitUntil(new Callable<Boolean>()
		{
			@Override
			public Boolean call() throws Exception
			{
				// Each poll fetches the first page again, so it ends only once the server's follow
				// change shows in the feed.
				return feed(new GetVideoFeedList("1", "100")).size() == count;
			}
		});
	}

	private static void waitRows(final RecyclerView list, final int count) throws Exception
	{
		TestSupport.waitUntil(new Callable<Boolean>()
		{
			@Override
			public Boolean call()
			{
				return list.getAdapter() != null && list.getAdapter().getItemCount() == count;
			}
		});
	}

	/** The video page's list, the last child of its warp_all. */
	private static RecyclerView pageList(VideoPageActivity page)
	{
		// The list is read by position because the page's RecyclerView is the last child added
		// under warp_all.
		ViewGroup all = (ViewGroup) page.findViewById(R.id.warp_all);
		return (RecyclerView) all.getChildAt(all.getChildCount() - 1);
	}

	/** From the home screen: the bottom bar's search tab, then the explore grid's first cell. */
	private static VideoPageActivity openFirstExploreCell(HomeActivity home) throws Exception
	{
		home.findViewById(R.id.warp_search).performClick();
		SearchActivity search = TestSupport.next(SearchActivity.class);
		// The pull-to-refresh wrapper holds the real GridView, which getRefreshableView returns so
		// its cells can be counted and tapped.
		final GridView grid = ((PullToRefreshGridView) search.findViewById(R.id.grid)).getRefreshableView();
		TestSupport.waitUntil(new Callable<Boolean>()
		{
			@Override
			public Boolean call()
			{
				return grid.getChildCount() > 0;
			}
		});
		grid.getChildAt(0).performClick();
		return TestSupport.next(VideoPageActivity.class);
	}

	@Test
	public void videoPageFromTheExploreGridShowsTheVideoWithItsTrend() throws Exception
	{
		TestSupport.signUp("bob", "bob@mail.example", "secret1");
		TestSupport.uploadVideo("trick", "look", "", "");
		TestSupport.signUp("ann", "ann@mail.example", "secret1");
		feed(new GetVideoFeedList("1", "500"));

		VideoPageActivity page = openFirstExploreCell(TestSupport.launch(HomeActivity.class));
		RecyclerView list = pageList(page);
		waitPlaying(list, 1, 0);
		TestSupport.settle();
		assertEquals("#trick", ((TextView) page.findViewById(R.id.caption_txt)).getText().toString());
		assertEquals("bob", row(list, 0).name_txt.getText().toString());
		// delete_txt stays hidden when the page found its video; with an unknown id it is shown
		// instead, as the last test checks.
		assertEquals(View.GONE, page.findViewById(R.id.delete_txt).getVisibility());
	}

	@Test
	public void videoPageAppendsLaterPagesStopsOnAnEmptyOneAndTellsOfAnUnknownVideo() throws Exception
	{
		TestSupport.signUp("bob", "bob@mail.example", "secret1");
		String main = TestSupport.uploadVideo("trick", "look", "", "");
		// The main video plus 11 copies that answer to it give 12 entries.
		copies(main, 11, main);
		feed(new GetVideoFeedList("1", "500"));

		// Opened as a notification opens it.
		VideoPageActivity page = Robolectric.buildActivity(VideoPageActivity.class,
				new Intent(App.appContext, VideoPageActivity.class).putExtra("videoId", main)).setup().get();
		RecyclerView list = pageList(page);
		// The first page fills ten rows; scrolling to row 9 asks for the next page, which adds the
		// remaining two to make 12.
		waitRows(list, 10);
		list.scrollToPosition(9);
		waitRows(list, 12);
		list.scrollToPosition(11);
		TestSupport.settle();
		assertTrue(row(list, 11).desc_text.getText().toString().startsWith("#copy n0"));
		assertEquals(View.GONE, page.findViewById(R.id.delete_txt).getVisibility());
		// Page 3 came back empty: a rebind of the last row asks for no more.
		int asked = server.calls("getvideofeedlist");
		list.getAdapter().notifyDataSetChanged();
		TestSupport.settle();
		assertEquals(asked, server.calls("getvideofeedlist"));
		assertEquals(12, list.getAdapter().getItemCount());

		final VideoPageActivity unknown = Robolectric.buildActivity(VideoPageActivity.class,
				new Intent(App.appContext, VideoPageActivity.class).putExtra("videoId", "999")).setup().get();
		TestSupport.waitUntil(new Callable<Boolean>()
		{
			@Override
			public Boolean call()
			{
				// For the id "999" the page shows delete_txt, the view this test waits on to see
				// that the unknown video was reported.
				return unknown.findViewById(R.id.delete_txt).getVisibility() == View.VISIBLE;
			}
		});
	}

	@Test
	public void homeFeedAppendsTheNextPageAndStopsOnAnEmptyOne() throws Exception
	{
		TestSupport.signUp("ann", "ann@mail.example", "secret1");
		// One upload plus ten copies makes 11 videos: a full first page of ten and a second page
		// of one.
		copies(TestSupport.uploadVideo("mine", "first", "", ""), 10, "");
		feed(new GetVideoFeedList("1", "500"));

		HomeActivity home = TestSupport.launch(HomeActivity.class);
		RecyclerView list = (RecyclerView) home.findViewById(R.id.recyclerView);
		waitRows(list, 10);
		list.scrollToPosition(9);
		waitRows(list, 11);
		list.scrollToPosition(10);
		TestSupport.settle();
		// Row 10, the only row of the second page, is the original upload, the oldest.
		assertTrue(row(list, 10).desc_text.getText().toString().startsWith("#mine first"));
		int asked = server.calls("getvideofeedlist");
		list.getAdapter().notifyDataSetChanged();
		TestSupport.settle();
		assertEquals(asked, server.calls("getvideofeedlist"));
		assertEquals(11, list.getAdapter().getItemCount());
	}

	@Test
	public void followFromAFeedItemFlipsOnlyOnOk() throws Exception
	{
		TestSupport.signUp("bob", "bob@mail.example", "secret1");
		String bobId = TestSupport.myId();
		String bobVideo = TestSupport.uploadVideo("trick", "look", "", "");
		String annToken = TestSupport.signUp("ann", "ann@mail.example", "secret1");
		feed(new GetVideoFeedList("1", "500"));

		VideoPageActivity page = openFirstExploreCell(TestSupport.launch(HomeActivity.class));
		RecyclerView list = pageList(page);
		waitPlaying(list, 1, 0);
		// The view is counted before any follow taps, so the later feed checks start from a known
		// state.
		waitHits(bobVideo, "1");
		TestSupport.settle();
		View follow = row(list, 0).follow_btn;
		assertEquals(View.VISIBLE, follow.getVisibility());

		// A refused request (here the session has ended) leaves the item's state as it was.
		App.sharedPreferences.edit().putString("accessToken", "expired").commit();
		follow.performClick();
		TestSupport.waitUntil(new Callable<Boolean>()
		{
			@Override
			public Boolean call()
			{
				return "Unauthorized".equals(ShadowToast.getTextOfLatestToast());
			}
		});
		TestSupport.settle();
		// The real token is restored so the next taps succeed.
		App.sharedPreferences.edit().putString("accessToken", annToken).commit();

		// The refused tap left the icon at follow_on_1, the not-following state.
		assertEquals(R.drawable.follow_on_1, ProfileTest.background(follow));
		follow.performClick();
		// Following bob brings his video into ann's home feed, which holds only followed and own
		// videos.
		waitHomeFeed(1);
		assertEquals(bobId, feed(new GetVideoFeedList("1", "100")).get(0).getUserID());
		TestSupport.settle();
		assertEquals(R.drawable.follow_off_1, ProfileTest.background(follow));
		follow.performClick();
		waitHomeFeed(0);
		TestSupport.settle();
		assertEquals(R.drawable.follow_on_1, ProfileTest.background(follow));
	}

	@Test
	public void bottomBarOpensEachSectionAndIgnoresTheCurrentOne() throws Exception
	{
		TestSupport.signUp("ann", "ann@mail.example", "secret1");
		HomeActivity home = TestSupport.launch(HomeActivity.class);
		home.findViewById(R.id.warp_home).performClick();
		TestSupport.idleFor(100);
		// Tapping the tab of the current screen starts nothing and leaves the screen open.
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
		assertFalse(home.isFinishing());

		home.findViewById(R.id.warp_search).performClick();
		// Moving to another section finishes the screen it leaves.
		assertTrue(home.isFinishing());
		SearchActivity search = TestSupport.next(SearchActivity.class);
		search.findViewById(R.id.warp_search).performClick();
		TestSupport.idleFor(100);
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
		search.findViewById(R.id.warp_messege).performClick();
		NotipicationActivity notes = TestSupport.next(NotipicationActivity.class);
		notes.findViewById(R.id.warp_profil).performClick();
		MyProfilActivity profile = TestSupport.next(MyProfilActivity.class);
		profile.findViewById(R.id.warp_scan).performClick();
		TestSupport.next(CameraActivity.class);
		// A long press on the scan tab is consumed and opens the roulette screen, and unlike a tab
		// change it does not finish the profile screen.
		assertTrue(profile.findViewById(R.id.warp_scan).performLongClick());
		TestSupport.next(RouletteActivity.class);
		assertFalse(profile.isFinishing());
		profile.findViewById(R.id.warp_home).performClick();
		TestSupport.next(HomeActivity.class);
	}
}
