package activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.google.gson.Gson;
import com.selrelix.nailedat.App;
import com.selrelix.nailedat.R;
import com.selrelix.nailedat.ServerTest;
import com.selrelix.nailedat.TestSupport;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.concurrent.Callable;

import objects.User;
import web.followers.SetFollowuUser;
import web.video.GetVideoCommentsList;
import web.video.SetRemoveVideoComment;
import web.video.SetVideoNewComment;

/**
 * Hashtag pages, comments, explore and search, each from the app's start.
 */
public class CommentsSearchTest extends ServerTest
{
	/** Taps the link over word in the text view, as a finger on it would. */
	static void tapSpan(TextView view, String word)
	{
		Spanned text = (Spanned) view.getText();
		int at = text.toString().indexOf(word);
		assertTrue(text.toString(), at >= 0);
		ClickableSpan[] spans = text.getSpans(at, at + word.length(), ClickableSpan.class);
		assertEquals(1, spans.length);
		spans[0].onClick(view);
	}

	/** The Home feed's row that shows the text. */
	private static View feedRow(String text) throws Exception
	{
		HomeActivity home = TestSupport.launch(HomeActivity.class);
		return TestSupport.row((ViewGroup) home.findViewById(R.id.recyclerView), text);
	}

	/** Opens the comments of the Home feed's video that shows the text. */
	private static CommentsActivity comments(String text) throws Exception
	{
		feedRow(text).findViewById(R.id.warp_comments).performClick();
		return TestSupport.next(CommentsActivity.class);
	}

	private static ListView list(View screen, int id)
	{
		return ((PullToRefreshListView) screen.findViewById(id)).getRefreshableView();
	}

	/** The comments stored on the server for the video. */
	private static String stored(String videoId) throws Exception
	{
		return TestSupport.call(new GetVideoCommentsList("1", videoId));
	}

	/**
	 * A #tag in a comment shown under a feed video opens that tag's page (not the video's own
	 * trend): header with the creator and count, and a grid of the tag's videos; the
	 * creator opens their profile.
	 */
	@Test
	public void tagInAFeedCommentOpensItsPage() throws Exception
	{
		TestSupport.signUp("bob", "bob@mail.example", "secret1");
		TestSupport.uploadVideo("surf", "big wave", "", "");
		TestSupport.uploadVideo("surf", "small wave", "", "");
		TestSupport.signUp("ann", "ann@mail.example", "secret1");
		String video = TestSupport.uploadVideo("sun", "ann waves", "", "");
		TestSupport.call(new SetVideoNewComment(video, "go #surf", "", "surf,"));
		tapSpan((TextView) feedRow("ann waves").findViewById(R.id.comment1), "#surf");
		TrandActivity tag = TestSupport.next(TrandActivity.class);
		assertEquals("#surf", ((TextView) tag.findViewById(R.id.tag_txt)).getText().toString());
		TestSupport.waitText(tag.findViewById(R.id.action_bar), "2 videos created by\n @bob");
		GridView grid = (GridView) tag.findViewById(R.id.grid);
		TestSupport.waitUntil(new Callable<Boolean>()
		{
			@Override
			public Boolean call()
			{
				return grid.getAdapter() != null && grid.getAdapter().getCount() == 2;
			}
		});
		tag.findViewById(R.id.user_name_txt).performClick();
		TestSupport.waitText(TestSupport.next(MyProfilActivity.class).findViewById(R.id.rl), "@bob");
	}

