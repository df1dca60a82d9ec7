/*
 * Describes one row of a video feed. It inflates the row and sizes every child to the screen,
 * attaches a player listener that loops the video, and reports how much of the row is on screen.
 * It also reacts when a visibility tracker makes the row active or inactive. createView inflates
 * row_feed, sizes it through setSizeOfView, then stores a VideoViewHolder as the row's tag.
 * setActive and setVisibilityPercentsText read that tag back, so they work only on views built by
 * createView. Playback requests go through the VideoPlayerManager given to the constructor, and
 * getVisibilityPercents writes into one Rect field that every call reuses.
 */
package videolist.video_list_demo.adapter.items;

import android.graphics.Rect;
import android.graphics.Typeface;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import com.selrelix.nailedat.App;
import com.selrelix.nailedat.R;
import com.obmevia.library.view.SuperImageView;

import video_player_manager.manager.VideoItem;
import video_player_manager.manager.VideoPlayerManager;
import video_player_manager.meta.CurrentItemMetaData;
import video_player_manager.meta.MetaData;
import video_player_manager.ui.MediaPlayerWrapper;
import video_player_manager.ui.VideoPlayerView;

import videolist.video_list_demo.adapter.holders.VideoViewHolder;

import visibility_utils.items.ListItem;

/**
 * Abstract row item that serves both the video-playing side and the visibility-tracking side;
 * subclasses supply only update, which binds data to an already built row.
 */
public abstract class BaseVideoItem implements VideoItem, ListItem {

    private static final String TAG = BaseVideoItem.class.getSimpleName();

    private static final boolean SHOW_LOGS = false;

    /**
     * Manager used for every start and stop this item requests; it is final and set once, so an
     * item always talks to the same manager.
     */
    private final VideoPlayerManager<MetaData> mVideoPlayerManager;

    /**
     * Scratch rectangle filled in getVisibilityPercents and read by the two viewIsPartiallyHidden
     * checks; each call overwrites it, so its contents mean something only within a single call.
     */
    private final Rect mCurrentViewRect = new Rect();


    /**
     * Subclasses pass in the manager that will later play and stop this row's video.
     */
    protected BaseVideoItem(VideoPlayerManager<MetaData> videoPlayerManager) {
        mVideoPlayerManager = videoPlayerManager;
    }

    @Override
    public void setActive(View newActiveView, int newActiveViewPosition) {
        // The tag is the VideoViewHolder that createView stored; a view without that tag makes
        // this cast or the next line fail.
        final VideoViewHolder viewHolder = (VideoViewHolder) newActiveView.getTag();
        // When tagged_rl is GONE the row starts its own video, handing the position and view to
        // playNewVideo as metadata; otherwise it clicks the player view, so whatever click
        // listener is set on mPlayer decides what happens.
        if (viewHolder.tagged_rl.getVisibility()==View.GONE) {
            playNewVideo(new CurrentItemMetaData(newActiveViewPosition, newActiveView), viewHolder.mPlayer, mVideoPlayerManager);
        }else{
            viewHolder.mPlayer.performClick();
        }

    }

    @Override
    public void deactivate(View currentView, int position) {
        // Stopping is handed to stopPlayback with this item's manager; the view and position
        // arguments are not consulted.
        stopPlayback(mVideoPlayerManager);
    }

