/*
 * Holds references to the widgets of one video list row, looked up once by id when the row view is
 * created so that later binds can set them without searching the layout again. The constructor is
 * the only place the final fields are assigned; view, my_v and last_v are not final and can be
 * replaced afterwards. Each lookup is cast to the field's widget type, so a layout whose id
 * belongs to a different class fails with ClassCastException at construction, while an id absent
 * from the inflated layout leaves its field null.
 */
package videolist.video_list_demo.adapter.holders;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selrelix.nailedat.R;
import com.obmevia.library.view.SuperImageView;

import video_player_manager.ui.VideoPlayerView;

import view.MyProfilTopView;

public class VideoViewHolder extends RecyclerView.ViewHolder {
    /**
     * The row's root; it holds the same object that RecyclerView keeps as itemView.
     */
    public View view;
    /* Here you can add all your video items views you inflated and find from your layout. */
    public final VideoPlayerView mPlayer;
    /**
     * Cover image; it is looked up by the same id as first_img, so both fields refer to one view
     * and a change made through either shows on the other.
     */
    public final SuperImageView mCover;
    public final ImageView play_video_button;
    public final TextView num_txt1;
    public final TextView num_txt;
    public final TextView second_ll_txt;
    public final LinearLayout second_ll_trand;
    public final TextView name_txt;
    public final RelativeLayout botton_first_ll;
    public final LinearLayout last_ll;
    public final TextView the_worldwide_txt;
    public final ImageView arrow;
    public final TextView comments_txt;
    public final TextView shares_txt;
    public final RelativeLayout warp_arrow;
    public final LinearLayout warp_shares;
    public final LinearLayout warp_comments;
    public final TextView viewed_ed;
    public final TextView top_txt;
    public final RelativeLayout top_rl;
    /**
     * Same view object as mCover.
     */
    public final SuperImageView first_img;
    public final TextView tag_first_txt;
    public final SuperImageView text_img;
    public final TextView desc_name;
    public final TextView desc_text;
    public final TextView comment1;
    public final TextView comment2;
    public final ImageView private_more_img;
    public final LinearLayout texts_ll;
    public final RelativeLayout private_rl;
    public final RelativeLayout warp_profil_img;
    public final TextView private_txt;
    public final SuperImageView friend_img3;
    public final SuperImageView friend_img2;
    public final SuperImageView friend_img1;
    public final SuperImageView profil_img;
    public final TextView tag_txt;
    public final LinearLayout warp_profil;
    public final RelativeLayout tagged_rl;
    public final RelativeLayout warp_second_ll_feed;
    public final LinearLayout tagged_ll;
    public final LinearLayout warp_three_img;
    public final LinearLayout warp_all;
    public final ImageView edit_btn;
    public final ImageView follow_btn;
    public final ImageView camera_btn;
    /**
     * Not final, so code holding the holder may point it at a different top view.
     */
    public MyProfilTopView my_v;
    /**
     * A plain View with no cast, so any widget type under last_v is accepted.
     */
    public View last_v;
    public final RelativeLayout warp_camera;
    public final LinearLayout warp_view;