	/**
	 * Two comments, one with an @nick and a #tag picked from the suggestions; both are stored
	 * with their mentions and tags, shown, and counted in the result.
	 */
	@Test
	public void postCommentsWithMentionAndTag() throws Exception
	{
		String ann = TestSupport.signUp("ann", "ann@mail.example", "secret1");
		String annId = new Gson().fromJson(App.sharedPreferences.getString("user", ""), User.class).getIDUser();
		String video = TestSupport.uploadVideo("sun", "ann waves", "", "");
		TestSupport.signUp("bob", "bob@mail.example", "secret1");
		TestSupport.uploadVideo("surf", "big wave", "", "");
		TestSupport.call(new SetFollowuUser(annId));
		TestSupport.signUp("bert", "bert@mail.example", "secret1");
		TestSupport.useAccount(ann);
		CommentsActivity screen = comments("ann waves");
		EditText ed = screen.ed_comment;
		ListView suggestions = (ListView) screen.findViewById(R.id.tag_list);
		ed.setText("nice @b");
		TestSupport.row(suggestions, "bob").performClick();
		assertEquals("nice @bob", ed.getText().toString());
		assertFalse(suggestions.isShown());
		ed.setText("nice @bob #su");
		TestSupport.row(suggestions, "surf").performClick();
		assertEquals("nice @bob #surf", ed.getText().toString());
		screen.findViewById(R.id.send_txt).performClick();
		ListView rows = list(screen.findViewById(R.id.warp_all), R.id.lst);
		TestSupport.row(rows, "nice @bob #surf");
		ed.setText("great");
		screen.findViewById(R.id.send_txt).performClick();
		TestSupport.row(rows, "great");
		String stored = stored(video);
		assertTrue(stored, stored.contains("\"Text\":\"nice @bob #surf\"") && stored.contains("\"UserTagsList\":\"bob\"")
				&& stored.contains("\"HashTagsList\":\"surf\"") && stored.contains("\"Text\":\"great\""));
		assertEquals(2, shadowOf(screen).getResultIntent().getIntExtra("count", 0));
	}

	/**
	 * A second tag page opened from the same comment leaves the first one's grid paging
	 * through its own tag.
	 */
	@Test
	public void firstTagPageKeepsPagingItsOwnTag() throws Exception
	{
		TestSupport.signUp("bob", "bob@mail.example", "secret1");
		for (int i = 0; i < 21; i++)
			TestSupport.uploadVideo("surf", "wave " + i, "", "");
		TestSupport.uploadVideo("sea", "blue", "", "");
		TestSupport.signUp("ann", "ann@mail.example", "secret1");
		String video = TestSupport.uploadVideo("sun", "ann waves", "", "");
		TestSupport.call(new SetVideoNewComment(video, "go #surf or #sea", "", "surf,sea,"));
		TextView comment = (TextView) feedRow("ann waves").findViewById(R.id.comment1);
		tapSpan(comment, "#surf");
		final GridView grid = (GridView) TestSupport.next(TrandActivity.class).findViewById(R.id.grid);
		TestSupport.waitUntil(new Callable<Boolean>()
		{
			@Override
			public Boolean call()
			{
				return grid.getAdapter() != null && grid.getAdapter().getCount() > 10;
			}
		});
		TestSupport.settle();
		tapSpan(comment, "#sea");
		TestSupport.waitText(TestSupport.next(TrandActivity.class).findViewById(R.id.action_bar), "1 videos");
		TestSupport.settle();
		TestSupport.waitUntil(new Callable<Boolean>()
		{
			@Override
			public Boolean call()
			{
				// scrolled to its end, the first grid fetches the rest of #surf: 21 videos
				int count = grid.getAdapter().getCount();
				grid.setSelection(count - 1);
				return count > 20 && grid.getAdapter().getItem(20) != null;
			}
		});
	}

	/**
	 * With the comments of a second video open, a comment sent from the first screen goes to
	 * the first video and shows there as sent, and a draft typed before the reply stays.
	 */
	@Test
	public void commentGoesToItsScreensVideoAndKeepsTheNextDraft() throws Exception
	{
		TestSupport.signUp("ann", "ann@mail.example", "secret1");
		String first = TestSupport.uploadVideo("sun", "ann waves", "", "");
		CommentsActivity screen = comments("ann waves");
		String second = TestSupport.uploadVideo("sea", "ann swims", "", "");
		comments("ann swims");
		screen.ed_comment.setText("hello");
		screen.findViewById(R.id.send_txt).performClick();
		screen.ed_comment.setText("next one");
		TestSupport.row(list(screen.findViewById(R.id.warp_all), R.id.lst), "hello");
		assertEquals("next one", screen.ed_comment.getText().toString());
		assertTrue(stored(first), stored(first).contains("\"Text\":\"hello\""));
		assertEquals("[]", stored(second));
	}