    public View createView(ViewGroup parent, int screenWidth ) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // Inflating with the parent but attachToRoot false gives the row layout params of the
        // parent's type without adding it; the caller is responsible for adding the view.
        View view = inflater.inflate(R.layout.row_feed, parent, false);
        // The height is forced to WRAP_CONTENT after inflation, so the row grows with its content
        // whatever height row_feed declares.
        view.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
        // Sizing reads App.screenWidth and App.screenHeight, so those must be set before the first
        // row is created; zero values would give zero-sized children.
        setSizeOfView(view);
        final VideoViewHolder videoViewHolder = new VideoViewHolder(view);
        // setActive and setVisibilityPercentsText fetch the holder through this tag, so it must be
        // set before the view is handed out.
        view.setTag(videoViewHolder);
        videoViewHolder.mPlayer.addMediaPlayerListener(new MediaPlayerWrapper.MainThreadMediaPlayerListener() {
            @Override
            public void onVideoSizeChangedMainThread(int width, int height) {
            }

            @Override
            public void onVideoPreparedMainThread() {
            }

            // Restarting the player on completion makes each video loop until something stops it.
            @Override
            public void onVideoCompletionMainThread() {
                // loop the video
                videoViewHolder.mPlayer.start();
            }

            @Override
            public void onErrorMainThread(int what, int extra) {
            }

            @Override
            public void onBufferingUpdateMainThread(int percent) {
                Log.d("tag", "onBufferingUpdateMainThread "+String.valueOf(parent));
            }

            @Override
            public void onVideoStoppedMainThread() {
            }
        });

