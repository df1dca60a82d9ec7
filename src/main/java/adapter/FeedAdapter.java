/*
 * Binds a list of VideoObject posts to a feed row layout, sizing each child view as a fraction of
 * App.screenWidth and App.screenHeight when a row is first inflated, then filling text, images and
 * click targets on every bind. The from string chosen at construction picks one of three layouts.
 * With "trand", position 0 is a header row with a challenge summary and later rows are numbered
 * trend entries. With "private", the text block is swapped for a private notice, and any other
 * value gives the normal feed. getStr builds the styled caption and comment lines by colouring the
 * #hashtags and @mentions it finds in the text. Click handlers read objects when tapped, then
 * either start other activities or run follow and unfollow web calls whose success flips the
 * post's flag and redraws the list through notifyDataSetChanged.
 */
package adapter;

import activities.CameraActivity;
import activities.CommentsActivity;
import activities.MoreActivity;
import activities.MyProfilActivity;
import activities.SharePostActivity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.StrictMode;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import com.selrelix.nailedat.App;
import com.selrelix.nailedat.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obmevia.library.controller.activity.SuperActivity;
import com.obmevia.library.model.web.OnComplete;
import com.obmevia.library.model.web.WebExecutor;
import com.obmevia.library.utils.UIUtils;
import com.obmevia.library.view.SuperImageView;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;

import objects.User;
import objects.VideoObject;

import web.followers.SetFollowuUser;
import web.followers.SetUnFollowUser;

/**
 * Adapter over a list supplied by the caller. The context must be an Activity, because every click
 * handler casts it to one; the follow handlers also cast it to SuperActivity.
 */
public class FeedAdapter extends ArrayAdapter<VideoObject> {

    /**
     * Used for inflation, asset fonts, string resources and starting activities from the click
     * handlers.
     */
    private Context context;
    /**
     * The same list object is handed to the superclass, so anything appended to it through add
     * also changes the items ArrayAdapter reports and getView reads.
     */
    private List<VideoObject> objects;
    /**
     * Holds the most recent result built by getStr. It is replaced on every call, and callers use
     * the returned value rather than reading this field.
     */
    SpannableString spannable;
    /**
     * Mode string that getView compares against "trand" and "private"; any other value gives the
     * plain feed layout. It must be non-null, because getView calls from.equals on it.
     */
    String from;
    public FeedAdapter(Context context, int resource, List<VideoObject> objects,String from) {
        super(context, resource, objects);
        this.context = context;
        this.objects = objects;
        this.from = from;
    }

    /**
     * Appends a page of posts to the end of the backing list and asks the attached list to redraw.
     * Existing rows keep their positions because new items only go after them.
     */
    public void add(ArrayList<VideoObject> result) {
        objects.addAll(result);
        notifyDataSetChanged();
    }
    /**
     * Scratch parameter objects that are reused while sizing views during inflation. Each
     * assignment creates a new instance, so views do not share params, except the three friend
     * avatars which get one shared instance.
     */
    LinearLayout.LayoutParams layoutParams;
    RelativeLayout.LayoutParams layoutParams2;
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A recycled row keeps the sizes, fonts and listeners it got at inflation, so only a null
        // convertView runs the sizing block. Everything after that block runs on every bind.
        View rowView = convertView;
        if (rowView == null) {
            // Inflated with a null parent, so the row's root layout attributes from XML are not
            // resolved against the list.
            rowView = LayoutInflater.from(context).inflate(R.layout.row_feed, null);

            // Replaces the calling thread's StrictMode policy with one that permits every
            // operation. This takes effect for the whole thread, not just this row.
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
            // Loaded from assets on each inflation and applied to all text under warp_all. Later
            // lines switch some text views to the regular face.
            Typeface tf = Typeface.createFromAsset(context.getAssets(), "fonts/OpenSans-Semibold.ttf");
            UIUtils.applyCustomFont(rowView.findViewById(R.id.warp_all), tf);
            // Any exception while sizing is caught and printed, and the row keeps whatever sizes
            // were already applied before the failure.
            try {
                RelativeLayout top_rl = (RelativeLayout) rowView.findViewById(R.id.top_rl);
                // Heights come from screen fractions. With a 1080 by 1920 screen this box is 1080
                // wide and (int)1296.768 = 1296 px tall.
                layoutParams = new LinearLayout.LayoutParams(App.screenWidth, (int) (App.screenHeight * 0.6754));
                top_rl.setLayoutParams(layoutParams);

                VideoView video_view = (VideoView) rowView.findViewById(R.id.video_view);
                // Width times 1.333 gives roughly a 3:4 portrait frame. At width 1080 the height
                // is (int)1439.64 = 1439 px, which is taller than the 1296 px container sized
                // above.
                layoutParams2 = new RelativeLayout.LayoutParams(App.screenWidth, (int) (App.screenWidth * 1.333));
                video_view.setLayoutParams(layoutParams2);

                ImageView black_top_v = (ImageView) rowView.findViewById(R.id.black_top_v);
                layoutParams2 = new RelativeLayout.LayoutParams(App.screenWidth, (int) (App.screenHeight * 0.09));
                black_top_v.setLayoutParams(layoutParams2);

                RelativeLayout warp_profil_img = (RelativeLayout) rowView.findViewById(R.id.warp_profil_img);
                // Square wrapper for the avatar. At width 1080 it is (int)119.988 = 119 px with 29
                // px margins, while the avatar inside is sized to 109 px, leaving a ring around
                // it.
                layoutParams = new LinearLayout.LayoutParams((int) (App.screenWidth * 0.1111), (int) (App.screenWidth * 0.1111));
                layoutParams.setMargins((int) (App.screenWidth * 0.027), (int) (App.screenWidth * 0.027), (int) (App.screenWidth * 0.027), 0);
                warp_profil_img.setLayoutParams(layoutParams);

                SuperImageView profil_img = (SuperImageView) rowView.findViewById(R.id.profil_img);
                layoutParams2 = new RelativeLayout.LayoutParams((int) (App.screenWidth * 0.1018), (int) (App.screenWidth * 0.1018));
                // Centres the smaller avatar inside its wrapper so the leftover space forms an
                // even border.
                layoutParams2.addRule(RelativeLayout.CENTER_IN_PARENT);
                profil_img.setLayoutParams(layoutParams2);

                TextView name_txt = (TextView) rowView.findViewById(R.id.name_txt);
                // Text size is given in raw pixels (COMPLEX_UNIT_PX), so it follows screen height
                // rather than the user's font-size setting. For example, 0.023 of 1920 is 44.16
                // px.
                name_txt.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (App.screenHeight * 0.023));

                TextView viewed_ed = (TextView) rowView.findViewById(R.id.viewed_ed);
                viewed_ed.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (App.screenHeight * 0.023));
                viewed_ed.setPadding(0, (int) (App.screenWidth * 0.024), (int) (App.screenWidth * 0.027), 0);

