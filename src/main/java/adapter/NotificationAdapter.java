/*
 * Binds notifications into rows whose sizes and text sizes are fractions of the screen size. The
 * notification type string decides the avatar and name, whether the nail-it button shows, and
 * which activity a tap on the row opens. Hashtags inside the text are colored and bolded. Sizing
 * is applied only when a row is first inflated, while content and listeners are reset on every
 * bind because rows are recycled. The context is used to start the activities.
 */
package adapter;

import activities.AchievementsActivity;
import activities.CameraActivity;
import activities.MyProfilActivity;
import activities.Roulette2Activity;
import activities.RoulettePageActivity;
import activities.VideoPageActivity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selrelix.nailedat.App;
import com.selrelix.nailedat.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obmevia.library.utils.UIUtils;
import com.obmevia.library.view.SuperImageView;

import java.util.ArrayList;
import java.util.List;

import objects.NotificationObject;
import objects.User;

public class NotificationAdapter extends ArrayAdapter<NotificationObject> {

    private Context context;
    private List<NotificationObject> objects;
    String from;

    public NotificationAdapter(Context context, int resource,
                               List<NotificationObject> objects, String from) {
        super(context, resource, objects);
        this.context = context;
        this.objects = objects;
        this.from = from;
    }

    /**
     * Appends to the list shared with ArrayAdapter and notifies the list to redraw; duplicates are
     * kept.
     */
    public void add(ArrayList<NotificationObject> result) {
        objects.addAll(result);
        notifyDataSetChanged();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        View rowView = convertView;

        // Recycled rows keep these sizes. On a 1080x1920 screen the avatar is a 115 px square, and
        // message text is about 40 px high.
        if (rowView == null) {
            rowView = LayoutInflater.from(context).inflate(
                    R.layout.row_notification, null);
            UIUtils.applyCustomFont(
                    rowView.findViewById(R.id.warp_all),
                    Typeface.createFromAsset(context.getAssets(),
                            "fonts/OpenSans-Regular.ttf"));


            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((int) (App.screenWidth * 0.1068),
                    (int) (App.screenWidth * 0.1068));
            params.setMargins((int) (App.screenWidth * 0.0194), (int) (App.screenHeight * 0.0109), (int) (App.screenWidth * 0.0252), (0));
            rowView.findViewById(R.id.user_img).setLayoutParams(params);

            LinearLayout.LayoutParams rlParams = new LinearLayout.LayoutParams((int) (App.screenWidth * 0.854),
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            rowView.findViewById(R.id.rl).setLayoutParams(rlParams);

            TextView user_name_txt = ((TextView) rowView.findViewById(R.id.user_name_txt));
            user_name_txt.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (App.screenHeight * 0.021));
            user_name_txt.setPadding(0, (int) (App.screenHeight * 0.0109), 0, 0);
            user_name_txt.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/OpenSans-Semibold.ttf"));

            TextView txt_txt = ((TextView) rowView.findViewById(R.id.txt_txt));
            txt_txt.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (App.screenHeight * 0.021));
            txt_txt.setPadding(0, 0, (int) (App.screenHeight * 0.0109), (int) (App.screenHeight * 0.0109));

            TextView past_time_txt = ((TextView) rowView.findViewById(R.id.past_time_txt));
            past_time_txt.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (App.screenHeight * 0.018));
            past_time_txt.setPadding(0, (int) (App.screenHeight * 0.0109), (int) (App.screenHeight * 0.0109), 0);