	/**
	 * An empty comment is not sent, and the input keeps at most 140 characters.
	 */
	@Test
	public void emptyCommentIsNotSentAndInputIsCapped() throws Exception
	{
		TestSupport.signUp("ann", "ann@mail.example", "secret1");
		String video = TestSupport.uploadVideo("sun", "ann waves", "", "");
		CommentsActivity screen = comments("ann waves");
		screen.findViewById(R.id.send_txt).performClick();
		StringBuilder text = new StringBuilder();
		for (int i = 0; i < 150; i++)
			text.append(i % 10);
		screen.ed_comment.setText(text);
		assertEquals(text.substring(0, 140), screen.ed_comment.getText().toString());
		screen.findViewById(R.id.send_txt).performClick();
		TestSupport.row(list(screen.findViewById(R.id.warp_all), R.id.lst), text.substring(0, 140));
		String stored = stored(video);
		assertTrue(stored, stored.contains("\"Text\":\"" + text.substring(0, 140) + "\""));
		assertEquals(stored, 1, stored.split("\"ID\"").length - 1);
	}

	/**
	 * The delete control shows only on one's own comment; it asks first ("No" keeps the
	 * comment), and "Yes" removes it on the server and from the list.
	 */
	@Test
	public void deleteOwnCommentAfterConfirmation() throws Exception
	{
		String ann = TestSupport.signUp("ann", "ann@mail.example", "secret1");
		String video = TestSupport.uploadVideo("sun", "ann waves", "", "");
		TestSupport.signUp("bob", "bob@mail.example", "secret1");
		TestSupport.call(new SetVideoNewComment(video, "from bob", "", ""));
		TestSupport.useAccount(ann);
		TestSupport.call(new SetVideoNewComment(video, "from ann", "", ""));
		CommentsActivity screen = comments("ann waves");
		final ListView rows = list(screen.findViewById(R.id.warp_all), R.id.lst);
		TestSupport.row(rows, "from bob");
		TestSupport.idleFor(600);
		assertEquals(View.GONE, TestSupport.row(rows, "from bob").findViewById(R.id.delete).getVisibility());
		View delete = TestSupport.row(rows, "from ann").findViewById(R.id.delete);
		assertEquals(View.VISIBLE, delete.getVisibility());

		delete.performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Are you sure you want to delete this comment?", shadowOf(dialog).getMessage().toString());
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		TestSupport.idleFor(100);
		assertFalse(dialog.isShowing());
		delete.performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		TestSupport.waitUntil(new Callable<Boolean>()
		{
			@Override
			public Boolean call()
			{
				// The row hides while the request runs, so wait for the reply's result too.
				return shadowOf(screen).getResultIntent() != null && !TestSupport.texts(rows).contains("from ann");
			}
		});
		String stored = stored(video);
		assertTrue(stored, !stored.contains("from ann") && stored.contains("from bob"));
		assertEquals(1, shadowOf(screen).getResultIntent().getIntExtra("count", 0));
	}

	/**
	 * A delete the server refuses (the comment was removed elsewhere meanwhile) shows the row
	 * again.
	 */
	@Test
	public void refusedDeleteShowsTheRowAgain() throws Exception
	{
		TestSupport.signUp("ann", "ann@mail.example", "secret1");
		String video = TestSupport.uploadVideo("sun", "ann waves", "", "");
		String comment = TestSupport.call(new SetVideoNewComment(video, "from ann", "", ""));
		CommentsActivity screen = comments("ann waves");
		View row = TestSupport.row(list(screen.findViewById(R.id.warp_all), R.id.lst), "from ann");
		TestSupport.idleFor(600);
		TestSupport.call(new SetRemoveVideoComment(video, comment));
		row.findViewById(R.id.delete).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		TestSupport.settle();
		assertEquals(View.VISIBLE, row.findViewById(R.id.scroll).getVisibility());
	}

