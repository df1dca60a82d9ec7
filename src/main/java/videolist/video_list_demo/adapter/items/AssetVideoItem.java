/*
 * Binds one VideoObject into a reused VideoViewHolder row of a video list, wires the row's taps to
 * other screens, and drives playback and view-hit reporting through the shared VideoPlayerManager.
 * update() runs on each bind: it sizes or replaces the row for the IDs "-1" and "-2", fills texts
 * and images, turns hashtags and @mentions into clickable spans through getStr, and picks the
 * visible controls from the from string ("trand", "private" or anything else) and the position.
 * Most taps open a screen and then call showBlackV, which stops playback and shows the tag
 * overlay, fetching the tagged users once per bound video. Tapping the player while that overlay
 * shows hides it and calls playNewVideo, which starts the video and a thread that posts one hit
 * after three seconds, and stopPlayback interrupts that thread. update must run before showBlackV,
 * because showBlackV works on the holder that update stores.
 */
package videolist.video_list_demo.adapter.items;

import activities.CameraActivity;
import activities.CommentsActivity;
import activities.MoreActivity;
import activities.MyProfilActivity;
import activities.NumViewsActivity;
import activities.SharePostActivity;
import activities.TrandActivity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Handler;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selrelix.nailedat.App;
import com.selrelix.nailedat.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obmevia.library.controller.activity.SuperActivity;
import com.obmevia.library.model.web.OnComplete;
import com.obmevia.library.model.web.WebExecutor;
import com.obmevia.library.view.SuperImageView;

import java.text.NumberFormat;
import java.util.ArrayList;

import objects.User;
import objects.Users;
import objects.VideoObject;

import video_player_manager.PlayerMessageState;
import video_player_manager.manager.VideoPlayerManager;
import video_player_manager.manager.VideoPlayerManagerCallback;
import video_player_manager.meta.CurrentItemMetaData;
import video_player_manager.meta.MetaData;
import video_player_manager.ui.VideoPlayerView;

import videolist.video_list_demo.adapter.holders.VideoViewHolder;

import web.followers.SetFollowuUser;
import web.followers.SetUnFollowUser;
import web.video.GetVideoUsersTags;
import web.video.SetNewVideoHit;
import web.video.SetVideoUnTagUser;

/**
 * List item for one video. Of the manager callbacks it implements, only playNewVideo and
 * stopPlayback do work; setCurrentItem and setVideoPlayerState are empty and getCurrentPlayerState
 * returns null.
 */
public class AssetVideoItem extends BaseVideoItem implements VideoPlayerManagerCallback {

    private static final String TAG = AssetVideoItem.class.getSimpleName();
    private static final boolean SHOW_LOGS = true;
    /**
     * Counting thread from the latest playNewVideo call, which stopPlayback interrupts; it is null
     * until playback first starts here, and stopPlayback checks for that.
     */
    Thread hitTimer;
    /**
     * Seconds counted by the hit thread. Each new thread resets it to 0 and stops counting at 3;
     * it is a plain field that every thread this item starts writes to.
     */
    int numSeconds = 0;
    /**
     * Kind of list this item sits in. update compares it with "trand" and "private", and the edit
     * and private menus pass it on to MoreActivity.
     */
    String from = "";
    boolean hitSent = false;
    /**
     * Video shown by this item. update and the click handlers read it, and the follow callbacks
     * and setCommentCount change it in place, so the next bind shows those changes.
     */
    private final VideoObject object;
    /**
     * Host screen. It is cast to Activity for startActivityForResult and transitions and to
     * SuperActivity for WebExecutor and toasts, so the host must be a SuperActivity for those taps
     * to work.
     */
    Context context;
    /**
     * Holder passed to the latest update call. showBlackV and the tag callbacks read it, so a
     * holder must be bound before any of them runs.
     */
    VideoViewHolder viewHolder;
    /**
     * Position of the signed-in user's row among the fetched tags. Child 0 of tagged_ll is the
     * layout's own first view, so the remove-tag callback removes child meIndex + 1.
     */
    int meIndex = 0;

    public VideoObject getObject() {
        return object;
    }

    /**
     * Manager given to the constructor, kept here as well as in the base class so showBlackV can
     * stop playback without a manager argument.
     */
    VideoPlayerManager<MetaData> videoPlayerManager;

    /**
     * numSeconds starts at 0 and hitSent at false, so a new item can send one hit.
     */
    public AssetVideoItem(final VideoPlayerManager<MetaData> videoPlayerManager, VideoObject object, String from, Context context) {
        super(videoPlayerManager);
        this.object = object;
        this.from = from;
        this.context = context;
        this.videoPlayerManager = videoPlayerManager;
        numSeconds = 0;
    }

    /**
     * The count is stored as text, so 5 becomes "5"; the comments label shows it only on the next
     * update.
     */
    public void setCommentCount(int count) {
        object.setCommentsCount(count + "");
    }



