/*
 * Shows the comment thread of one video, named by the "id" extra, lets the user post a comment,
 * and suggests hash tags or followers while typing. onCreate builds the input row and calls
 * load(1, true); a page-one reply rebuilds the list through setupList, and the endless adapter
 * calls the public three-argument load for later pages. The text watcher opens suggestions through
 * loadList. A picked suggestion goes through changeString, which rewrites the word and records the
 * name in my_users or my_tags. Sending posts the recorded names still present in the text, appends
 * a local Comment on success and sets a result carrying the count and position.
 */
package activities;

import adapter.CommentAdapter;
import adapter.CommentEndLessAdapter;
import adapter.TagAdapter;
import adapter.TagPeopleAdapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.selrelix.nailedat.AndroidBug5497Workaround;
import com.selrelix.nailedat.App;
import com.selrelix.nailedat.BaseActivity;
import com.selrelix.nailedat.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.obmevia.library.controller.KeyboardManager;
import com.obmevia.library.controller.activity.SuperActivity;
import com.obmevia.library.model.web.OnComplete;
import com.obmevia.library.model.web.WebExecutor;
import com.obmevia.library.utils.UIUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

import objects.Comment;
import objects.TagObject;
import objects.TagPeopleObject;
import objects.User;

import web.followers.GetFollowersList;
import web.generic_data.GetHashTagsList;
import web.video.GetVideoCommentsList;
import web.video.SetVideoNewComment;

@SuppressLint("NewApi") public class CommentsActivity extends BaseActivity
{
	Activity activity;
	EditText ed_comment;
	CommentAdapter adapter;
	CommentEndLessAdapter endlessAdapter;
	ArrayList<Comment> arr;
	PullToRefreshListView list;
	LinearLayout warp_bottom;
	String id;
	User user;
	/**
	 * The "position" extra, returned unchanged next to the current comment count in each result
	 * intent this screen sets.
	 */
	int positionout=0;
	/**
	 * Set by changeString just before its setText, so the afterTextChanged call that setText
	 * triggers takes the else branch, resets this to false and closes the list instead of querying
	 * again for the inserted name.
	 */
	Boolean clicked;
	/**
	 * Names picked from suggestions since the last send, each held once because changeString
	 * checks before adding; both lists are replaced by new ones on every send.
	 */
	ArrayList<String> my_users, my_tags;
	/**
	 * Comma-joined names rebuilt on each send, each name followed by a comma, e.g. "anna,bo,".
	 */
	String users = "", tags = "";
	TagAdapter tagAdapter;
	TagPeopleAdapter tagPeopleAdapter;
	ArrayList<TagObject> tagList = new ArrayList<TagObject>();
	ArrayList<TagPeopleObject> tagPeopleList = new ArrayList<TagPeopleObject>();
	/**
	 * The suggestion list, separate from list, which holds the comments.
	 */
	ListView lst;
	