                TextView viewed_txt = (TextView) rowView.findViewById(R.id.viewed_txt);
                viewed_txt.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (App.screenHeight * 0.021));
                viewed_txt.setPadding(0, 0, (int) (App.screenWidth * 0.027), 0);

                ImageView follow_btn = (ImageView) rowView.findViewById(R.id.follow_btn);
                // Width is taken from the screen width and height from the screen height, so the
                // button's aspect ratio follows the screen's. At 1080 by 1920 it comes out 89 by
                // 81 px.
                layoutParams2 = new RelativeLayout.LayoutParams((int) (App.screenWidth * 0.0833), (int) (App.screenHeight * 0.0427));
                layoutParams2.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                layoutParams2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                layoutParams2.setMargins(0, 0, (int) (App.screenWidth * 0.027), (int) (App.screenWidth * 0.024));
                follow_btn.setLayoutParams(layoutParams2);

                LinearLayout second_ll_trand = (LinearLayout) rowView.findViewById(R.id.second_ll_trand);
                layoutParams = new LinearLayout.LayoutParams(App.screenWidth, (int) (App.screenHeight * 0.0688));
                layoutParams.setMargins(0, 0, 0, (int) (App.screenHeight * 0.003));
                second_ll_trand.setLayoutParams(layoutParams);

                TextView num_txt = (TextView) rowView.findViewById(R.id.num_txt);
                // Badge for the row number. Factors 0.0722 and 0.07222 both truncate to 77 px at
                // width 1080, so the badge is square there.
                layoutParams = new LinearLayout.LayoutParams((int) (App.screenWidth * 0.0722), (int) (App.screenWidth * 0.07222));
                layoutParams.setMargins((int) (App.screenWidth * 0.035), 0, (int) (App.screenWidth * 0.035), 0);
                layoutParams.gravity = Gravity.CENTER_VERTICAL;
                num_txt.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (App.screenHeight * 0.025));
                num_txt.setLayoutParams(layoutParams);


                TextView tag_txt = (TextView) rowView.findViewById(R.id.tag_txt);
                layoutParams = new LinearLayout.LayoutParams((int) (App.screenWidth * 0.6070), LinearLayout.LayoutParams.MATCH_PARENT);
                tag_txt.setLayoutParams(layoutParams);
                tag_txt.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (App.screenHeight * 0.024));

                TextView do_it_now_txt = (TextView) rowView.findViewById(R.id.do_it_now_txt);
                do_it_now_txt.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (App.screenHeight * 0.021));
                ImageView do_it_now_arrow = (ImageView) rowView.findViewById(R.id.do_it_now_arrow);
                layoutParams = new LinearLayout.LayoutParams((int) (App.screenWidth * 0.0222), (int) (App.screenHeight * 0.021875));
                layoutParams.setMargins((int) (App.screenWidth * 0.035), 0, (int) (App.screenWidth * 0.035), 0);
                layoutParams.gravity = Gravity.CENTER_VERTICAL;
                do_it_now_arrow.setLayoutParams(layoutParams);

                // Opens the camera screen with a slide-up transition. It is set only at inflation
                // because it does not depend on which post the row shows.
                rowView.findViewById(R.id.second_ll_trand).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        context.startActivity(new Intent(context, CameraActivity.class));
                        ((Activity) context).overridePendingTransition(R.anim.push_up, R.anim.no_push);
                    }
                });
                LinearLayout second_ll_feed = (LinearLayout) rowView.findViewById(R.id.second_ll_feed);
                layoutParams2 = new RelativeLayout.LayoutParams(App.screenWidth, (int) (App.screenHeight * 0.0688));
                layoutParams2.setMargins(0, 0, 0, (int) (App.screenHeight * 0.003));
                second_ll_feed.setLayoutParams(layoutParams2);

                ImageView arrow = (ImageView) rowView.findViewById(R.id.arrow);
                layoutParams2 = new RelativeLayout.LayoutParams((int) (App.screenWidth * 0.0222), (int) (App.screenHeight * 0.021875));
                layoutParams2.setMargins((int) (App.screenWidth * 0.035), 0, (int) (App.screenWidth * 0.035), 0);
                layoutParams2.addRule(RelativeLayout.CENTER_VERTICAL);
                layoutParams2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                arrow.setLayoutParams(layoutParams2);

                // One params instance is shared by all three friend avatars, so changing it later
                // would resize all three together.
                layoutParams = new LinearLayout.LayoutParams((int) (App.screenWidth * 0.0737), (int) (App.screenWidth * 0.0737));
                layoutParams.setMargins((int) (App.screenWidth * 0.0194), 0, 0, 0);
                layoutParams.gravity = Gravity.CENTER_VERTICAL;
                rowView.findViewById(R.id.friend_img1).setLayoutParams(layoutParams);
                rowView.findViewById(R.id.friend_img2).setLayoutParams(layoutParams);
                rowView.findViewById(R.id.friend_img3).setLayoutParams(layoutParams);

                TextView second_ll_txt = (TextView) rowView.findViewById(R.id.second_ll_txt);
                second_ll_txt.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (App.screenHeight * 0.0205));
                second_ll_txt.setPadding((int) (App.screenWidth * 0.0194), 0, 0, 0);
                // Overrides the semibold face applied to the whole row above.
                second_ll_txt.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/OpenSans-Regular.ttf"));

                LinearLayout warp_comments = (LinearLayout) rowView.findViewById(R.id.warp_comments);
                layoutParams = new LinearLayout.LayoutParams((int) (App.screenWidth * 0.4591), (int) (App.screenHeight * 0.08196));
                warp_comments.setLayoutParams(layoutParams);

                ImageView comments_icon = (ImageView) rowView.findViewById(R.id.comments_icon);
                layoutParams = new LinearLayout.LayoutParams((int) (App.screenWidth * 0.0601), (int) (App.screenWidth * 0.0601));
                layoutParams.setMargins((int) (App.screenWidth * 0.0500), 0, (int) (App.screenWidth * 0.0154), 0);
                layoutParams.gravity = Gravity.CENTER_VERTICAL;
                comments_icon.setLayoutParams(layoutParams);

                TextView comments_txt = (TextView) rowView.findViewById(R.id.comments_txt);
                comments_txt.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (App.screenHeight * 0.0200));

                LinearLayout warp_shares = (LinearLayout) rowView.findViewById(R.id.warp_shares);
                layoutParams = new LinearLayout.LayoutParams((int) (App.screenWidth * 0.3861), (int) (App.screenHeight * 0.08196));
                warp_shares.setLayoutParams(layoutParams);
                // This listener captures the position from the first bind only. The bind code
                // below installs a new one each time, and that new listener replaces this one.
                warp_shares.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        context.startActivity(new Intent(context, SharePostActivity.class).putExtra("id",objects.get(position).getUserID()).putExtra("videoId",objects.get(position).getID()));
                        ((Activity) context).overridePendingTransition(R.anim.push_up, R.anim.no_push);
                    }
                });

                ImageView shares_icon = (ImageView) rowView.findViewById(R.id.shares_icon);
                layoutParams = new LinearLayout.LayoutParams((int) (App.screenWidth * 0.0648), (int) (App.screenWidth * 0.0648));
                layoutParams.setMargins(0, 0, (int) (App.screenWidth * 0.0154), 0);
                layoutParams.gravity = Gravity.CENTER_VERTICAL;
                shares_icon.setLayoutParams(layoutParams);

                TextView shares_txt = (TextView) rowView.findViewById(R.id.shares_txt);
                shares_txt.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (App.screenHeight * 0.0200));

                ImageView edit_btn = (ImageView) rowView.findViewById(R.id.edit_btn);
                // The box is the icon size plus the padding set just below on both sides. At 1080
                // by 1920 the width is 69+14+14 = 97 and the height is 15+76+76 = 167 px. That
                // padding leaves 69 by 15 px for the drawable while enlarging the touch area.
                layoutParams = new LinearLayout.LayoutParams((int) (App.screenWidth * 0.0648) + (int) (App.screenWidth * 0.0135) + (int) (App.screenWidth * 0.0135),
                        (int) (App.screenHeight * 0.0083) + (int) (App.screenHeight * 0.04)+(int) (App.screenHeight * 0.04));
                edit_btn.setLayoutParams(layoutParams);
                edit_btn.setPadding((int) (App.screenWidth * 0.0135), (int) (App.screenHeight * 0.04), (int) (App.screenWidth * 0.0135), (int) (App.screenHeight * 0.04));

                TextView top_txt = (TextView) rowView.findViewById(R.id.top_txt);
                top_txt.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (App.screenHeight * 0.024));
                layoutParams = new LinearLayout.LayoutParams(App.screenWidth, (int) (App.screenHeight * 0.0437));
                layoutParams.setMargins(0, (int) (App.screenHeight * 0.0065), 0, (int) (App.screenHeight * 0.0065));
                top_txt.setLayoutParams(layoutParams);

                TextView the_worldwide_txt = (TextView) rowView.findViewById(R.id.the_worldwide_txt);
                the_worldwide_txt.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (App.screenHeight * 0.022));
                the_worldwide_txt.setPadding((int) (App.screenWidth * 0.0407), (int) (App.screenHeight * 0.0207), 0, 0);

                RelativeLayout botton_first_ll = (RelativeLayout) rowView.findViewById(R.id.botton_first_ll);
                layoutParams2 = new RelativeLayout.LayoutParams(App.screenWidth, (int) (App.screenHeight * 0.1092));
                layoutParams2.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                botton_first_ll.setLayoutParams(layoutParams2);


                TextView tag_first_txt = (TextView) rowView.findViewById(R.id.tag_first_txt);
                tag_first_txt.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (App.screenHeight * 0.024));
                tag_first_txt.setPadding((int) (App.screenWidth * 0.0428), (int) (App.screenHeight * 0.0109), (int) (App.screenWidth * 0.0428), (int) (App.screenHeight * 0.0109));

                TextView nail_it_txt = (TextView) rowView.findViewById(R.id.nail_it_txt);
                nail_it_txt.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (App.screenHeight * 0.022));
                nail_it_txt.setPadding((int) (App.screenWidth * 0.0368), 0, (int) (App.screenWidth * 0.0368), 0);

                ImageView white_arrow = (ImageView) rowView.findViewById(R.id.white_arrow);
                layoutParams2 = new RelativeLayout.LayoutParams((int) (App.screenWidth * 0.0222), (int) (App.screenHeight * 0.021875));
                layoutParams2.addRule(RelativeLayout.CENTER_VERTICAL);
                // Places the arrow left of the camera button; camera_btn must stay in the same
                // RelativeLayout for this rule to resolve.
                layoutParams2.addRule(RelativeLayout.LEFT_OF, R.id.camera_btn);
                white_arrow.setLayoutParams(layoutParams2);

                ImageView camera_btn = (ImageView) rowView.findViewById(R.id.camera_btn);
                layoutParams2 = new RelativeLayout.LayoutParams((int) (App.screenWidth * 0.1194), (int) (App.screenWidth * 0.1194));
                layoutParams2.setMargins((int) (App.screenWidth * 0.0145), 0, (int) (App.screenWidth * 0.0145), 0);
                layoutParams2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                layoutParams2.addRule(RelativeLayout.CENTER_VERTICAL);
                camera_btn.setLayoutParams(layoutParams2);
                // Same camera launch as the trend strip, triggered from the header's bottom bar.
                camera_btn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        context.startActivity(new Intent(context, CameraActivity.class));
                        ((Activity) context).overridePendingTransition(R.anim.push_up, R.anim.no_push);
                    }
                });
                View texts_ll = rowView.findViewById(R.id.texts_ll);
                layoutParams = new LinearLayout.LayoutParams(App.screenWidth, LinearLayout.LayoutParams.WRAP_CONTENT);
                texts_ll.setLayoutParams(layoutParams);

                View text_img = rowView.findViewById(R.id.text_img);
                layoutParams = new LinearLayout.LayoutParams((int) (App.screenWidth * 0.058), (int) (App.screenWidth * 0.058));
                // The margins mix width and height fractions: 0.02 of the width on the sides and
                // 0.01 of the height on top.
                layoutParams.setMargins((int) (0.02 * App.screenWidth), (int) (0.01 * App.screenHeight), (int) (0.02 * App.screenWidth), 0);
                text_img.setLayoutParams(layoutParams);

                View text_in_ll = rowView.findViewById(R.id.text_in_ll);
                layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                text_in_ll.setLayoutParams(layoutParams);

                TextView desc_text = (TextView) rowView.findViewById(R.id.desc_text);
                layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                // The right margin is a fraction of screen height, not width; 0.021 of 1920 gives
                // 40 px.
                layoutParams.setMargins(0, 0, (int) (0.021 * App.screenHeight), 0);
                desc_text.setLayoutParams(layoutParams);
                desc_text.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/OpenSans-Regular.ttf"));

                TextView comment1 = (TextView) rowView.findViewById(R.id.comment1);
                layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                layoutParams.setMargins(0, 0, (int) (0.021 * App.screenHeight), 0);
                comment1.setLayoutParams(layoutParams);
                comment1.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/OpenSans-Regular.ttf"));

                TextView comment2 = (TextView) rowView.findViewById(R.id.comment2);
                layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                layoutParams.setMargins(0, 0, (int) (0.021 * App.screenHeight), 0);
                comment2.setLayoutParams(layoutParams);
                comment2.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/OpenSans-Regular.ttf"));

                RelativeLayout private_rl = (RelativeLayout) rowView.findViewById(R.id.private_rl);
                // A fixed-height bar built from a screen fraction, for example (int)125.76 = 125
                // px at height 1920.
                layoutParams = new LinearLayout.LayoutParams(App.screenWidth, (int) (0.0655 * App.screenHeight));
                private_rl.setLayoutParams(layoutParams);

                TextView private_txt = (TextView) rowView.findViewById(R.id.private_txt);
                private_txt.setTextSize(TypedValue.COMPLEX_UNIT_PX,(float) (App.screenHeight * 0.0205));
                private_txt.setPadding((int) (0.0447* App.screenWidth), 0, (int) (0.008 * App.screenWidth), 0);
                private_txt.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/OpenSans-Regular.ttf"));


                ImageView private_img = (ImageView) rowView.findViewById(R.id.private_img);
                layoutParams2 = new RelativeLayout.LayoutParams((int) (0.025 * App.screenWidth), (int) (0.01666 * App.screenHeight));
                layoutParams2.addRule(RelativeLayout.CENTER_VERTICAL);
                layoutParams2.addRule(RelativeLayout.RIGHT_OF, R.id.private_txt);
                private_img.setLayoutParams(layoutParams2);

                ImageView private_more_img = (ImageView) rowView.findViewById(R.id.private_more_img);
                // As with edit_btn, the size is the icon plus padding on both sides. At 1080 by
                // 1920 that is 69+73+73 = 215 wide and 15+49+49 = 113 tall, and the padding below
                // leaves 69 by 15 px for the image.
                layoutParams2 = new RelativeLayout.LayoutParams((int) (App.screenWidth * 0.0648) + (int) (0.068 * App.screenWidth) + (int) (0.068 * App.screenWidth),
                        (int) (App.screenHeight * 0.0083) +(int) (App.screenHeight * 0.026)+(int) (App.screenHeight * 0.026));
                layoutParams2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                private_more_img.setLayoutParams(layoutParams2);
                private_more_img.setPadding((int) (0.068 * App.screenWidth), (int) (App.screenHeight * 0.026),(int) (0.068 * App.screenWidth), (int) (App.screenHeight *0.026));

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Listeners are set again on every bind, because a recycled row would otherwise keep
        // handlers whose captured position belongs to an earlier post. Each handler calls
        // objects.get(position) at click time, so it sees the post's current state.
        ImageView edit_btn = (ImageView) rowView.findViewById(R.id.edit_btn);
        edit_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Passes the mode, user id, video id and the whole post as extras. Putting the
                // post into an extra requires VideoObject to be Serializable or Parcelable. This
                // starts the screen without expecting a result, unlike the same screen opened from
                // private_more_img.
                context.startActivity(new Intent(context, MoreActivity.class).putExtra("from",from).putExtra("userId",objects.get(position).getUserID()).putExtra("videoId",objects.get(position).getID()).putExtra("object",objects.get(position)));
                ((Activity) context).overridePendingTransition(R.anim.push_up, R.anim.no_push);
            }
        });
        LinearLayout warp_shares = (LinearLayout) rowView.findViewById(R.id.warp_shares);
        warp_shares.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                context.startActivity(new Intent(context, SharePostActivity.class).putExtra("id",objects.get(position).getUserID()).putExtra("videoId",objects.get(position).getID()));
                ((Activity) context).overridePendingTransition(R.anim.push_up, R.anim.no_push);
            }
        });
        LinearLayout warp_comments = (LinearLayout) rowView.findViewById(R.id.warp_comments);
        warp_comments.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only the video id is passed, and no custom transition is applied here.
                context.startActivity(new Intent(context, CommentsActivity.class).putExtra("id", objects.get(position).getID()));
            }
        });

        ImageView private_more_img = (ImageView) rowView.findViewById(R.id.private_more_img);
        // Opens the same screen as edit_btn, but through startActivityForResult with request code
        // 1, so the host Activity's onActivityResult receives the outcome.
        private_more_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((Activity) context).startActivityForResult(new Intent(context, MoreActivity.class).putExtra("from",from).putExtra("userId",objects.get(position).getUserID()).putExtra("videoId",objects.get(position).getID()).putExtra("object",objects.get(position)),1);
                ((Activity) context).overridePendingTransition(R.anim.push_up, R.anim.no_push);
            }
        });

        TextView desc_name = (TextView) rowView.findViewById(R.id.desc_name);
        // Caption and comment text sizes are set on every bind, not only at inflation.
        desc_name.setTextSize(TypedValue.COMPLEX_UNIT_PX,(float) (App.screenHeight * 0.0205));
        desc_name.setPadding(0, (int) (0.01 * App.screenHeight), 0, 0);
        TextView desc_text = (TextView) rowView.findViewById(R.id.desc_text);
        desc_text.setTextSize(TypedValue.COMPLEX_UNIT_PX,(float) (App.screenHeight * 0.0205));
        TextView comment1 = (TextView) rowView.findViewById(R.id.comment1);
        comment1.setTextSize(TypedValue.COMPLEX_UNIT_PX,(float) (App.screenHeight * 0.0205));
        TextView comment2 = (TextView) rowView.findViewById(R.id.comment2);
        comment2.setTextSize(TypedValue.COMPLEX_UNIT_PX,(float) (App.screenHeight * 0.0205));
        SuperImageView text_img = (SuperImageView) rowView.findViewById(R.id.text_img);
        SuperImageView first_img = (SuperImageView) rowView.findViewById(R.id.first_img);
        SuperImageView profil_img = (SuperImageView) rowView.findViewById(R.id.profil_img);
        RelativeLayout warp_profil_img = (RelativeLayout) rowView.findViewById(R.id.warp_profil_img);
        // Opens the poster's profile by user id. Mention spans built in getStr open the same
        // screen by nickname instead.
        warp_profil_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                context.startActivity(new Intent(context, MyProfilActivity.class).putExtra("userId", objects.get(position).getUserID()));
            }
        });
        VideoView view = (VideoView) rowView.findViewById(R.id.video_view);

        TextView name_txt = (TextView) rowView.findViewById(R.id.name_txt);
        TextView num_txt = (TextView) rowView.findViewById(R.id.num_txt);
        TextView tag_txt = (TextView) rowView.findViewById(R.id.tag_txt);
        TextView viewed_ed = (TextView) rowView.findViewById(R.id.viewed_ed);
        TextView comments_txt = (TextView) rowView.findViewById(R.id.comments_txt);
        TextView shares_txt = (TextView) rowView.findViewById(R.id.shares_txt);
        TextView top_txt = (TextView) rowView.findViewById(R.id.top_txt);
        TextView tag_first_txt = (TextView) rowView.findViewById(R.id.tag_first_txt);
        ImageView follow_btn = (ImageView) rowView.findViewById(R.id.follow_btn);
        final TextView second_ll_txt = (TextView) rowView.findViewById(R.id.second_ll_txt);
        ImageView arrow = (ImageView) rowView.findViewById(R.id.arrow);
        RelativeLayout private_rl = (RelativeLayout) rowView.findViewById(R.id.private_rl);
        TextView private_txt = (TextView) rowView.findViewById(R.id.private_txt);


        Uri.parse(objects.get(position).getVideoUrl());
        text_img.setImageUrl(objects.get(position).getUserImageFile());
        first_img.setImageUrl(objects.get(position).getImageFile());
        profil_img.setImageUrl(objects.get(position).getUserImageFile());

        // Shows the zero-based list position. In trend mode the header is position 0, so the first
        // entry after it shows 1.
        num_txt.setText(position + "");
        name_txt.setText(objects.get(position).getUserNickName());
        // The hit count arrives as a string. Long.parseLong throws NumberFormatException out of
        // getView for non-numeric text. NumberFormat uses the default locale, so 1234567 becomes
        // "1,234,567" in an English locale.
        viewed_ed.setText(NumberFormat.getNumberInstance().format(Long.parseLong(objects.get(position).getTotalHitsCount())));
        tag_txt.setText("#" + objects.get(position).getTrend());
        comments_txt.setText(objects.get(position).getCommentsCount() + " " + context.getString(R.string.comments));
        shares_txt.setText(objects.get(position).getSharesCount() + " " + context.getString(R.string.shares));
        // Html.fromHtml turns the b tags into bold, so only the localised "top" word is bold and
        // the rest stays plain.
        top_txt.setText(Html.fromHtml("<b>" + context.getString(R.string.the_top) + "</b> " + context.getString(R.string.viewed) + " #" + objects.get(position).getTrend()));
        tag_first_txt.setText("#" + objects.get(position).getTrend());

        desc_name.setText(objects.get(position).getUserNickName());
        // The caption passes the trend as the only hashtag, an empty mention list and a name
        // length of 0. As a result, only occurrences of "#" plus the trend are styled and no
        // leading name is bolded.
        desc_text.setText(getStr("#" + objects.get(position).getTrend() + " " + objects.get(position).getText(), objects.get(position).getTrend(),"",0,position));
        // Up to two of the latest comments are shown. The nickname length passed to getStr makes
        // the leading name black and bold; for example, nick "ann" with text "hi" gives "ann hi"
        // with characters 0 to 3 bold.
        if (objects.get(position).getLastComments().size() > 0) {
            comment1.setVisibility(View.VISIBLE);
            comment1.setText(getStr(objects.get(position).getLastComments().get(0).getUserNickName() + " " + objects.get(position).getLastComments().get(0).getText(),
                    objects.get(position).getLastComments().get(0).getHashTagsList(),objects.get(position).getLastComments().get(0).getUserTagsList(),objects.get(position).getLastComments().get(0).getUserNickName().length(),position));
        } else {
            // Hidden explicitly, so a recycled row does not keep showing a comment from a
            // previously bound post.
            comment1.setVisibility(View.GONE);
        }
        if (objects.get(position).getLastComments().size() > 1) {
            comment2.setVisibility(View.VISIBLE);
            comment2.setText(getStr(objects.get(position).getLastComments().get(1).getUserNickName() + " " + objects.get(position).getLastComments().get(1).getText(),
                    objects.get(position).getLastComments().get(1).getHashTagsList(),objects.get(position).getLastComments().get(1).getUserTagsList(),objects.get(position).getLastComments().get(1).getUserNickName().length(),position));
        } else {
            comment2.setVisibility(View.GONE);
        }

        // Chooses follow or unfollow from getFollowingNow at click time. The context must be a
        // SuperActivity for the WebExecutor and the toast.
        follow_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!objects.get(position).getFollowingNow()) {
                    new WebExecutor((SuperActivity) context, new SetFollowuUser(objects.get(position).getUserID()), new OnComplete<String>() {

                        @Override
                        public void complete(String result) {
                            // Only the exact result "ok" counts as success. It flips the post's
                            // flag, and notifyDataSetChanged re-binds the rows so the button
                            // background switches. Any other string is shown as a toast and the
                            // flag stays as it was.
                            if (result.equals("ok")) {
                                objects.get(position).setFollowingNow(true);
                                notifyDataSetChanged();
                            } else
                                ((SuperActivity)context).showToast(result);
                        }
                    }).showProgress(false).execute();
                }else{
                    new WebExecutor((SuperActivity) context, new SetUnFollowUser(objects.get(position).getUserID()), new OnComplete<String>() {

                        @Override
                        public void complete(String result) {
                            // Mirror of the follow path: on "ok" the flag is cleared and the list
                            // redrawn, otherwise the result text is shown as a toast.
                            if (result.equals("ok")) {
                                objects.get(position).setFollowingNow(false);
                                notifyDataSetChanged();
                            } else
                                ((SuperActivity)context).showToast(result);
                        }
                    }).showProgress(false).execute();
                }
            }
        });



        // Trend mode. All visibility below is set explicitly on each bind, because a recycled view
        // may previously have been the header or a normal entry.
        if (from.equals("trand")) {
            // Position 0 is the header: it shows the bottom bar, the top and worldwide titles, and
            // a summary of challenged users, while the profile strip, follow and edit buttons and
            // the trend strip are hidden.
            if (position == 0) {
                rowView.findViewById(R.id.botton_first_ll).setVisibility(View.VISIBLE);
                rowView.findViewById(R.id.top_txt).setVisibility(View.VISIBLE);
                rowView.findViewById(R.id.the_worldwide_txt).setVisibility(View.VISIBLE);
                // A null or empty challenged-user list hides the whole summary strip. Otherwise
                // each of the three avatars is shown only when that many users exist.
                if (objects.get(position).getChallengedUsers() != null && objects.get(position).getChallengedUsers().size() > 0) {
                    rowView.findViewById(R.id.warp_second_ll_feed).setVisibility(View.VISIBLE);
                    if (objects.get(position).getChallengedUsers().size() > 0) {
                        ((SuperImageView) rowView.findViewById(R.id.friend_img1)).setVisibility(View.VISIBLE);
                        ((SuperImageView) rowView.findViewById(R.id.friend_img1)).setImageUrl(objects.get(position).getChallengedUsers().get(0).getUserImageFile());
                        // For example, first nick "sam" with 5 challenged users renders "sam and 5
                        // People Nailedat" with the 5 in bold. The count includes the first user.
                        second_ll_txt.setText(Html.fromHtml(objects.get(position).getChallengedUsers().get(0).getUserNickName() + " and <b>" + objects.get(position).getChallengedUsers().size() + "</b> People <b> Nailedat</b>"));
                    } else {
                        ((SuperImageView) rowView.findViewById(R.id.friend_img1)).setVisibility(View.GONE);
                    }
                    if (objects.get(position).getChallengedUsers().size() > 1) {
                        ((SuperImageView) rowView.findViewById(R.id.friend_img2)).setImageUrl(objects.get(position).getChallengedUsers().get(1).getUserImageFile());
                        ((SuperImageView) rowView.findViewById(R.id.friend_img2)).setVisibility(View.VISIBLE);
                    } else {
                        ((SuperImageView) rowView.findViewById(R.id.friend_img2)).setVisibility(View.GONE);
                    }
                    if (objects.get(position).getChallengedUsers().size() > 2) {
                        ((SuperImageView) rowView.findViewById(R.id.friend_img3)).setImageUrl(objects.get(position).getChallengedUsers().get(2).getUserImageFile());
                        ((SuperImageView) rowView.findViewById(R.id.friend_img3)).setVisibility(View.VISIBLE);
                    } else {
                        ((SuperImageView) rowView.findViewById(R.id.friend_img3)).setVisibility(View.GONE);

                    }
                } else
                    rowView.findViewById(R.id.warp_second_ll_feed).setVisibility(View.GONE);
                rowView.findViewById(R.id.second_ll_trand).setVisibility(View.GONE);
                rowView.findViewById(R.id.warp_profil).setVisibility(View.GONE);
                rowView.findViewById(R.id.follow_btn).setVisibility(View.GONE);
                rowView.findViewById(R.id.edit_btn).setVisibility(View.GONE);
                arrow.setVisibility(View.GONE);
            } else {
                // Every non-header row undoes the header's visibility changes and shows the trend
                // strip, profile block and buttons.
                rowView.findViewById(R.id.botton_first_ll).setVisibility(View.GONE);
                rowView.findViewById(R.id.top_txt).setVisibility(View.GONE);
                rowView.findViewById(R.id.the_worldwide_txt).setVisibility(View.GONE);
                rowView.findViewById(R.id.warp_second_ll_feed).setVisibility(View.GONE);
                rowView.findViewById(R.id.second_ll_trand).setVisibility(View.VISIBLE);
                rowView.findViewById(R.id.warp_profil).setVisibility(View.VISIBLE);
                rowView.findViewById(R.id.follow_btn).setVisibility(View.VISIBLE);
                rowView.findViewById(R.id.edit_btn).setVisibility(View.VISIBLE);
            }

            // Runs after the branch above and overrides the follow button visibility it just set.
            // The button shows only for posts not already followed and never on the header row.
            if (!objects.get(position).getFollowing() && position!=0) {
                follow_btn.setVisibility(View.VISIBLE);
            } else {
                follow_btn.setVisibility(View.GONE);
            }
            // follow_off_1 is used while getFollowingNow is true and follow_on_1 otherwise. The
            // follow handler flips the flag, and notifyDataSetChanged brings the new drawable in.
            if(objects.get(position).getFollowingNow()){
                follow_btn.setBackground(context.getResources().getDrawable(R.drawable.follow_off_1));
            }else{
                follow_btn.setBackground(context.getResources().getDrawable(R.drawable.follow_on_1));
            }
        } else {
            // Non-trend modes never show the header pieces or the trend strip.
            rowView.findViewById(R.id.botton_first_ll).setVisibility(View.GONE);
            rowView.findViewById(R.id.top_txt).setVisibility(View.GONE);
            rowView.findViewById(R.id.the_worldwide_txt).setVisibility(View.GONE);
            rowView.findViewById(R.id.second_ll_trand).setVisibility(View.GONE);
            rowView.findViewById(R.id.warp_profil).setVisibility(View.VISIBLE);
            rowView.findViewById(R.id.follow_btn).setVisibility(View.VISIBLE);
            rowView.findViewById(R.id.edit_btn).setVisibility(View.VISIBLE);
            if(!from.equals("private")) {
                // The logged-in user is parsed from the "user" JSON in shared preferences on every
                // bind. It is compared with the poster so that users see no follow button on their
                // own posts.
                User user = new Gson().fromJson(App.sharedPreferences.getString("user", ""), new TypeToken<User>(){}.getType());
                if (!objects.get(position).getFollowing() && !objects.get(position).getUserID().equals(user.getIDUser())) {
                    follow_btn.setVisibility(View.VISIBLE);
                } else {
                    follow_btn.setVisibility(View.GONE);
                }
                if(objects.get(position).getFollowingNow()){
                    follow_btn.setBackground(context.getResources().getDrawable(R.drawable.follow_off_1));
                }else{
                    follow_btn.setBackground(context.getResources().getDrawable(R.drawable.follow_on_1));
                }

                // Same avatar rule as the trend header. The caption text here comes from the
                // post's user tag list rather than a built-up count.
                if (objects.get(position).getChallengedUsers() != null && objects.get(position).getChallengedUsers().size() > 0) {
                    rowView.findViewById(R.id.warp_second_ll_feed).setVisibility(View.VISIBLE);

                    String namesStr = objects.get(position).getUserTagsList();
                    if (objects.get(position).getChallengedUsers().size() > 0) {
                        ((SuperImageView) rowView.findViewById(R.id.friend_img1)).setImageUrl(objects.get(position).getChallengedUsers().get(0).getUserImageFile());
                        ((SuperImageView) rowView.findViewById(R.id.friend_img1)).setVisibility(View.VISIBLE);
                    } else {
                        ((SuperImageView) rowView.findViewById(R.id.friend_img1)).setVisibility(View.GONE);
                    }
                    if (objects.get(position).getChallengedUsers().size() > 1) {
                        ((SuperImageView) rowView.findViewById(R.id.friend_img2)).setImageUrl(objects.get(position).getChallengedUsers().get(1).getUserImageFile());
                        ((SuperImageView) rowView.findViewById(R.id.friend_img2)).setVisibility(View.VISIBLE);
                    } else {
                        ((SuperImageView) rowView.findViewById(R.id.friend_img2)).setVisibility(View.GONE);
                    }
                    if (objects.get(position).getChallengedUsers().size() > 2) {
                        ((SuperImageView) rowView.findViewById(R.id.friend_img3)).setImageUrl(objects.get(position).getChallengedUsers().get(2).getUserImageFile());
                        ((SuperImageView) rowView.findViewById(R.id.friend_img3)).setVisibility(View.VISIBLE);
                    } else {
                        ((SuperImageView) rowView.findViewById(R.id.friend_img3)).setVisibility(View.GONE);
                    }
                    // namesStr is passed through Html.fromHtml, so any markup in the tag list is
                    // rendered as well.
                    second_ll_txt.setText(Html.fromHtml(namesStr + "<b> Nailedat</b>"));
                } else
                    rowView.findViewById(R.id.warp_second_ll_feed).setVisibility(View.GONE);

                // Feed rows hide the private notice that a recycled private-mode row might have
                // shown.
                private_rl.setVisibility(View.GONE);
            }else{
                // Private mode hides the challenge strip, both buttons, last_ll and the text
                // block, and shows the private notice instead.
                rowView.findViewById(R.id.warp_second_ll_feed).setVisibility(View.GONE);
                rowView.findViewById(R.id.follow_btn).setVisibility(View.GONE);
                rowView.findViewById(R.id.edit_btn).setVisibility(View.GONE);
                rowView.findViewById(R.id.last_ll).setVisibility(View.GONE);
                rowView.findViewById(R.id.texts_ll).setVisibility(View.GONE);
                private_rl.setVisibility(View.VISIBLE);
                // The notice is a fixed prefix, the localised private text, and a trailing space.
                private_txt.setText("Rolleta video "+context.getString(R.string.private_txt)+" ");
            }


        }

        return rowView;
    }

    public SpannableString getStr(String str ,String hashTags,String userTags,int nameLengh,final int position){

        // Replaces the shared field. An earlier returned object keeps its own spans because each
        // call builds a new SpannableString.
        spannable = new SpannableString(str);
        if(nameLengh!=0) {
            spannable.setSpan(new ForegroundColorSpan(Color.parseColor("#000000")), 0,nameLengh , Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            spannable.setSpan(new android.text.style.StyleSpan(android.graphics.Typeface.BOLD), 0,nameLengh, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        // Splitting an empty string gives a single empty element, which produces the word "#" of
        // length 1. The length check below skips it, so an empty list styles nothing.
        String hashs[] = hashTags.split(",");
        for(int i = 0 ; i < hashs.length;i++) {

            String word = "#" + hashs[i];
            int index = -1;
            int length = word.length();
            // Finds every occurrence by searching again from one past the last match. For example,
            // str "#dance go #dance" with tag "dance" matches at 0 and 10, styling 0 to 6 and 10
            // to 16, and then indexOf returns -1. Matching is a plain substring search with no
            // word-boundary check.
            while (str.indexOf(word, index + 1) != -1) {
                index = str.indexOf(word, index + 1);
                if (word.length() > 1) {
                    // The click body is empty, but the ClickableSpan still marks the range as a
                    // link, and MyClickableSpan removes its underline.
                    spannable.setSpan(new MyClickableSpan() {
                        @Override
                        public void onClick(View view) {
                            return;
                        }

                    }, index, index + length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    // Colour and bold are added as separate spans over the same range as the click
                    // span.
                    spannable.setSpan(new ForegroundColorSpan(Color.parseColor("#C43CA9")), index, index + length, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                    spannable.setSpan(new android.text.style.StyleSpan(android.graphics.Typeface.BOLD), index, index + length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
        }
        // Same scan as for hashtags, using "@" names. Each match gets a clickable span that starts
        // MyProfilActivity with the mentioned nick, plus a coloured span without bold.
        String nicks[] = userTags.split(",");
        for(int i = 0 ; i < nicks.length;i++) {

             String word = "@" + nicks[i];
            int index = -1;
            int length = word.length();
            while (str.indexOf(word, index + 1) != -1) {
                index = str.indexOf(word, index + 1);
                if (word.length() > 1) {
                    spannable.setSpan(new MyClickableSpan() {
                        @Override
                        public void onClick(View view) {
                            // word is effectively final within each loop iteration, so each span
                            // opens the profile for its own nickname with the "@" stripped.
                            context.startActivity(new Intent(context, MyProfilActivity.class).putExtra("userNickName", word.substring(1)));
                            return;
                        }

                    }, index, index + length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    spannable.setSpan(new ForegroundColorSpan(Color.parseColor("#4090DB")), index, index + length, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                }
            }
        }
        return spannable;
    }
    /**
     * ClickableSpan base for the tag and mention spans. It draws link text without an underline
     * and gives onClick an empty default so the anonymous subclasses only override what they need.
     */
    private class MyClickableSpan extends ClickableSpan {

        public void onClick(View tv) {
        }

        @Override
        public void updateDrawState(TextPaint ds)
        {
            // The superclass applies the link colour and underline, and the underline is then
            // switched off; the colour seen comes from the ForegroundColorSpan added over the same
            // range.
            super.updateDrawState(ds);
            ds.setUnderlineText(false);
        }
    }
}