    public VideoViewHolder(View itemView) {
        // super stores itemView, which RecyclerView uses to position and recycle this row.
        super(itemView);
        view = itemView;
        play_video_button = (ImageView) itemView.findViewById(R.id.play_video_button);
        // Found without a cast, so this lookup cannot throw ClassCastException.
        last_v = itemView.findViewById(R.id.last_v);
        warp_arrow = (RelativeLayout) itemView.findViewById(R.id.warp_arrow);
        warp_camera = (RelativeLayout) itemView.findViewById(R.id.warp_camera);
        warp_all = (LinearLayout) itemView.findViewById(R.id.warp_all);
        warp_three_img = (LinearLayout) itemView.findViewById(R.id.warp_three_img);
        // MyProfilTopView is a custom view class; the layout element under my_v must be that class
        // or a subclass.
        my_v = (MyProfilTopView) itemView.findViewById(R.id.my_v);
        // The player is found under video_player_1, an id that does not match the field name, so a
        // layout must define that id for mPlayer to be non-null.
        mPlayer = (VideoPlayerView) itemView.findViewById(R.id.video_player_1);
        top_rl = (RelativeLayout) itemView.findViewById(R.id.top_rl);
        // mCover and first_img both come from first_img.
        mCover = (SuperImageView) itemView.findViewById(R.id.first_img);
        edit_btn = (ImageView) itemView.findViewById(R.id.edit_btn);
        warp_shares = (LinearLayout) itemView.findViewById(R.id.warp_shares);
        warp_comments = (LinearLayout) itemView.findViewById(R.id.warp_comments);
        private_more_img = (ImageView) itemView.findViewById(R.id.private_more_img);
        desc_name = (TextView) itemView.findViewById(R.id.desc_name);
        desc_text = (TextView) itemView.findViewById(R.id.desc_text);
        comment1 = (TextView) itemView.findViewById(R.id.comment1);
        comment2 = (TextView) itemView.findViewById(R.id.comment2);
        text_img = (SuperImageView) itemView.findViewById(R.id.text_img);
        // Second lookup of the same id; findViewById returns the same view as for mCover.
        first_img = (SuperImageView) itemView.findViewById(R.id.first_img);
        profil_img = (SuperImageView) itemView.findViewById(R.id.profil_img);
        warp_profil_img = (RelativeLayout) itemView.findViewById(R.id.warp_profil_img);
        name_txt = (TextView) itemView.findViewById(R.id.name_txt);
        num_txt = (TextView) itemView.findViewById(R.id.num_txt);
        num_txt1 = (TextView) itemView.findViewById(R.id.num_txt1);
        tag_txt = (TextView) itemView.findViewById(R.id.tag_txt);
        viewed_ed = (TextView) itemView.findViewById(R.id.viewed_ed);
        comments_txt = (TextView) itemView.findViewById(R.id.comments_txt);
        shares_txt = (TextView) itemView.findViewById(R.id.shares_txt);
        top_txt = (TextView) itemView.findViewById(R.id.top_txt);
        tag_first_txt = (TextView) itemView.findViewById(R.id.tag_first_txt);
        follow_btn = (ImageView) itemView.findViewById(R.id.follow_btn);
        second_ll_txt = (TextView) itemView.findViewById(R.id.second_ll_txt);
        arrow = (ImageView) itemView.findViewById(R.id.arrow);
        private_rl = (RelativeLayout) itemView.findViewById(R.id.private_rl);
        private_txt = (TextView) itemView.findViewById(R.id.private_txt);
        texts_ll = (LinearLayout) itemView.findViewById(R.id.texts_ll);
        last_ll = (LinearLayout) itemView.findViewById(R.id.last_ll);
        warp_second_ll_feed = (RelativeLayout) itemView.findViewById(R.id.warp_second_ll_feed);
        friend_img3 = (SuperImageView) itemView.findViewById(R.id.friend_img3);
        friend_img1 = (SuperImageView) itemView.findViewById(R.id.friend_img1);
        friend_img2 = (SuperImageView) itemView.findViewById(R.id.friend_img2);
        second_ll_trand = (LinearLayout) itemView.findViewById(R.id.second_ll_trand);
        warp_profil = (LinearLayout) itemView.findViewById(R.id.warp_profil);
        botton_first_ll = (RelativeLayout) itemView.findViewById(R.id.botton_first_ll);
        the_worldwide_txt = (TextView) itemView.findViewById(R.id.the_worldwide_txt);
        tagged_rl = (RelativeLayout) itemView.findViewById(R.id.tagged_rl);
        tagged_ll = (LinearLayout) itemView.findViewById(R.id.tagged_ll);
        camera_btn = (ImageView) itemView.findViewById(R.id.camera_btn);
        // The last lookup; after it, every final field has been assigned.
        warp_view = (LinearLayout) itemView.findViewById(R.id.warp_view);

    }
}