    /**
     * Rebinds the whole row for this video. Because holders are reused, every branch sets
     * visibility both ways, and the tag rows left from an earlier video are cleared. position is
     * shown as the row's number, and the click handlers capture it so result screens can tell
     * which row was acted on.
     */
    @Override
    public void update(final int position, final VideoViewHolder viewHolder, final VideoPlayerManager videoPlayerManager, Boolean isLast) {
        this.viewHolder = viewHolder;
        User user = new Gson().fromJson(App.sharedPreferences.getString("user", ""), new TypeToken<User>() {
        }.getType());

        // ID "-1" gets width screenWidth and height screenWidth * 0, which is 0, so the row takes
        // no space. Every other ID hides last_v and gets full width with a height matching its
        // parent.
        if (object.getID().equals("-1")) {
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(App.screenWidth, App.screenWidth * 0);
            viewHolder.warp_all.setLayoutParams(layoutParams);

        } else {
            viewHolder.last_v.setVisibility(View.GONE);

            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(App.screenWidth, RelativeLayout.LayoutParams.MATCH_PARENT);
            viewHolder.warp_all.setLayoutParams(layoutParams);

        }
        // ID "-2" inside MyProfilActivity shows my_v with the author's ID and nickname in place of
        // the normal row. Every other case hides my_v and binds the full row below.
        if (object.getID().equals("-2") && context instanceof MyProfilActivity) {
            viewHolder.my_v.setIdName(object.getUserID(), object.getUserNickName());
            viewHolder.my_v.setVisibility(View.VISIBLE);
            viewHolder.warp_all.setVisibility(View.GONE);

        } else {
            viewHolder.my_v.setVisibility(View.GONE);
            viewHolder.warp_all.setVisibility(View.VISIBLE);

            // Tag rows fetched for the video this holder showed before belong to that video: they
            // are dropped, so showBlackV fetches this one's. meIndex is reset with them and set
            // again when the fetch finds the signed-in user among the tags.
            if (viewHolder.tagged_ll.getTag() != object) {
                // With four children, removeViews(1, 3) leaves only child 0. That single-child
                // state is what makes showBlackV fetch the tags again for this video.
                viewHolder.tagged_ll.removeViews(1, viewHolder.tagged_ll.getChildCount() - 1);
                viewHolder.tagged_ll.setTag(object);
                meIndex = 0;
            }
            viewHolder.text_img.setImageUrl(object.getUserImageFile());
            // Posted to the current thread's looper, so the cover image request runs after this
            // bind returns rather than inside it.
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    viewHolder.first_img.setImageUrl(object.getImageFile());
                }
            });

            viewHolder.profil_img.setImageUrl(object.getUserImageFile());


            // Both number labels show the raw adapter position, so the first row reads "0".
            viewHolder.num_txt.setText(position + "");
            viewHolder.num_txt1.setText(position + "");
            viewHolder.name_txt.setText(object.getUserNickName());

            // The hit count is parsed as a long and grouped by the default locale, for example
            // "12345" shows as "12,345" in English. A count that is not a whole number makes
            // Long.parseLong throw NumberFormatException.
            viewHolder.viewed_ed.setText(NumberFormat.getNumberInstance().format(Long.parseLong(object.getTotalHitsCount())));
            viewHolder.tag_txt.setText("#" + object.getTrend());
            viewHolder.comments_txt.setText(object.getCommentsCount() + " " + App.appContext.getString(R.string.comments));
            viewHolder.shares_txt.setText(object.getSharesCount() + " " + App.appContext.getString(R.string.shares));
            // Html.fromHtml renders the first string in bold, followed by the second string and
            // the trend tag.
            viewHolder.top_txt.setText(Html.fromHtml("<b>" + App.appContext.getString(R.string.the_top) + "</b> " + App.appContext.getString(R.string.viewed) + " #" + object.getTrend()));
            viewHolder.tag_first_txt.setText("#" + object.getTrend());


            // Opens the trend screen for this video's tag, with the author's image, name, ID and
            // hit count.
            viewHolder.tag_first_txt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    context.startActivity(new Intent(context, TrandActivity.class)
                            .putExtra("tag", object.getTrend())
                            .putExtra("imageUrl", object.getUserImageFile())
                            .putExtra("name", object.getUserNickName())
                            .putExtra("count", object.getTotalHitsCount())
                            .putExtra("userId", object.getUserID())

                    );
                    showBlackV();
                }
            });


            viewHolder.desc_name.setText(object.getUserNickName());

            // Only the trend is passed as a tag and no users, with name length 0. For trend "run"
            // and text "go", the text "#run go" gets a clickable "#run". The empty users string
            // splits into one empty entry, which getStr skips.
            viewHolder.desc_text.setText(getStr("#" + object.getTrend() + " " + object.getText(), object.getTrend(), "", 0, position));

            // Without LinkMovementMethod, taps on the ClickableSpans in the text would not reach
            // their onClick.
            viewHolder.desc_text.setMovementMethod(LinkMovementMethod.getInstance());


            // Up to two of the latest comments are shown. Each passes its nickname length so
            // getStr bolds the leading name, for example "ann nice" bolds characters 0 to 3.
            if (object.getLastComments().size() > 0) {
                viewHolder.comment1.setVisibility(View.VISIBLE);
                viewHolder.comment1.setText(getStr(object.getLastComments().get(0).getUserNickName() + " " + object.getLastComments().get(0).getText(),
                        object.getLastComments().get(0).getHashTagsList(),
                        object.getLastComments().get(0).getUserTagsList(),
                        object.getLastComments().get(0).getUserNickName().length(),
                        position));
            } else {
                viewHolder.comment1.setVisibility(View.GONE);
            }

            if (object.getLastComments().size() > 1) {
                viewHolder.comment2.setVisibility(View.VISIBLE);
                viewHolder.comment2.setText(
                        getStr(object.getLastComments().get(1).getUserNickName() + " " + object.getLastComments().get(1).getText(),
                                object.getLastComments().get(1).getHashTagsList(),
                                object.getLastComments().get(1).getUserTagsList(),
                                object.getLastComments().get(1).getUserNickName().length(),
                                position));
            } else {
                viewHolder.comment2.setVisibility(View.GONE);
            }


            // Comment rows and the name get the link movement method so their spans respond to
            // taps like the description's.
            viewHolder.desc_name.setMovementMethod(LinkMovementMethod.getInstance());
            viewHolder.comment1.setMovementMethod(LinkMovementMethod.getInstance());
            viewHolder.comment2.setMovementMethod(LinkMovementMethod.getInstance());


            viewHolder.follow_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // The request direction follows getFollowingNow(). The flag and the button's
                    // background change only on an "ok" reply.
                    if (!object.getFollowingNow()) {
                        // The request runs without a progress indicator. On a reply other than
                        // "ok", the reply text is shown as a toast and nothing else changes.
                        new WebExecutor((SuperActivity) context, new SetFollowuUser(object.getUserID()), new OnComplete<String>() {

                            @Override
                            public void complete(String result) {

                                if (result.equals("ok")) {
                                    object.setFollowingNow(true);
                                    viewHolder.follow_btn.setBackground(App.appContext.getResources().getDrawable(R.drawable.follow_off_1));
                                } else {
                                    ((SuperActivity) context).showToast(result);
                                }


                            }
                        }).showProgress(false).execute();

                    } else {
                        new WebExecutor((SuperActivity) context, new SetUnFollowUser(object.getUserID()), new OnComplete<String>() {
                            @Override
                            public void complete(String result) {

                                if (result.equals("ok")) {
                                    object.setFollowingNow(false);
                                    viewHolder.follow_btn.setBackground(App.appContext.getResources().getDrawable(R.drawable.follow_on_1));
                                } else {
                                    ((SuperActivity) context).showToast(result);
                                }
                            }
                        }).showProgress(false).execute();
                    }


                }
            });

            // The views counter, the image strip, the challenged-users text and warp_view all open
            // NumViewsActivity with the video ID and trend, then show the tag overlay.
            viewHolder.second_ll_trand.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    context.startActivity(new Intent(context, NumViewsActivity.class)
                            .putExtra("videoId", object.getID())
                            .putExtra("tag", object.getTrend())
                    );
                    showBlackV();
                }
            });


            viewHolder.warp_arrow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Opens the camera with this trend as the tag, sliding in with push_up.
                    // warp_camera does the same.
                    context.startActivity(new Intent(context, CameraActivity.class)
                            .putExtra("tag", object.getTrend())


                    );
                    ((Activity) context).overridePendingTransition(R.anim.push_up, R.anim.no_push);

                    showBlackV();
                }
            });

            viewHolder.warp_three_img.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    context.startActivity(new Intent(context, NumViewsActivity.class)
                            .putExtra("videoId", object.getID())
                            .putExtra("tag", object.getTrend())
                    );
                    showBlackV();
                }
            });

            viewHolder.second_ll_txt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    context.startActivity(new Intent(context, NumViewsActivity.class)
                            .putExtra("videoId", object.getID())
                            .putExtra("tag", object.getTrend())
                    );
                    showBlackV();
                }
            });

            // In a trend list, row 0 shows the top-of-trend header and hides the author controls.
            // Other rows show them and hide the header.
            if (from.equals("trand")) {

                if (position == 0) {
                    viewHolder.botton_first_ll.setVisibility(View.VISIBLE);
                    viewHolder.top_txt.setVisibility(View.VISIBLE);
                    viewHolder.the_worldwide_txt.setVisibility(View.VISIBLE);


                    // Fills up to three avatars and a comma-joined name list from the challenged
                    // users. With users "a" and "b", images 1 and 2 show, image 3 hides, and the
                    // text is "a, b" followed by a bold suffix. The size check inside is always
                    // true here, because the outer check already requires at least one user.
                    if (object.getChallengedUsers() != null && object.getChallengedUsers().size() > 0) {
                        String nameStr = "";
                        viewHolder.warp_second_ll_feed.setVisibility(View.VISIBLE);

                        if (object.getChallengedUsers().size() > 0) {
                            viewHolder.friend_img1.setVisibility(View.VISIBLE);
                            viewHolder.friend_img1.setImageUrl(object.getChallengedUsers().get(0).getUserImageFile());
                            nameStr = nameStr + object.getChallengedUsers().get(0).getUserNickName();

                        } else
                            viewHolder.friend_img1.setVisibility(View.GONE);

                        if (object.getChallengedUsers().size() > 1) {
                            viewHolder.friend_img2.setImageUrl(object.getChallengedUsers().get(1).getUserImageFile());
                            viewHolder.friend_img2.setVisibility(View.VISIBLE);
                            nameStr = nameStr + ", " + object.getChallengedUsers().get(1).getUserNickName();


                        } else
                            viewHolder.friend_img2.setVisibility(View.GONE);

                        if (object.getChallengedUsers().size() > 2) {
                            viewHolder.friend_img3.setImageUrl(object.getChallengedUsers().get(2).getUserImageFile());
                            viewHolder.friend_img3.setVisibility(View.VISIBLE);
                            nameStr = nameStr + ", " + object.getChallengedUsers().get(2).getUserNickName();


                        } else
                            viewHolder.friend_img3.setVisibility(View.GONE);

                        viewHolder.second_ll_txt.setText(Html.fromHtml(nameStr + "<b> Nailedat</b>"));

                    } else {
                        viewHolder.warp_second_ll_feed.setVisibility(View.GONE);

                    }


                    viewHolder.second_ll_trand.setVisibility(View.GONE);
                    viewHolder.warp_profil.setVisibility(View.GONE);
                    viewHolder.follow_btn.setVisibility(View.GONE);
                    viewHolder.edit_btn.setVisibility(View.GONE);
                    viewHolder.num_txt1.setVisibility(View.GONE);

                } else {
                    viewHolder.botton_first_ll.setVisibility(View.GONE);
                    viewHolder.top_txt.setVisibility(View.GONE);
                    viewHolder.the_worldwide_txt.setVisibility(View.GONE);
                    viewHolder.second_ll_trand.setVisibility(View.VISIBLE);
                    viewHolder.warp_profil.setVisibility(View.VISIBLE);
                    viewHolder.follow_btn.setVisibility(View.VISIBLE);
                    viewHolder.edit_btn.setVisibility(View.VISIBLE);

                    viewHolder.second_ll_trand.setVisibility(View.GONE);
                    viewHolder.num_txt1.setVisibility(View.VISIBLE);

                    if (object.getChallengedUsers() != null && object.getChallengedUsers().size() > 0) {
                        String nameStr = "";
                        viewHolder.warp_second_ll_feed.setVisibility(View.VISIBLE);

                        if (object.getChallengedUsers().size() > 0) {
                            viewHolder.friend_img1.setVisibility(View.VISIBLE);
                            viewHolder.friend_img1.setImageUrl(object.getChallengedUsers().get(0).getUserImageFile());
                            nameStr = nameStr + object.getChallengedUsers().get(0).getUserNickName();

                        } else
                            viewHolder.friend_img1.setVisibility(View.GONE);

                        if (object.getChallengedUsers().size() > 1) {
                            viewHolder.friend_img2.setImageUrl(object.getChallengedUsers().get(1).getUserImageFile());
                            viewHolder.friend_img2.setVisibility(View.VISIBLE);
                            nameStr = nameStr + ", " + object.getChallengedUsers().get(1).getUserNickName();


                        } else
                            viewHolder.friend_img2.setVisibility(View.GONE);

                        if (object.getChallengedUsers().size() > 2) {
                            viewHolder.friend_img3.setImageUrl(object.getChallengedUsers().get(2).getUserImageFile());
                            viewHolder.friend_img3.setVisibility(View.VISIBLE);
                            nameStr = nameStr + ", " + object.getChallengedUsers().get(2).getUserNickName();


                        } else
                            viewHolder.friend_img3.setVisibility(View.GONE);

                        viewHolder.second_ll_txt.setText(Html.fromHtml(nameStr + "<b> Nailedat</b>"));

                    } else {
                        viewHolder.warp_second_ll_feed.setVisibility(View.GONE);

                    }

                }

                // This runs after the position branches and decides the follow button's visibility
                // for trend lists: it shows only on rows after the first and only while the author
                // is not already followed.
                if (!object.getFollowing() && position != 0) {
                    viewHolder.follow_btn.setVisibility(View.VISIBLE);

                } else {
                    viewHolder.follow_btn.setVisibility(View.GONE);
                }

                // The follow button's background picks follow_off_1 when following and follow_on_1
                // otherwise.
                if (object.getFollowingNow()) {

                    viewHolder.follow_btn.setBackground(App.appContext.getResources().getDrawable(R.drawable.follow_off_1));

                } else {
                    viewHolder.follow_btn.setBackground(App.appContext.getResources().getDrawable(R.drawable.follow_on_1));
                }


            } else {


                // Lists other than trend lists hide the trend header and show the profile, follow
                // and edit controls. The private and non-private branches below then narrow that
                // down.
                viewHolder.botton_first_ll.setVisibility(View.GONE);
                viewHolder.top_txt.setVisibility(View.GONE);
                viewHolder.the_worldwide_txt.setVisibility(View.GONE);
                viewHolder.second_ll_trand.setVisibility(View.GONE);
                viewHolder.warp_profil.setVisibility(View.VISIBLE);
                viewHolder.follow_btn.setVisibility(View.VISIBLE);
                viewHolder.edit_btn.setVisibility(View.VISIBLE);


                if (!from.equals("private")) {

                    // The signed-in user is read back from the JSON that Gson stored in shared
                    // preferences under "user".
                    User my = new Gson().fromJson(App.sharedPreferences.getString("user", ""), new TypeToken<User>() {
                    }.getType());

                    // The follow button hides when the author is already followed or is the
                    // signed-in user, so nobody is offered to follow themselves.
                    if (!object.getFollowing() && !object.getUserID().equals(my.getIDUser()))
                        viewHolder.follow_btn.setVisibility(View.VISIBLE);

                    else
                        viewHolder.follow_btn.setVisibility(View.GONE);

                    // As in the trend branch, getFollowingNow() picks the button's background.
                    if (object.getFollowingNow()) {

                        viewHolder.follow_btn.setBackground(App.appContext.getResources().getDrawable(R.drawable.follow_off_1));

                    } else {
                        viewHolder.follow_btn.setBackground(App.appContext.getResources().getDrawable(R.drawable.follow_on_1));
                    }


                    if (object.getChallengedUsers() != null && object.getChallengedUsers().size() > 0) {
                        viewHolder.warp_second_ll_feed.setVisibility(View.VISIBLE);
                        String namesStr = "";

                        if (object.getChallengedUsers().size() > 0) {

                            viewHolder.friend_img1.setImageUrl(object.getChallengedUsers().get(0).getUserImageFile());
                            // Unlike the trend branches, the first name is assigned rather than
                            // appended, so the result is the same comma-joined list.
                            namesStr = object.getChallengedUsers().get(0).getUserNickName();
                            viewHolder.friend_img1.setVisibility(View.VISIBLE);

                        } else
                            viewHolder.friend_img1.setVisibility(View.GONE);

                        if (object.getChallengedUsers().size() > 1) {
                            viewHolder.friend_img2.setImageUrl(object.getChallengedUsers().get(1).getUserImageFile());
                            namesStr = namesStr + ", " + object.getChallengedUsers().get(1).getUserNickName();
                            viewHolder.friend_img2.setVisibility(View.VISIBLE);

                        } else
                            viewHolder.friend_img2.setVisibility(View.GONE);

                        if (object.getChallengedUsers().size() > 2) {
                            viewHolder.friend_img3.setImageUrl(object.getChallengedUsers().get(2).getUserImageFile());
                            namesStr = namesStr + ", " + object.getChallengedUsers().get(2).getUserNickName();
                            viewHolder.friend_img3.setVisibility(View.VISIBLE);

                        } else
                            viewHolder.friend_img3.setVisibility(View.GONE);


                        viewHolder.second_ll_txt.setText(Html.fromHtml(namesStr + "<b> Nailedat</b>"));
                    } else {
                        viewHolder.warp_second_ll_feed.setVisibility(View.GONE);
                    }
                    viewHolder.private_rl.setVisibility(View.GONE);

                } else {
                    // A private list hides the challenge strip, follow and edit buttons, and the
                    // last and text sections, then shows the private banner with its label.
                    viewHolder.warp_second_ll_feed.setVisibility(View.GONE);

                    viewHolder.follow_btn.setVisibility(View.GONE);
                    viewHolder.edit_btn.setVisibility(View.GONE);

                    viewHolder.last_ll.setVisibility(View.GONE);
                    viewHolder.texts_ll.setVisibility(View.GONE);
                    viewHolder.private_rl.setVisibility(View.VISIBLE);
                    viewHolder.private_txt.setText("Rolleta video " + context.getString(R.string.private_txt) + " ");
                }


            }


            // Opens the more menu for a result with request code 2, passing the list kind, the
            // author and video IDs, the whole object and the row position.
            viewHolder.edit_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    ((Activity) context).startActivityForResult(new Intent(context, MoreActivity.class)
                                    .putExtra("from", from)
                                    .putExtra("userId", object.getUserID())
                                    .putExtra("videoId", object.getID())
                                    .putExtra("object", object)
                                    .putExtra("position", position)
                            , 2);
                    ((Activity) context).overridePendingTransition(R.anim.push_up, R.anim.no_push);

                    showBlackV();
                }
            });

            // Shares and comments both use request code 1 and pass the row position, so the host
            // can tell which row the result belongs to.
            viewHolder.warp_shares.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ((Activity) context).startActivityForResult(new Intent(context, SharePostActivity.class)
                            .putExtra("id", object.getUserID())
                            .putExtra("videoId", object.getID())
                            .putExtra("position", position), 1);
                    ((Activity) context).overridePendingTransition(R.anim.push_up, R.anim.no_push);
                    showBlackV();
                }
            });
            viewHolder.warp_comments.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ((Activity) context).startActivityForResult(new Intent(context, CommentsActivity.class)
                            .putExtra("id", object.getID())
                            .putExtra("position", position), 1);
                    showBlackV();

                }
            });

            // The private overflow menu reuses MoreActivity with edit_btn's request code 2, so a
            // delete or edit reloads the list. It sends no position.
            viewHolder.private_more_img.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    ((Activity) context).startActivityForResult(new Intent(context, MoreActivity.class)
                            .putExtra("from", from)
                            .putExtra("userId", object.getUserID())
                            .putExtra("videoId", object.getID())
                            .putExtra("object", object)
                            , 2);
                    ((Activity) context).overridePendingTransition(R.anim.push_up, R.anim.no_push);

                    showBlackV();
                }
            });

            viewHolder.warp_camera.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    context.startActivity(new Intent(context, CameraActivity.class)
                            .putExtra("tag", object.getTrend())
                    );
                    ((Activity) context).overridePendingTransition(R.anim.push_up, R.anim.no_push);

                    showBlackV();

                }
            });


            // Opens the author's profile by ID only; the nickname extra is null.
            viewHolder.warp_profil.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    openMyProfil(object.getUserID(), null);

                    showBlackV();

                }
            });

            viewHolder.warp_view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    context.startActivity(new Intent(context, NumViewsActivity.class)
                            .putExtra("videoId", object.getID())
                            .putExtra("tag", object.getTrend())
                    );
                    showBlackV();

                }
            });

            // Tapping the player switches between the two states: when the tag overlay shows, it
            // hides and playback restarts for this position; otherwise showBlackV stops playback
            // and shows the overlay.
            viewHolder.mPlayer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {


                    if (viewHolder.tagged_rl.getVisibility() == View.VISIBLE) {
                        viewHolder.tagged_rl.setVisibility(View.GONE);
                        playNewVideo(new
                                CurrentItemMetaData(position,
                                viewHolder.view
                        ), viewHolder.mPlayer, videoPlayerManager);

                    } else {
                        showBlackV();
                    }
                }
            });

        }
        // The tag-shown flag is one-shot: the overlay opens on this bind and the flag is cleared,
        // so later binds leave the overlay alone. This also runs for the "-1" and "-2" rows.
        if (object.isTagShown()) {
            showBlackV();
            object.setTagShown(false);
        }
    }

    /**
     * Acts only while the overlay is hidden. It starts the tag fetch if the rows are missing,
     * stops any playback and shows the overlay at once. The rows are added when the reply arrives,
     * so the overlay can appear before they do.
     */
    public void showBlackV() {
        if (viewHolder.tagged_rl.getVisibility() == View.GONE) {

            // Tag rows are fetched and added only while tagged_ll holds its single initial child,
            // so the list is built once per video bound to the holder. Later calls just show the
            // overlay again.
            if (viewHolder.tagged_ll.getChildCount() == 1)
                new WebExecutor((SuperActivity) context, new GetVideoUsersTags(object.getID()), new OnComplete<String>() {
                    @Override
                    public void complete(String result) {
                        // The reply is parsed as a JSON array of Users. Each one becomes a
                        // horizontal row with an avatar and a name, added after any existing
                        // children.
                        ArrayList<Users> taggedUsers = new Gson().fromJson(result, new TypeToken<ArrayList<Users>>() {
                        }.getType());

                        for (int i = 0; i < taggedUsers.size(); i++) {
                            final Users taggedUser = taggedUsers.get(i);
                            LinearLayout ll = new LinearLayout(context);

                            SuperImageView img = new SuperImageView(context);
                            // The avatar is a square 7.3% of the screen width across. On a
                            // 1080-pixel-wide screen that is (int) 78.84 = 78 pixels, with side
                            // margins of (int) 20.95 = 20 pixels.
                            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((int) (App.screenWidth * 0.073), (int) (App.screenWidth * 0.073));
                            params.setMargins((int) (App.screenWidth * 0.0194), (int) (App.screenHeight * 0.016), (int) (App.screenWidth * 0.0194), (int) (App.screenHeight * 0.016));
                            img.getImage().setCornerRadius(90);
                            img.getImage().setBorderColor(Color.WHITE);
                            img.getImage().setBorderWidth(2);
                            img.setImageUrl(taggedUsers.get(i).getUserImageFile());
                            img.setLayoutParams(params);
                            ll.setOrientation(LinearLayout.HORIZONTAL);

                            String nameHtml = "<font color=\"#ffffff\">" + taggedUsers.get(i).getUserNickName() + "</font>";


                            String emptyHtml = "";

                            TextView nameView = new TextView(context);
                            nameView.setPadding(0, (int) (App.screenHeight * 0.016), 0, 0);
                            // The stored user is parsed again for each tagged user, and its ID
                            // decides whether this row is the signed-in user's own.
                            User user = new Gson().fromJson(App.sharedPreferences.getString("user", ""), new TypeToken<User>() {
                            }.getType());
                            final String userId = user.getIDUser();

                            // The user's own row gets two spans. For nickname "ann", the text "ann
                            // - Remove tag" is 16 characters long: characters 0 to 3 open the
                            // profile, and characters 3 to 16 send the untag request.
                            if (taggedUsers.get(i).getUserID().equals(user.getIDUser())) {

                                SpannableString spannable = new SpannableString(taggedUsers.get(i).getUserNickName() + " - Remove tag");

                                spannable.setSpan(new MyClickableSpan() {
                                    @Override
                                    public void onClick(View widget) {
                                        new WebExecutor((SuperActivity) context, new SetVideoUnTagUser(object.getID(), userId), new OnComplete<String>() {
                                            @Override
                                            public void complete(String result) {
                                                if (result.equals("ok")) {
                                                    // The row is removed only on "ok". The position is
                                                    // meIndex + 1 because child 0 is kept, so a user who
                                                    // is the third tag (i = 2) loses child 3.
                                                    viewHolder.tagged_ll.removeViewAt(meIndex + 1);
                                                } else {
                                                    ((SuperActivity) context).showToast(result);
                                                }

                                            }
                                        }).showProgress(false).execute();
                                    }
                                }, taggedUsers.get(i).getUserNickName().length(), spannable.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                                spannable.setSpan(new MyClickableSpan() {
                                    @Override
                                    public void onClick(View widget) {

                                        openMyProfil(taggedUser.getUserID(), null);
                                    }
                                }, 0, taggedUsers.get(i).getUserNickName().length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                                // The name and the remove link get separate colour spans, so they
                                // stay distinct from the grey that MyClickableSpan sets.
                                spannable.setSpan(new ForegroundColorSpan(Color.WHITE), 0, taggedUsers.get(i).getUserNickName().length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                                spannable.setSpan(new ForegroundColorSpan(Color.parseColor("#0E89FF")), taggedUsers.get(i).getUserNickName().length(), spannable.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);

                                nameView.setText(spannable);
                                nameView.setMovementMethod(LinkMovementMethod.getInstance());
                                // The position is recorded so the later untag reply knows which
                                // child to remove.
                                meIndex = i;
                            } else {
                                nameView.setText(Html.fromHtml(nameHtml + emptyHtml));

                            }

                            // Rows for other users open the profile on a tap anywhere on the name.
                            // The user's own row relies on its two spans instead, so a tap on the
                            // remove link does not also open the profile.
                            if (!taggedUsers.get(i).getUserID().equals(user.getIDUser())) {
                                nameView.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        openMyProfil(taggedUser.getUserID(), null);

                                    }
                                });
                            }
                            img.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    openMyProfil(taggedUser.getUserID(), null);
                                }
                            });

                            ll.addView(img);
                            ll.addView(nameView);
                            viewHolder.tagged_ll.addView(ll);
                        }


                    }
                }).showProgress(false).execute();

            // Playback stops before the overlay shows, which also interrupts the hit thread so a
            // video stopped early sends no hit.
            stopPlayback(videoPlayerManager);
            viewHolder.tagged_rl.setVisibility(View.VISIBLE);

        }
    }

    public void openMyProfil(String userId, String userNickName) {
        context.startActivity(new Intent(context, MyProfilActivity.class)
                .putExtra("userId", userId)
                .putExtra("userNickName", userNickName)
                .putExtra("from", "profil"));
    }

    public SpannableString getStr(String source, String tags, String users, int nameLengh, int position) {

        SpannableString spannable = new SpannableString(source);

        if (nameLengh != 0) {
            spannable.setSpan(new ForegroundColorSpan(Color.parseColor("#000000")), 0, nameLengh, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            spannable.setSpan(new StyleSpan(Typeface.BOLD), 0, nameLengh, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        int index;
        // An empty tags string splits into one empty entry, whose word is just "#", and the length
        // check below skips it.
        String[] hashs = tags.split(",");

        for (int i = 0; i < hashs.length; i++) {
            index = -1;
            final String word = "#" + hashs[i];
            final int wordLengh = word.length();
            // Each search starts one past the last match, so every occurrence is found. For source
            // "#a x #a" and word "#a", index becomes 0, then 5, then the search returns -1 and the
            // loop ends.
            while (source.indexOf(word, index + 1) != -1) {
                index = source.indexOf(word, index + 1);
                if (word.length() > 1) {

                    spannable.setSpan(new MyClickableSpan() {
                        @Override
                        public void onClick(View widget) {

                            // Drops the leading "#" so selectHash gets the bare tag.
                            selectHash(word.substring(1, word.length()));

                        }
                    }, index,
                            index + wordLengh,
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                    );


                    spannable.setSpan(new ForegroundColorSpan(Color.parseColor("#C43CA9")), index, index + wordLengh, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                    spannable.setSpan(new StyleSpan(Typeface.BOLD), index, index + wordLengh, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
        }


        String[] nicks = users.split(",");
        for (int i = 0; i < nicks.length; i++) {
            index = -1;
            final String word = "@" + nicks[i];
            final int wordLengh = word.length();
            while (source.indexOf(word, index + 1) != -1) {
                index = source.indexOf(word, index + 1);
                if (word.length() > 1) {

                    spannable.setSpan(new MyClickableSpan() {
                        @Override
                        public void onClick(View widget) {

                            // Opens the profile by nickname only, because a mention carries no ID,
                            // and then shows the tag overlay.
                            openMyProfil(null, word.substring(1, word.length()));
                            showBlackV();

                        }
                    }, index,
                            index + wordLengh,
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                    );


                    spannable.setSpan(new ForegroundColorSpan(Color.parseColor("#4090DB")), index, index + wordLengh, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                }
            }
        }


        return spannable;


    }

    /**
     * Opens TrandActivity with the tapped tag and this item's author details, then shows the tag overlay.
     */
    public void selectHash(String tag) {
        context.startActivity(new Intent(context, TrandActivity.class)
                .putExtra("tag", tag)
                .putExtra("imageUrl", object.getUserImageFile())
                .putExtra("name", object.getUserNickName())
                .putExtra("count", object.getTotalHitsCount())
                .putExtra("userId", object.getUserID())

        );

        showBlackV();
    }

    /**
     * A base span whose onClick does nothing; the anonymous subclasses above override it. Its draw
     * state removes the link underline and sets one fixed text colour.
     */
    private class MyClickableSpan extends ClickableSpan {
        @Override
        public void onClick(View widget) {

        }

        @Override
        public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            ds.setUnderlineText(false);
            ds.setColor(Color.parseColor("#757E85"));
        }
    }

    /**
     * Plays this object's video URL in the given player through the manager, then starts the
     * three-second hit counter.
     */
    @Override
    public void playNewVideo(MetaData meta, VideoPlayerView player, VideoPlayerManager<MetaData> videoPlayerManager) {
        // Each call starts a new counting thread and resets the shared numSeconds. hitSent belongs
        // to this item, so at most one hit is sent per AssetVideoItem, however often playback
        // restarts.
        videoPlayerManager.playNewVideo(meta, player, object.getVideoUrl());
        // Reports a view hit once the video has played for three seconds and still plays.
        hitTimer = new Thread() {

            @Override
            public void run() {
                try {
                    numSeconds = 0;
                    // The loop makes three one-second sleeps. An interrupt from stopPlayback, for
                    // example after two seconds, throws into the catch, so numSeconds stays below
                    // 3 and no hit is sent.
                    while (numSeconds < 3) {
                        //sleep 1 second.
                        sleep(1000);
                        //increase seconds.
                        numSeconds++;
                    }

                    // hitSent is set before the request is issued, so a failed request is not
                    // retried by this item. A video stopped meanwhile (its screen left or its list
                    // switched) sends no hit.
                    if (numSeconds == 3 && !hitSent && player.isPlaying()) {
                        hitSent = true;

                        // The hit reply is ignored and no progress indicator shows.
                        new WebExecutor((SuperActivity) context, new SetNewVideoHit(object.getID()), new OnComplete<String>() {
                            @Override
                            public void complete(String result) {
                            }
                        }).showProgress(false).execute();
                    }


                } catch (InterruptedException e) {
                    // An interrupted count only prints the stack trace. The thread then ends
                    // without a hit.
                    e.printStackTrace();
                }
            }
        };
        // The previous thread, if any, is not interrupted here. Only stopPlayback interrupts, and
        // only the latest thread stored in hitTimer.
        hitTimer.start();
    }

    /**
     * Stops whatever the shared manager is playing, not only this item's video, and this item's
     * view count, so a video stopped before three seconds sends no hit.
     */
    @Override
    public void stopPlayback(VideoPlayerManager videoPlayerManager) {
        videoPlayerManager.stopAnyPlayback();
        if (hitTimer != null) hitTimer.interrupt();
    }


    @Override
    public void setCurrentItem(MetaData meta, VideoPlayerView player) {

    }

    @Override
    public void setVideoPlayerState(VideoPlayerView videoPlayerView, PlayerMessageState playerMessageState) {

    }

    @Override
    public PlayerMessageState getCurrentPlayerState() {
        // Callers get no player state from this item.
        return null;
    }

    @Override
    public String toString() {
        // Prints the runtime class followed by the video object's own string form.
        return getClass() + ", mTitle[" + object.toString() + "]";
    }


}
