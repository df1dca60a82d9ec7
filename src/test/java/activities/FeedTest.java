package activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.selrelix.nailedat.App;
import com.selrelix.nailedat.R;
import com.selrelix.nailedat.TestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.concurrent.Callable;

import objects.User;
import objects.VideoObject;
import server.Server;
import videolist.video_list_demo.adapter.holders.VideoViewHolder;
import web.followers.SetFollowuUser;
import web.video.GetVideoFeedList;
import web.video.GetVideoUsersTags;
import web.video.SetNewVideoHit;

/**
 * The home feed, its player and view counting, the video page, tags, following from an item,
 * the viewers list and the bottom bar (issue 4: J09-J13, J49).
 */
@RunWith(RobolectricTestRunner.class)
public class FeedTest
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

	/** The signed-in account's user id. */
	private static String me()
	{
		return new Gson().fromJson(App.sharedPreferences.getString("user", ""), User.class).getIDUser();
	}

	/** One page of a feed list, fetched as the signed-in account; each video is made playable. */
	private static ArrayList<VideoObject> feed(GetVideoFeedList request) throws Exception
	{
		ArrayList<VideoObject> list = new Gson().fromJson(TestSupport.call(request), new TypeToken<ArrayList<VideoObject>>()
		{
		}.getType());
		for (VideoObject v : list)
			TestSupport.playable(v.getVideoUrl());
		return list;
	}

	private static VideoObject video(String id) throws Exception
	{
		return feed(new GetVideoFeedList("", "1", "1000", id, "")).get(0);
	}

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
		String bobId = me();
		String bobVideo = TestSupport.uploadVideo("trick", "look", "", "");
		TestSupport.signUp("cid", "cid@mail.example", "secret1");
		TestSupport.uploadVideo("other", "not followed", "", "");
		TestSupport.signUp("dan", "dan@mail.example", "secret1");
		String danId = me();
		String danVideo = TestSupport.uploadVideo("jump", "high", "", "");
		TestSupport.useAccount(annToken);
		assertEquals("ok", TestSupport.call(new SetFollowuUser(bobId)));
		assertEquals("ok", TestSupport.call(new SetFollowuUser(danId)));
		feed(new GetVideoFeedList("1", "500"));

		HomeActivity home = TestSupport.launch(HomeActivity.class);
		RecyclerView list = (RecyclerView) home.findViewById(R.id.recyclerView);
		waitPlaying(list, 3, 0);
		assertEquals("dan", row(list, 0).name_txt.getText().toString());
		assertTrue(row(list, 0).desc_text.getText().toString().startsWith("#jump high"));
		waitHits(danVideo, "1");

		// The next row becomes the most visible one: it plays, the first stops, and it is counted too.
		list.scrollToPosition(1);
		waitPlaying(list, 3, 1);
		assertEquals("bob", row(list, 1).name_txt.getText().toString());
		assertFalse(row(list, 0) != null && row(list, 0).mPlayer.isPlaying());
		waitHits(bobVideo, "1");

		// Playing the same item again (the tag overlay's close) counts no second view.
		row(list, 1).mPlayer.performClick();
		assertFalse(row(list, 1).mPlayer.isPlaying());
		row(list, 1).mPlayer.performClick();
		waitPlaying(list, 3, 1);
		Thread.sleep(3500);
		TestSupport.idleFor(500);
		assertEquals("1", video(bobVideo).getTotalHitsCount());
		assertEquals("1", video(danVideo).getTotalHitsCount());

		list.scrollToPosition(2);
		TestSupport.idleFor(100);
		assertEquals("ann", row(list, 2).name_txt.getText().toString());
	}

	@Test
	public void tagOverlayListsTheTaggedAndOffersRemoveOnlyOnOnesOwnRow() throws Exception
	{
		String annToken = TestSupport.signUp("ann", "ann@mail.example", "secret1");
		String annId = me();
		TestSupport.signUp("cid", "cid@mail.example", "secret1");
		String cidId = me();
		TestSupport.signUp("bob", "bob@mail.example", "secret1");
		String bobId = me();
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
				return row.tagged_ll.getChildCount() == 3;
			}
		});
		assertEquals(View.VISIBLE, row.tagged_rl.getVisibility());
		assertFalse(row.mPlayer.isPlaying());
		assertEquals("cid\n", TestSupport.texts(row.tagged_ll.getChildAt(1)));
		TextView own = (TextView) ((ViewGroup) row.tagged_ll.getChildAt(2)).getChildAt(1);
		assertEquals("ann - Remove tag", own.getText().toString());

		// The span after the nick is the "Remove tag" link.
		Spanned text = (Spanned) own.getText();
		for (ClickableSpan span : text.getSpans(0, text.length(), ClickableSpan.class))
			if (text.getSpanStart(span) > 0)
				span.onClick(own);
		TestSupport.waitUntil(new Callable<Boolean>()
		{
			@Override
			public Boolean call()
			{
				return row.tagged_ll.getChildCount() == 2;
			}
		});
		assertEquals("cid\n", TestSupport.texts(row.tagged_ll.getChildAt(1)));
		assertEquals("cid", video(bobVideo).getUserTagsList());
		assertFalse(TestSupport.call(new GetVideoUsersTags(bobVideo)).contains("ann"));

		// A tap on the player closes the overlay and plays again.
		row.mPlayer.performClick();
		assertEquals(View.GONE, row.tagged_rl.getVisibility());
		waitPlaying(list, 1, 0);
	}

	@Test
	public void viewersPageShowsTheNailerAndWhoViewed() throws Exception
	{
		String bobToken = TestSupport.signUp("bob", "bob@mail.example", "secret1");
		String bobVideo = TestSupport.uploadVideo("trick", "look", "", "");
		TestSupport.signUp("ann", "ann@mail.example", "secret1");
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
		assertTrue(((TextView) views.findViewById(R.id.num_txt)).getText().toString().startsWith("1 "));
		// No follow icon on one's own entry.
		assertEquals(View.GONE, views.findViewById(R.id.following_img).getVisibility());
		ListView viewers = (ListView) views.findViewById(R.id.list);
		assertEquals(1, viewers.getAdapter().getCount());
		assertTrue(TestSupport.texts(viewers.getChildAt(0)).contains("ann"));
	}
}