	@Override protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		setContentView(R.layout.activity_comments);
		AndroidBug5497Workaround.assistActivity(this);
		id = getIntent().getStringExtra("id");
		positionout=getIntent().getIntExtra("position", 0);
		activity = this;
		// The stored user's ID, nickname, full name and image go into locally appended comments,
		// and the ID into follower queries.
		user =  new Gson().fromJson(App.sharedPreferences.getString("user", ""), new TypeToken<User>(){}.getType());
		my_users = new ArrayList<String>();
		my_tags = new ArrayList<String>();
		lst = (ListView) findViewById(R.id.tag_list);
		list = (PullToRefreshListView) findViewById(R.id.lst);
		// A pull reloads page one, which replaces the whole list through setupList rather than
		// merging into it.
		list.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>()
		{
			public void onRefresh(PullToRefreshBase<ListView> refreshView)
			{
				load(1, true);
			}
		});
		clicked = false;
		UIUtils.applyCustomFont(findViewById(R.id.warp_all), Typeface.createFromAsset(getAssets(), "fonts/OpenSans-Regular.ttf"));
		warp_bottom = (LinearLayout) findViewById(R.id.warp_bottom);
		// Sizes scale with the screen; e.g. with screenHeight 1920 the title bar is (int)(1920 *
		// .1016) = 195 px high.
		RelativeLayout.LayoutParams rparams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, (int) (App.screenHeight*.1016));
		rparams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		TextView tv = (TextView) findViewById(R.id.title_txt);
		tv.setLayoutParams(rparams);
		tv.setPadding(0, 0, 0, (int) (App.screenHeight*.0186));
		tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (App.screenHeight*.025));
		tv.bringToFront();
		LinearLayout.LayoutParams lparams = new LinearLayout.LayoutParams(
				(int) (App.screenWidth*.78),
				LinearLayout.LayoutParams.WRAP_CONTENT);
		lparams.setMargins((int) (App.screenWidth*.022), (int) (App.screenHeight*.012), (int) (App.screenWidth*.022), (int) (App.screenHeight*.012));
		lparams.gravity = Gravity.LEFT | Gravity.CENTER;
		// onKeyPreIme sees the back key before the keyboard consumes it, so the suggestion list
		// closes with the keyboard; returning the super result keeps normal back handling.
		ed_comment = new EditText(this)
		{
			@Override
			public boolean onKeyPreIme(int keyCode, KeyEvent event) {
				if(event.getKeyCode() == KeyEvent.KEYCODE_BACK){
					closeList();
				} 
				return super.onKeyPreIme(keyCode, event);
			}
		};
		ed_comment.setBackground(getResources().getDrawable(R.drawable.comment_ed_bg));
		ed_comment.setTextColor(Color.parseColor("#B5B5B5"));
		ed_comment.setHintTextColor(Color.parseColor("#B5B5B5"));
		ed_comment.setGravity(Gravity.CENTER_VERTICAL);
		ed_comment.setHint(getResources().getString(R.string.add_a_comment));
		InputFilter[] filterArray = new InputFilter[1];
		// Comments are capped at 140 characters; the filter drops typed or pasted text past that.
		filterArray[0] = new InputFilter.LengthFilter(140);
		ed_comment.setFilters(filterArray);
		ed_comment.setLayoutParams(lparams);
		((LinearLayout)findViewById(R.id.warp_bottom)).addView(ed_comment , 0, lparams);
		ed_comment.setMinHeight((int) (App.screenHeight*.0404));
		ed_comment.setPadding((int) (App.screenWidth*.025), (int) (App.screenWidth*.025), (int) (App.screenWidth*.025), (int) (App.screenWidth*.025));
		ed_comment.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (App.screenHeight*.021));
		ed_comment.addTextChangedListener(new TextWatcher()
		{
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count){}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after){}
			@Override
			public void afterTextChanged(Editable s)
			{
				// Any exception here is printed and the watcher keeps working for the next change.
				try
				{
					// The gray background marks an empty editor, for which the send click does
					// nothing.
					findViewById(R.id.send_txt).setBackgroundResource((s.length()>0)?R.drawable.comment_send_bg:R.drawable.comment_send_gray_bg);
					// The word being typed decides the suggestions: '#' for hash tags, '@' for followers
					String lastWord = s.toString().substring(Math.max(s.toString().lastIndexOf(' '), s.toString().lastIndexOf('\n')) + 1, s.length());
					// With no space or newline both lastIndexOf calls give -1, so the whole text
					// is the last word; e.g. "nice #fo" yields "#fo" and queries hash tags with
					// "fo", and a lone "#" queries with an empty string. An empty last word, as
					// after a trailing space, closes the list.
					if(clicked==false && lastWord.length()>0)
					{
						String prefix = lastWord.charAt(0)+"";
						String user_hash = lastWord.substring(1, lastWord.length());
						if(prefix.equals("#"))
						{
							loadList(user_hash, false);
						}
						else if(prefix.equals("@"))
						{
							loadList(user_hash, true);
						}
						else
						{
							closeList();
						}
					}
					else
					{
						clicked = false;
						closeList();
					}
				}
				catch(Exception e){e.printStackTrace();}
			}
		});
		LinearLayout.LayoutParams sendParams = new LinearLayout.LayoutParams(
				(int) (App.screenWidth*.1631),
				(int) (App.screenHeight*.053));
		sendParams.setMargins(0, 0, 0, (int) (App.screenHeight*.007));
		sendParams.gravity = Gravity.RIGHT | Gravity.BOTTOM;
		TextView send_txt = (TextView) findViewById(R.id.send_txt);
		send_txt.setLayoutParams(sendParams);
		send_txt.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (App.screenHeight*.021));
		send_txt.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				String s = ed_comment.getText().toString();
				if(s.length()>0)
				{
					users="";
					// A picked name is sent only if it still stands as a whole @-word, bounded on
					// each side by the text's start or end, a space or a newline; e.g. with "bo"
					// picked and text "hi @bob", no condition matches, so "bo" is left out.
					for(String u: my_users)
					{
						if(s.equals("@"+u) ||
								s.startsWith("@"+u+" ") ||
								s.endsWith(" @"+u) ||
								s.contains(" @"+u+" ") ||
								s.startsWith("@"+u+"\n") ||
								s.endsWith("\n@"+u) ||
								s.contains("\n@"+u+"\n") ||
								s.contains("\n@"+u+" ") ||
								s.contains(" @"+u+"\n"))
						{
							users+=u+",";
						}
					}
					tags="";
					for(String u: my_tags)
					{
						if(s.equals("#"+u) ||
								s.startsWith("#"+u+" ") ||
								s.endsWith(" #"+u) ||
								s.contains(" #"+u+" ") ||
								s.startsWith("#"+u+"\n") ||
								s.endsWith("\n#"+u) ||
								s.contains("\n#"+u+"\n") ||
								s.contains("\n#"+u+" ") ||
								s.contains(" #"+u+"\n"))
						{
							tags+=u+",";
						}
					}
					// The picked names are cleared for the next comment. The completion callback
					// reads the text, users and tags as sent, not as the next comment sets them.
					my_users = new ArrayList<String>();
					my_tags = new ArrayList<String>();
					// Also hides the suggestion list, so it cannot stay open after sending.
					hideSoftKeyboard(CommentsActivity.this);
					final String text = s, sentUsers = users, sentTags = tags;
					// No progress indicator is shown while posting; the comment appears only once
					// the reply arrives.
					new WebExecutor((SuperActivity) activity, new SetVideoNewComment(id, s, users, tags), new OnComplete<String>()
					{
						@Override
						public void complete(String commentId)
						{
							Calendar myCalendar = Calendar.getInstance(); 
							SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");;
							// The server's reply is the new comment's ID, the first Comment field. The
							// editor is cleared only while it still holds the sent text, so a draft
							// typed meanwhile stays. The timestamp is local time with no zone.
							arr.add(new Comment(commentId, id, user.getIDUser(), user.getUserNickName(), user.getUserFullName(), user.getImageFile(), text, sentUsers, sentTags, sdf.format(myCalendar.getTime())));
							if(ed_comment.getText().toString().equals(text))
							{
								ed_comment.setText("");
							}
							adapter.notifyDataSetChanged();
							Intent intent = new Intent();
							// The count is taken after the append, so it includes the new comment;
							// each later success sets the result again with the newer count.
							intent.putExtra("count", arr.size());
							intent.putExtra("position", positionout);
							activity.setResult(Activity.RESULT_OK, intent);
						}
					}).showProgress(false).execute();
				}
			}
		});
		RelativeLayout.LayoutParams listParams = (RelativeLayout.LayoutParams)list.getLayoutParams();
		// Reserves a strip at the bottom of the comment list, about 8.19% of the screen height.
		listParams.setMargins(0, 0, 0, (int) (App.screenHeight*.0819));
		list.setLayoutParams(listParams);
		load(1, true);
	}
	/**
	 * The list is shown at once, before any reply; a request goes out on every qualifying text
	 * change, and each reply replaces the adapter, so the last reply to arrive decides what is
	 * shown. Clicking a suggestion passes the nickname or tag text to changeString.
	 */
	private void loadList(String query, Boolean isPeople)
	{
		lst.setVisibility(View.VISIBLE);
		if(isPeople)
		{
			new WebExecutor(this, new GetFollowersList(query, user.getIDUser()), new OnComplete<String>()
			{
				@Override
				public void complete(String result)
				{
					tagPeopleList = new Gson().fromJson(result, new TypeToken<ArrayList<TagPeopleObject>>(){}.getType());
					tagPeopleAdapter = new TagPeopleAdapter(CommentsActivity.this, 0, tagPeopleList)
					{
						@Override
						public void click(TagPeopleObject item)
						{
							changeString(item.getUserNickName());
						}
					};
					lst.setAdapter(tagPeopleAdapter);
				}
			}).showProgress(false).execute();
		}
		else
		{
			new WebExecutor(this, new GetHashTagsList(query), new OnComplete<String>()
			{
				@Override
				public void complete(String result)
				{
					tagList = new Gson().fromJson(result, new TypeToken<ArrayList<TagObject>>(){}.getType());
					tagAdapter = new TagAdapter(CommentsActivity.this, 0, tagList, "comments")
					{
						@Override
						public void click(TagObject item)
						{
							changeString(item.getText());
						}
					};
					lst.setAdapter(tagAdapter);
				}
			}).showProgress(false).execute();
		}
	}
	public void changeString(String name)
	{
		clicked = true;
		String text = ed_comment.getText().toString();
		int index = Math.max(text.lastIndexOf(' '), text.lastIndexOf('\n'));
		String lastWord = text.substring(index+1, text.length());
		ed_comment.setText(ed_comment.getText().toString().substring(0, ed_comment.getText().toString().lastIndexOf(lastWord.charAt(0))+1)+name);
		// Moves the cursor to the end so typing continues after the inserted name.
		ed_comment.setSelection(ed_comment.getText().toString().length());
		if(lastWord.charAt(0) == '@')
		{
			Boolean flag = true;
			for(String u: my_users)
			{
				if(u.equals(name))
				{
					flag = false;
				}
			}
			if(flag)
			{
				my_users.add(name);
			}
		}
		else if(lastWord.charAt(0) == '#')
		{
			Boolean flag = true;
			for(String u: my_tags)
			{
				if(u.equals(name))
				{
					flag = false;
				}
			}
			if(flag)
			{
				my_tags.add(name);
			}
		}
		closeList();
	}
	/**
	 * Only hides the list; its adapter and data stay until the next suggestion reply.
	 */
	public void closeList()
	{
		lst.setVisibility(View.GONE);
	}
	/**
	 * Used for page one, where the reply rebuilds the list and no callback is needed.
	 */
	protected void load(final int page, boolean show_progress)
	{
		load(page, show_progress, null);
	}
	/**
	 * Each call builds new adapters around the given list, so a refresh discards locally appended
	 * comments and starts the endless adapter afresh.
	 */
	private void setupList(ArrayList<Comment> result)
	{
		arr = result;
		adapter = new CommentAdapter(activity, 0, arr)
		{
			@Override
			public void remove(int position)
			{
				Intent intent = new Intent();
				intent.putExtra("count", arr.size());
				intent.putExtra("position", positionout);
				activity.setResult(Activity.RESULT_OK, intent);
			}
			@Override
			public void selectHash(String hash)
			{
				// Tag taps open TrandActivity with the tag, user taps open MyProfilActivity with
				// the nickname.
				activity.startActivity(new Intent(activity, TrandActivity.class).putExtra("tag", hash));
			}
			@Override
			public void selectUser(String userNickName)
			{
				activity.startActivity(new Intent(activity, MyProfilActivity.class).putExtra("userNickName", userNickName).putExtra("from", "profil"));
			}			
		};
		endlessAdapter = new CommentEndLessAdapter(activity, adapter);
		list.setAdapter(endlessAdapter);
	}	
	/**
	 * Public so the endless adapter can fetch further pages of this screen's video.
	 */
	public void load(final int page, boolean show_progress, final CommentEndLessAdapter.Callback callback)
	{
		// The page number is sent as a string together with the video ID.
		new WebExecutor((SuperActivity) activity, new GetVideoCommentsList(page + "", id), new OnComplete<String>()
		{
			@Override
			public void complete(String result)
			{
				// A reply containing "[" is parsed as a JSON comment array; any other reply is
				// shown as a toast and the refresh spinner stopped.
				if(result.contains("["))
				{
					if(page == 1)
					{
						ArrayList<Comment> comments = new Gson().fromJson(result, new TypeToken<ArrayList<Comment>>(){}.getType());
						setupList(comments);
						list.onRefreshComplete();
					}
					// For page one with a callback the reply is parsed twice, once for the rebuilt
					// list and once for the callback.
					if(callback!= null)
					{
						ArrayList<Comment> comments = new Gson().fromJson(result, new TypeToken<ArrayList<Comment>>(){}.getType());
						callback.callback(comments);
					}
				}
				else
				{
					Toast.makeText(activity, result, Toast.LENGTH_SHORT).show();
					list.onRefreshComplete();
				}
			}
		}).showProgress(show_progress).execute();
	}
	/**
	 * Hides the keyboard through KeyboardManager only when it reports being shown, and hides the
	 * suggestion list in every case.
	 */
	public void hideSoftKeyboard(Activity activity)
	{
		if(KeyboardManager.isKeyboardShown())
		{
			KeyboardManager.hideKeyboard();
		}
		lst.setVisibility(View.GONE);
	}
}