        return view;
    }

    /**
     * Sizes the row's children as fixed fractions of App.screenWidth and App.screenHeight,
     * overriding the sizes in row_feed so the row keeps its proportions on any screen. Each params
     * class must match the type of that view's parent in the layout, or the parent fails when it
     * lays the child out. Every findViewById result is used without a null check, so each id must
     * exist in row_feed.
     */
    public void setSizeOfView(View rowView){
        final RelativeLayout top_rl = (RelativeLayout) rowView.findViewById(R.id.top_rl);
        // Example on a 1080 x 1920 screen: the top area is 1080 wide and (int)(1920 * 0.6754) =
        // 1296 high.
        LinearLayout.LayoutParams layoutParams22 = new LinearLayout.LayoutParams(App.screenWidth,(int)(App.screenHeight*0.6754));
        top_rl.setLayoutParams(layoutParams22);


        final VideoPlayerView video_player_1 = (VideoPlayerView) rowView.findViewById(R.id.video_player_1);
        final VideoView video_view = (VideoView) rowView.findViewById(R.id.video_view);
        // The player's height follows the width, not the screen height: for a width of 1080 it is
        // (int)(1080 * 1.333) = 1439.
        RelativeLayout.LayoutParams layoutParams23 = new RelativeLayout.LayoutParams(App.screenWidth,(int)((App.screenWidth)*1.333));
        video_player_1.setLayoutParams(layoutParams23);

        View first_img = rowView.findViewById(R.id.first_img);
        // first_img shares the player's params object, so the two always have one size; changing
        // layoutParams23 afterwards changes both.
        first_img.setLayoutParams(layoutParams23);

        View last_v = rowView.findViewById(R.id.last_v);
        RelativeLayout.LayoutParams layoutParams24 = new RelativeLayout.LayoutParams(App.screenWidth,ViewGroup.LayoutParams.MATCH_PARENT);
        last_v.setLayoutParams(layoutParams24);


        final ImageView black_top_v = (ImageView) rowView.findViewById(R.id.black_top_v);
        RelativeLayout.LayoutParams layoutParams25 = new RelativeLayout.LayoutParams(App.screenWidth,(int)(App.screenHeight*0.09));
        black_top_v.setLayoutParams(layoutParams25);



        RelativeLayout warp_profil_img = (RelativeLayout) rowView.findViewById(R.id.warp_profil_img);
        // The profile frame is square at about a ninth of the width, (int)(1080 * 0.1111) = 119;
        // the image inside it is slightly smaller at 0.1018 and centered.
        LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams((int)(App.screenWidth*0.1111),((int)(App.screenWidth*0.1111)));
        layoutParams2.setMargins((int)(App.screenWidth*0.027),(int)(App.screenWidth*0.027),(int)(App.screenWidth*0.027),0);
        warp_profil_img.setLayoutParams(layoutParams2);

        final SuperImageView profil_img = (SuperImageView) rowView.findViewById(R.id.profil_img);
        RelativeLayout.LayoutParams layoutParams3 = new RelativeLayout.LayoutParams((int)(App.screenWidth*0.1018),((int)(App.screenWidth*0.1018)));
        layoutParams3.addRule(RelativeLayout.CENTER_IN_PARENT);
        profil_img.setLayoutParams(layoutParams3);


        TextView name_txt = (TextView) rowView.findViewById(R.id.name_txt);
        // Text sizes are raw pixels scaled by screen height rather than density: 1920 * 0.023
        // gives 44.16 px.
        name_txt.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (App.screenHeight * 0.023));


        TextView tagged_txt = (TextView) rowView.findViewById(R.id.tagged_txt);
        tagged_txt.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (App.screenHeight * 0.025));
        tagged_txt.setPadding((int)(App.screenWidth*0.01),0,0,0);
        // The typeface is loaded from the app's asset folder at this path; a missing asset makes
        // createFromAsset throw here, during row creation.
        tagged_txt.setTypeface(Typeface.createFromAsset(App.appContext.getAssets(), "fonts/OpenSans-Semibold.ttf"));


        TextView viewed_ed = (TextView) rowView.findViewById(R.id.viewed_ed);
        viewed_ed.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (App.screenHeight * 0.023));
        viewed_ed.setPadding(0,(int)(App.screenWidth*0.024),(int)(App.screenWidth*0.027),0);


        final TextView viewed_txt = (TextView) rowView.findViewById(R.id.viewed_txt);
        viewed_txt.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (App.screenHeight * 0.021));
        viewed_txt.setPadding(0,0,(int)(App.screenWidth*0.027),0);



        final ImageView follow_btn = (ImageView) rowView.findViewById(R.id.follow_btn);
        // The follow button is pinned to the bottom-right corner with right and bottom margins
        // taken from the width.
        RelativeLayout.LayoutParams layoutParams4 = new RelativeLayout.LayoutParams((int)(App.screenWidth*0.0833),(int)(App.screenHeight*0.0427));
        layoutParams4.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        layoutParams4.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        layoutParams4.setMargins(0,0,(int)(App.screenWidth*0.027),(int)(App.screenWidth*0.024));
        follow_btn.setLayoutParams(layoutParams4);



        LinearLayout second_ll_trand = (LinearLayout) rowView.findViewById(R.id.second_ll_trand);
        LinearLayout.LayoutParams layoutParams5 = new LinearLayout.LayoutParams(App.screenWidth,(int)(App.screenHeight*0.0688));
        layoutParams5.setMargins(0,0,0,(int)(App.screenHeight*0.003));
        second_ll_trand.setLayoutParams(layoutParams5);

        TextView num_txt = (TextView) rowView.findViewById(R.id.num_txt);
        // num_txt is nearly square (0.0722 by 0.07222 of the width), and num_txt1 below uses the
        // same size but sits in a RelativeLayout, so it gets bottom alignment instead of gravity.
        LinearLayout.LayoutParams layoutParams6 = new LinearLayout.LayoutParams((int)(App.screenWidth*0.0722),((int)(App.screenWidth*0.07222)));
        layoutParams6.setMargins((int)(App.screenWidth*0.035),0,(int)(App.screenWidth*0.035),0);
        layoutParams6.gravity = Gravity.CENTER_VERTICAL;
        num_txt.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (App.screenHeight * 0.025));
        num_txt.setLayoutParams(layoutParams6);

        TextView num_txt1 = (TextView) rowView.findViewById(R.id.num_txt1);
        RelativeLayout.LayoutParams layoutParams7 = new RelativeLayout.LayoutParams((int)(App.screenWidth*0.0722),((int)(App.screenWidth*0.07222)));
        layoutParams7.setMargins((int)(App.screenWidth*0.035),0,0,(int)(App.screenWidth*0.035));
        layoutParams7.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        num_txt1.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (App.screenHeight * 0.025));
        num_txt1.setLayoutParams(layoutParams7);

        TextView tag_txt = (TextView) rowView.findViewById(R.id.tag_txt);
        LinearLayout.LayoutParams layoutParams8 = new LinearLayout.LayoutParams((int)(App.screenWidth*0.657), ViewGroup.LayoutParams.MATCH_PARENT);
        tag_txt.setLayoutParams(layoutParams8);
        tag_txt.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (App.screenHeight * 0.027));


        TextView txt_do_it_now = (TextView) rowView.findViewById(R.id.do_it_now_txt);
        txt_do_it_now.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (App.screenHeight * 0.021));

        ImageView arrow_do_it_now = (ImageView) rowView.findViewById(R.id.do_it_now_arrow);
        // The arrow is 0.0222 of the width by 0.021875 of the height; the same pair is reused for
        // arrow and white_arrow below, so all three arrows match.
        LinearLayout.LayoutParams layoutParams9 = new LinearLayout.LayoutParams((int)(App.screenWidth*0.0222),(int)(App.screenHeight*0.021875));
        layoutParams9.setMargins((int)(App.screenWidth*0.035),0,(int)(App.screenWidth*0.035),0);
        layoutParams9.gravity = Gravity.CENTER_VERTICAL;
        arrow_do_it_now.setLayoutParams(layoutParams9);





        LinearLayout second_ll_feed = (LinearLayout) rowView.findViewById(R.id.second_ll_feed);
        RelativeLayout.LayoutParams layoutParams10 = new RelativeLayout.LayoutParams(App.screenWidth,(int)(App.screenHeight*0.0688));
        layoutParams10.setMargins(0,0,0,(int)(App.screenHeight*0.003));
        second_ll_feed.setLayoutParams(layoutParams10);




        ImageView arrow = (ImageView) rowView.findViewById(R.id.arrow);
        RelativeLayout.LayoutParams layoutParams11 = new RelativeLayout.LayoutParams((int)(App.screenWidth*0.0222),(int)(App.screenHeight*0.021875));
        layoutParams11.addRule(RelativeLayout.CENTER_IN_PARENT);
        arrow.setLayoutParams(layoutParams11);

        RelativeLayout warp_arrow = (RelativeLayout) rowView.findViewById(R.id.warp_arrow);
        RelativeLayout.LayoutParams layoutParams12 = new RelativeLayout.LayoutParams((int)(App.screenWidth*0.0778),(int)(App.screenHeight*0.0688));
        layoutParams12.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        warp_arrow.setLayoutParams(layoutParams12);


        View friend_img1 = rowView.findViewById(R.id.friend_img1);
        // One params object is shared by the three friend images, so they share size, left margin
        // and vertical centering; giving one image a different size needs its own params.
        LinearLayout.LayoutParams layoutParams13 = new LinearLayout.LayoutParams((int)(App.screenWidth*0.0737),(int)(App.screenWidth*0.0737));
        layoutParams13.setMargins((int)(App.screenWidth*0.0194),0,0,0);
        layoutParams13.gravity = Gravity.CENTER_VERTICAL;
        friend_img1.setLayoutParams(layoutParams13);
        View friend_img2 = rowView.findViewById(R.id.friend_img2);
        friend_img2.setLayoutParams(layoutParams13);
        View friend_img3 = rowView.findViewById(R.id.friend_img3);
        friend_img3.setLayoutParams(layoutParams13);

        TextView second_ll_txt = (TextView) rowView.findViewById(R.id.second_ll_txt);
        second_ll_txt.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (App.screenHeight * 0.02));
        second_ll_txt.setPadding((int)(App.screenWidth*0.0194),0,0,0);
        second_ll_txt.setTypeface(Typeface.createFromAsset(App.appContext.getAssets(), "fonts/OpenSans-Regular.ttf"));



        LinearLayout warp_comments = (LinearLayout) rowView.findViewById(R.id.warp_comments);
        // warp_comments and warp_shares, below, share the same height, 0.08196 of the screen
        // height, so the two blocks line up in their row.
        LinearLayout.LayoutParams layoutParams14 = new LinearLayout.LayoutParams((int)(App.screenWidth*0.4591),(int)(App.screenHeight*0.08196));
        warp_comments.setLayoutParams(layoutParams14);


        LinearLayout tagged_ll = (LinearLayout) rowView.findViewById(R.id.tagged_ll);
        RelativeLayout.LayoutParams layoutParams15 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams15.setMargins(0,0,0,(int)(App.screenHeight*0.05));
        layoutParams15.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        tagged_ll.setLayoutParams(layoutParams15);




        ImageView comments_icon = (ImageView) rowView.findViewById(R.id.comments_icon);
        LinearLayout.LayoutParams layoutParams16 = new LinearLayout.LayoutParams((int)(App.screenWidth*0.0601),(int)(App.screenWidth*0.0601));
        layoutParams16.setMargins((int)(App.screenWidth*0.05),0,(int)(App.screenWidth*0.0154),0);
        layoutParams16.gravity = Gravity.CENTER_VERTICAL;
        comments_icon.setLayoutParams(layoutParams16);

        TextView comments_txt = (TextView) rowView.findViewById(R.id.comments_txt);
        comments_txt.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (App.screenHeight * 0.02));


        LinearLayout warp_shares = (LinearLayout) rowView.findViewById(R.id.warp_shares);
        LinearLayout.LayoutParams layoutParams17 = new LinearLayout.LayoutParams((int)(App.screenWidth*0.3861),(int)(App.screenHeight*0.08196));
        warp_shares.setLayoutParams(layoutParams17);

        ImageView shares_icon = (ImageView) rowView.findViewById(R.id.shares_icon);
        LinearLayout.LayoutParams layoutParams19 = new LinearLayout.LayoutParams((int)(App.screenWidth*0.0648),(int)(App.screenWidth*0.0648));
        layoutParams19.setMargins(0,0,(int)(App.screenWidth*0.0154),0);
        layoutParams19.gravity = Gravity.CENTER_VERTICAL;
        shares_icon.setLayoutParams(layoutParams19);


        TextView shares_txt = (TextView) rowView.findViewById(R.id.shares_txt);
        shares_txt.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (App.screenHeight * 0.02));


        final ImageView edit_btn = (ImageView) rowView.findViewById(R.id.edit_btn);
        // Each term is truncated on its own so the padding set below fits exactly. With a 1080 x
        // 1920 screen the width is 69 + 14 + 14 = 97 and the height is 15 + 76 + 76 = 167. After
        // padding that leaves an image area of 69 by 15, while the larger box gives a bigger touch
        // area.
        LinearLayout.LayoutParams layoutParams20 = new LinearLayout.LayoutParams((int)(App.screenWidth*0.0648)+(int)(App.screenWidth*0.0135)+(int)(App.screenWidth*0.0135),(int)(App.screenHeight*0.0083)+(int)(App.screenHeight*0.04)+(int)(App.screenHeight*0.04));
        edit_btn.setLayoutParams(layoutParams20);
        // These paddings must stay equal to the extra terms added to the size above, or the
        // visible icon shrinks or shifts.
        edit_btn.setPadding((int)(App.screenWidth*0.0135),(int)(App.screenHeight*0.04),(int)(App.screenWidth*0.0135),(int)(App.screenHeight*0.04));


        TextView top_txt = (TextView) rowView.findViewById(R.id.top_txt);
        top_txt.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (App.screenHeight * 0.024));
        LinearLayout.LayoutParams layoutParams21 = new LinearLayout.LayoutParams(App.screenWidth,(int)(App.screenHeight*0.0437));
        layoutParams21.setMargins(0,(int)(App.screenHeight*0.0065),0,(int)(App.screenHeight*0.0065));
        top_txt.setLayoutParams(layoutParams21);


        TextView the_worldwide_txt = (TextView) rowView.findViewById(R.id.the_worldwide_txt);
        the_worldwide_txt.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (App.screenHeight * 0.022));
        the_worldwide_txt.setPadding((int)(App.screenWidth*0.0407),(int)(App.screenHeight*0.0207),0,0);





        RelativeLayout botton_first_ll = (RelativeLayout) rowView.findViewById(R.id.botton_first_ll);
        // The bottom bar and warp_camera below share the height 0.1092 of the screen and both
        // align to the parent's bottom, so they overlap on the right side.
        RelativeLayout.LayoutParams layoutParams30 = new RelativeLayout.LayoutParams(App.screenWidth,(int)(App.screenHeight*0.1092));
        layoutParams30.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        botton_first_ll.setLayoutParams(layoutParams30);


        TextView tag_first_txt = (TextView) rowView.findViewById(R.id.tag_first_txt);
        tag_first_txt.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (App.screenHeight * 0.03));
        tag_first_txt.setPadding((int)(App.screenWidth*0.0428),(int)(App.screenHeight*0.0109),(int)(App.screenWidth*0.0428),(int)(App.screenHeight*0.0109));


        TextView nail_it_txt = (TextView) rowView.findViewById(R.id.nail_it_txt);
        nail_it_txt.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (App.screenHeight * 0.022));
        nail_it_txt.setPadding((int)(App.screenWidth*0.0368),0,(int)(App.screenWidth*0.0368),0);


        ImageView white_arrow = (ImageView) rowView.findViewById(R.id.white_arrow);
        RelativeLayout.LayoutParams layoutParams31 = new RelativeLayout.LayoutParams((int)(App.screenWidth*0.0222),(int)(App.screenHeight*0.021875));
        layoutParams31.addRule(RelativeLayout.CENTER_VERTICAL);
        // LEFT_OF refers to camera_btn by id, so white_arrow and camera_btn must sit in the same
        // RelativeLayout for the rule to place the arrow.
        layoutParams31.addRule(RelativeLayout.LEFT_OF, R.id.camera_btn);
        white_arrow.setLayoutParams(layoutParams31);


        ImageView camera_btn = (ImageView) rowView.findViewById(R.id.camera_btn);
        RelativeLayout.LayoutParams layoutParams32 = new RelativeLayout.LayoutParams((int)(App.screenWidth*0.1194),(int)(App.screenWidth*0.1194));
        layoutParams32.setMargins((int)(App.screenWidth*0.0145),0,(int)(App.screenWidth*0.0145),0);
        layoutParams32.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        layoutParams32.addRule(RelativeLayout.CENTER_VERTICAL);
        camera_btn.setLayoutParams(layoutParams32);


        View warp_camera = rowView.findViewById(R.id.warp_camera);
        RelativeLayout.LayoutParams layoutParams33 = new RelativeLayout.LayoutParams((int)(App.screenWidth*0.4),(int)(App.screenHeight*0.1092));
        layoutParams33.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        layoutParams33.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        warp_camera.setLayoutParams(layoutParams33);


        View texts_ll = rowView.findViewById(R.id.texts_ll);
        LinearLayout.LayoutParams layoutParams34 = new LinearLayout.LayoutParams(App.screenWidth,ViewGroup.LayoutParams.WRAP_CONTENT);
        texts_ll.setLayoutParams(layoutParams34);


        View text_img = rowView.findViewById(R.id.text_img);
        LinearLayout.LayoutParams layoutParams35 = new LinearLayout.LayoutParams((int)(App.screenWidth*0.058),(int)(App.screenWidth*0.058));
        // Margins here mix width and height fractions: 0.02 of the width on the sides and 0.01 of
        // the height on top.
        layoutParams35.setMargins((int)(0.02*App.screenWidth),(int)(0.01*App.screenHeight),(int)(0.02*App.screenWidth),0);
        text_img.setLayoutParams(layoutParams35);


        View text_in_ll = rowView.findViewById(R.id.text_in_ll);
        LinearLayout.LayoutParams layoutParams36 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        text_in_ll.setLayoutParams(layoutParams36);


        // desc_text is looked up three times, for params, typeface and text size; all three
        // lookups return the same view, so the settings add up. comment1 and comment2 follow the
        // same pattern.
        View desc_text_view = rowView.findViewById(R.id.desc_text);
        LinearLayout.LayoutParams layoutParams37 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams37.setMargins(0,0,(int)(0.021*App.screenHeight),0);
        desc_text_view.setLayoutParams(layoutParams37);

        TextView desc_txt = (TextView) rowView.findViewById(R.id.desc_text);
        desc_txt.setTypeface(Typeface.createFromAsset(App.appContext.getAssets(), "fonts/OpenSans-Regular.ttf"));


        View comment1_view = rowView.findViewById(R.id.comment1);
        LinearLayout.LayoutParams layoutParams38 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams38.setMargins(0,0,(int)(0.021*App.screenHeight),0);
        comment1_view.setLayoutParams(layoutParams38);

        TextView comment1_txt = (TextView) rowView.findViewById(R.id.comment1);
        comment1_txt.setTypeface(Typeface.createFromAsset(App.appContext.getAssets(), "fonts/OpenSans-Regular.ttf"));

        View comment2_view = rowView.findViewById(R.id.comment2);
        LinearLayout.LayoutParams layoutParams39 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams39.setMargins(0,0,(int)(0.021*App.screenHeight),0);
        comment2_view.setLayoutParams(layoutParams39);



        TextView comment2_txt = (TextView) rowView.findViewById(R.id.comment2);
        comment2_txt.setTypeface(Typeface.createFromAsset(App.appContext.getAssets(), "fonts/OpenSans-Regular.ttf"));



        View private_rl = rowView.findViewById(R.id.private_rl);
        LinearLayout.LayoutParams layoutParams40 = new LinearLayout.LayoutParams(App.screenWidth,(int)(0.0655*App.screenHeight));
        private_rl.setLayoutParams(layoutParams40);


        TextView private_txt = (TextView) rowView.findViewById(R.id.private_txt);
        private_txt.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (App.screenHeight * 0.0205));
        private_txt.setPadding((int)(0.0447*App.screenWidth),0,(int)(0.008*App.screenWidth),0);
        private_txt.setTypeface(Typeface.createFromAsset(App.appContext.getAssets(), "fonts/OpenSans-Regular.ttf"));






        // RIGHT_OF places private_img just after private_txt, so private_txt's padding above
        // decides the gap between them.
        final RelativeLayout.LayoutParams layoutParams45 = new RelativeLayout.LayoutParams((int) (0.025* App.screenWidth),(int) (0.01666* App.screenHeight));
        layoutParams45.addRule(RelativeLayout.CENTER_VERTICAL);
        layoutParams45.addRule(RelativeLayout.RIGHT_OF, R.id.private_txt);


        final ImageView private_img = (ImageView) rowView.findViewById(R.id.private_img);
        private_img.setLayoutParams(layoutParams45);


        final ImageView private_more_img = (ImageView) rowView.findViewById(R.id.private_more_img);
        // Same padded-box scheme as edit_btn. On 1080 x 1920 the width is 69 + 73 + 73 = 215 and
        // the height is 15 + 49 + 49 = 113, which leaves a 69 by 15 image area once the padding
        // below is applied.
        RelativeLayout.LayoutParams layoutParams46 = new RelativeLayout.LayoutParams((int)(App.screenWidth*0.0648)+(int)(0.068*App.screenWidth)+(int)(0.068*App.screenWidth),(int)(App.screenHeight*0.0083)+(int)(App.screenHeight*0.026)+(int)(App.screenHeight*0.026));
        layoutParams46.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        private_more_img.setLayoutParams(layoutParams46);
        private_more_img.setPadding((int)(0.068*App.screenWidth),(int)(App.screenHeight*0.026),(int)(0.068*App.screenWidth),(int)(App.screenHeight*0.026));



        TextView desc_name = (TextView) rowView.findViewById(R.id.desc_name);
        desc_name.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (App.screenHeight * 0.0205));
        desc_name.setPadding(0,(int)(0.01*App.screenHeight),0,0);


        TextView desc_text = (TextView) rowView.findViewById(R.id.desc_text);
        desc_text.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (App.screenHeight * 0.0205));


        TextView comment1 = (TextView) rowView.findViewById(R.id.comment1);
        comment1.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (App.screenHeight * 0.0205));


        TextView comment2 = (TextView) rowView.findViewById(R.id.comment2);
        comment2.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (App.screenHeight * 0.0205));

        ImageView play_video_button = (ImageView) rowView.findViewById(R.id.play_video_button);
        // The play button is a centered square, (int)(1080 * 0.1388) = 149 on a 1080-wide screen.
        RelativeLayout.LayoutParams layoutParams47 = new RelativeLayout.LayoutParams((int)(0.1388*App.screenWidth),(int)(0.1388*App.screenWidth));
        layoutParams47.addRule(RelativeLayout.CENTER_IN_PARENT);
        play_video_button.setLayoutParams(layoutParams47);


    }

    @Override
    public int getVisibilityPercents(View currentView) {
        // A null view, or one clipped at neither edge, reports 100.
        int percents = 100;

        if (currentView != null) {
            // Fills the shared rect with the view's visible part in its own coordinates, which the
            // two checks below then read.
            currentView.getLocalVisibleRect(mCurrentViewRect);
            int height = currentView.getHeight();

            // The top check runs first, so a view clipped at both edges is measured only by its
            // loss at the top. Example: height 400 and visible top 100 give (400 - 100) * 100 /
            // 400 = 75.
            if (viewIsPartiallyHiddenTop()) {
                // view is partially hidden behind the top edge
                percents = (height - mCurrentViewRect.top) * 100 / (height == 0 ? 1 : height);
            } else if (viewIsPartiallyHiddenBottom(height)) {
                // Example: height 400 and visible bottom 300 give 300 * 100 / 400 = 75. A height
                // of 0 is divided as 1 to avoid division by zero, and integer division truncates
                // any fraction.
                percents = mCurrentViewRect.bottom * 100 / (height == 0 ? 1 : height);
            }
        }

        return percents;
    }

    /**
     * Writes the percentage into shares_txt, replacing whatever count that view held; it needs the
     * holder tag that createView sets.
     */
    private void setVisibilityPercentsText(View currentView, int percents) {
        VideoViewHolder videoViewHolder = (VideoViewHolder) currentView.getTag();
        String percentsText = "Visibility percents: " + String.valueOf(percents);
        videoViewHolder.shares_txt.setText(percentsText);
    }

    /**
     * True only when the visible part ends inside the view; a bottom of 0, or one equal to the
     * height, does not count as clipped.
     */
    private boolean viewIsPartiallyHiddenBottom(int height) {
        return mCurrentViewRect.bottom > 0 && mCurrentViewRect.bottom < height;
    }

    /**
     * Any positive top offset means part of the view above the visible region is hidden.
     */
    private boolean viewIsPartiallyHiddenTop() {
        return mCurrentViewRect.top > 0;
    }

    /**
     * Binds the row at position to viewHolder. isLast, true for the list's last row, is passed
     * through to the subclass.
     */
    public abstract void update(int position, VideoViewHolder viewHolder, VideoPlayerManager videoPlayerManager , Boolean isLast);
}