	/**
	 * The explore grid shows the first page, fetches the next as its end comes into view,
	 * and stops appending at the first empty page.
	 */
	@Test
	public void exploreGridPagesUntilAnEmptyPage() throws Exception
	{
		TestSupport.signUp("bob", "bob@mail.example", "secret1");
		for (int i = 0; i < 12; i++)
			TestSupport.uploadVideo("surf", "wave " + i, "", "");
		TestSupport.signUp("ann", "ann@mail.example", "secret1");
		TestSupport.launch(HomeActivity.class).findViewById(R.id.warp_search).performClick();
		SearchActivity search = TestSupport.next(SearchActivity.class);
		final GridView grid = ((PullToRefreshGridView) search.findViewById(R.id.grid)).getRefreshableView();
		TestSupport.waitUntil(new Callable<Boolean>()
		{
			@Override
			public Boolean call()
			{
				int count = grid.getAdapter() == null ? 0 : grid.getAdapter().getCount();
				if (count > 0)
					grid.setSelection(count - 1);
				// 10 cells and the loading cell, then 12 and the cell, then 12 once page 3 is empty.
				return count == 12;
			}
		});
		TestSupport.idleFor(500);
		assertEquals(12, grid.getAdapter().getCount());
	}

	/**
	 * People search by part of a nick name, also finding whom one follows (the icon unfollows);
	 * a row opens that profile; back in search mode returns to the explore grid.
	 */
	@Test
	public void searchPeopleByPartOfANick() throws Exception
	{
		TestSupport.signUp("carl", "carl@mail.example", "secret1");
		TestSupport.signUp("mark", "mark@mail.example", "secret1");
		String mark = TestSupport.myId();
		TestSupport.signUp("bob", "bob@mail.example", "secret1");
		TestSupport.signUp("ann", "ann@mail.example", "secret1");
		TestSupport.call(new SetFollowuUser(mark));
		TestSupport.launch(HomeActivity.class).findViewById(R.id.warp_search).performClick();
		SearchActivity search = TestSupport.next(SearchActivity.class);
		search.findViewById(R.id.search_box_first).performClick();
		final ListView list = list(search.findViewById(R.id.warp_all), R.id.list);
		TestSupport.row(list, "bob");
		((EditText) search.findViewById(R.id.search_ed)).setText("ar");
		TestSupport.waitUntil(new Callable<Boolean>()
		{
			@Override
			public Boolean call()
			{
				return list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() == 2;
			}
		});
		View icon = TestSupport.row(list, "mark").findViewById(R.id.following_img);
		assertEquals(R.drawable.follow_off_2, ProfileTest.background(icon));
		icon.performClick();
		TestSupport.waitUntil(ProfileTest.follows("mark", false));
		TestSupport.row(list, "carl").findViewById(R.id.center_ll).performClick();
		TestSupport.waitText(TestSupport.next(MyProfilActivity.class).findViewById(R.id.rl), "carl Full\n@carl\n");

		search.onBackPressed();
		assertFalse(search.isFinishing());
		assertTrue(search.findViewById(R.id.grid).isShown());
		assertFalse(list.isShown());
	}

	/**
	 * Tag search by part of a tag; a row opens that tag's page.
	 */
	@Test
	public void searchHashtagsByPartOfATag() throws Exception
	{
		TestSupport.signUp("bob", "bob@mail.example", "secret1");
		TestSupport.uploadVideo("surf", "big wave", "", "");
		TestSupport.uploadVideo("sunset", "red sky", "", "");
		TestSupport.uploadVideo("beach", "sand", "", "");
		TestSupport.signUp("ann", "ann@mail.example", "secret1");
		TestSupport.launch(HomeActivity.class).findViewById(R.id.warp_search).performClick();
		SearchActivity search = TestSupport.next(SearchActivity.class);
		search.findViewById(R.id.search_box_first).performClick();
		final ListView list = list(search.findViewById(R.id.warp_all), R.id.list);
		TestSupport.row(list, "bob");
		search.findViewById(R.id.trend_btn).performClick();
		TestSupport.row(list, "beach");
		((EditText) search.findViewById(R.id.search_ed)).setText("su");
		TestSupport.waitUntil(new Callable<Boolean>()
		{
			@Override
			public Boolean call()
			{
				return list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() == 2;
			}
		});
		TestSupport.row(list, "surf");
		TestSupport.row(list, "sunset").performClick();
		TrandActivity tag = TestSupport.next(TrandActivity.class);
		assertEquals("#sunset", ((TextView) tag.findViewById(R.id.tag_txt)).getText().toString());
		TestSupport.waitText(tag.findViewById(R.id.action_bar), "1 videos created by\n @bob");
	}
}