            TextView nailit_img = (TextView) rowView.findViewById(R.id.nailit_img);
            nailit_img.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (App.screenHeight * 0.021));
            nailit_img.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/OpenSans-Bold.ttf"));

            params = new LinearLayout.LayoutParams((int) (App.screenWidth * 0.3), (int) (App.screenHeight * 0.04166));
            params.setMargins(0, 0, 0, (int) (App.screenHeight * 0.0109));
            nailit_img.setLayoutParams(params);
        }

        TextView nailit_img = (TextView) rowView.findViewById(R.id.nailit_img);
        // Set on every bind so the tap sends the current row's video ID as subId and its hashtag
        // string as trend to CameraActivity.
        nailit_img.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                context.startActivity(new Intent(context,
                        CameraActivity.class).putExtra("subId", objects.get(position).getVideoID()).putExtra("trend", objects.get(position).getHashTag()));

            }
        });
        NotificationObject notification = objects.get(position);


        ((SuperImageView) rowView.findViewById(R.id.user_img)).setImageUrl(notification
                .getUserImageFile());
        ((TextView) rowView.findViewById(R.id.user_name_txt))
                .setText(Html.fromHtml("<b>" + notification.getUserNickName() + "</b>"));

        // Must not be null, because equals is called on it here and inside the row's click
        // handler.
        final String type =  objects.get(position).getNotificationType();

        // These three types are system notices: a fixed icon and team name replace the sender's
        // avatar and nickname set just above.
        if (type.equals("videoreachedviews") ||
                type.equals("hashtagistrending") ||
                type.equals("achievementreward")) {

            ((SuperImageView) rowView.findViewById(R.id.user_img)).setImageDrawable(context.getResources().getDrawable(R.drawable.nailedat_team_icon));

            ((TextView) rowView.findViewById(R.id.user_name_txt))
                    .setText(Html.fromHtml("<b>Naildat Team</b>"));
            // A recycled row may still carry the profile tap of the user it showed before.
            ((SuperImageView) rowView.findViewById(R.id.user_img)).setOnClickListener(null);
        } else {
            ((SuperImageView) rowView.findViewById(R.id.user_img)).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    context.startActivity(new Intent(context,
                            MyProfilActivity.class).putExtra("userId", objects.get(position).getUserID()).putExtra("from", "profil"));
                }
            });
        }

        // The hashtag field is a comma-separated list. For "run,fun" and the text "Join #run and
        // #fun, #run", three spans are added. indexOf also matches prefixes, so "#run" colors the
        // first four characters of "#running".
        SpannableString ss = new SpannableString(notification.getText());
        if (notification.getHashTag() != null) {

            String[] hashs = notification.getHashTag().split(",");

            for (int i = 0; i < hashs.length; i++) {

                String tag = "#" + hashs[i];

                int tagLength = tag.length();

                int index = -1;
                // Each search starts one past the last match, so every occurrence is found once,
                // and the loop ends when indexOf returns -1.
                while (notification.getText().indexOf(tag, index + 1) != -1) {
                    index = notification.getText().indexOf(tag, index + 1);

                    // Skips an empty entry such as the middle one in "a,,b", which would give the
                    // bare tag "#".
                    if (tag.length() > 1) {
                        ss.setSpan(new ForegroundColorSpan(
                                        Color.parseColor("#C43CA9")), index,
                                index + tagLength, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                        ss.setSpan(new StyleSpan(Typeface.BOLD), index, index
                                + tagLength, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                    }
                }
            }
        }

        ((TextView) rowView.findViewById(R.id.txt_txt)).setText(ss);

        ((TextView) rowView.findViewById(R.id.past_time_txt)).setText(App
                .getShortTimeAgo(notification.getCreationDate()));

        Gson gson = new Gson();
        User user = gson.fromJson(
                App.sharedPreferences.getString("user", ""),
                new TypeToken<User>() {
                }.getType());

        // Only a challenge notification shows the nail-it button; GONE also removes its space from
        // the layout.
        if (objects.get(position).getNotificationType().equals("userchallengedinvideo")) {
            nailit_img.setVisibility(View.VISIBLE);
        } else {
            nailit_img.setVisibility(View.GONE);
        }

        RelativeLayout layout = (RelativeLayout) rowView.findViewById(R.id.rl);

        LinearLayout vertical_ll = (LinearLayout) rowView.findViewById(R.id.vertical_ll);

        // Dispatches on the type captured for this bind. A roulette selection passes the video ID
        // as RouletteID, and several video types open VideoPageActivity. Types not listed do
        // nothing on tap.
        vertical_ll.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                if (type.equals("userselectedinroulette")) {
                    context.startActivity(new Intent(context, Roulette2Activity.class).putExtra("RouletteID", objects.get(position).getVideoID()));

                } else if (type.equals("followinguser")) {
                    context.startActivity(new Intent(context,
                            MyProfilActivity.class).putExtra("userId", objects.get(position).getUserID()).putExtra("from", "profil"));

                } else if (type.equals("achievementreward")) {
                    context.startActivity(new Intent(context, AchievementsActivity.class));

                } else if (type.equals("mentionincomment")
                        || type.equals("usersharesvideo") || type.equals("usertaginvideo") || type.equals("videoreachedviews")) {

                    context.startActivity(new Intent(context,
                            VideoPageActivity.class).putExtra("videoId", objects.get(position).getVideoID()));

                } else if (type.equals("videouploadedtoroulette")) {
                    context.startActivity(new Intent(context,
                            RoulettePageActivity.class).putExtra("videoId", objects.get(position).getVideoID()));

                } else if (type.equals("userchallengedinvideo")) {
                    context.startActivity(new Intent(context,
                            VideoPageActivity.class).putExtra("videoId", objects.get(position).getVideoID()));
                }
            }
        });

                return rowView;
    }

    /**
     * Every row stays clickable and selectable.
     */
    @Override
    public boolean isEnabled(int position) {
            return true;
    }
}
