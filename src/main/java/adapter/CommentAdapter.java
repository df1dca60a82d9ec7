/*
 * Shows a list of comments, one row per comment: author image and name, the comment text with
 * clickable hashtags and user mentions, and a delete button shown only on comments by the user
 * saved in shared preferences. Row sizes and fonts are set once when a row is inflated, and the
 * comment data is bound again each time getView runs. Deleting asks for confirmation, sends a
 * remove request, and on an "ok" reply drops the comment from the shared list and calls the
 * subclass's remove hook. Subclasses supply remove, selectHash and selectUser, which react to
 * deletions and to taps on tags.
 */
package adapter;

import activities.MyProfilActivity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selrelix.nailedat.App;
import com.selrelix.nailedat.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obmevia.library.controller.activity.SuperActivity;
import com.obmevia.library.model.web.OnComplete;
import com.obmevia.library.model.web.OnError;
import com.obmevia.library.model.web.WebExecutor;
import com.obmevia.library.utils.UIUtils;
import com.obmevia.library.view.SuperImageView;

import java.util.ArrayList;
import java.util.List;

import objects.Comment;
import objects.User;

import utils.ObservableHorizontalScrollView;

import web.video.SetRemoveVideoComment;

public abstract class CommentAdapter extends ArrayAdapter<Comment> {

    private Context context;
    /**
     * This is the same list instance handed to ArrayAdapter, so add and the delete path change the
     * rows shown once notifyDataSetChanged runs.
     */
    private List<Comment> objects;

    public CommentAdapter(Context context, int resource, List<Comment> objects) {
        super(context, resource, objects);
        this.context = context;
        this.objects = objects;
    }

    /**
     * Appends a whole page and redraws once; an empty page only triggers a redraw.
     */
    public void add(ArrayList<Comment> result) {
        objects.addAll(result);
        notifyDataSetChanged();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View rowView = convertView;
        // Sizing, fonts and the initial scroll reset happen only for a newly inflated row; a
        // recycled row keeps what was set when it was created.
        if (rowView == null) {
            LayoutInflater inflater = LayoutInflater.from(context);
            rowView = inflater.inflate(R.layout.comment_cell, null);


            UIUtils.applyCustomFont(rowView.findViewById(R.id.warp_all), Typeface.createFromAsset(context.getAssets(), "fonts/OpenSans-Regular.ttf"));


            // Sizes are fractions of the screen: on a 1080 px wide screen the avatar is 1080 *
            // 0.1068 = 115 px square.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams((int) (App.screenWidth * 0.1068), (int) (App.screenWidth * 0.1068));
            layoutParams.setMargins((int) (App.screenWidth * 0.0194), (int) (App.screenHeight * 0.0109), (int) (App.screenWidth * 0.0252), 0);
            rowView.findViewById(R.id.user_img).setLayoutParams(layoutParams);

            layoutParams = new LinearLayout.LayoutParams((int) (App.screenWidth * 0.854), ViewGroup.LayoutParams.WRAP_CONTENT);
            rowView.findViewById(R.id.rl).setLayoutParams(layoutParams);


            TextView user_name_txt = (TextView) rowView.findViewById(R.id.user_name_txt);
            user_name_txt.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (App.screenHeight * 0.021));
            user_name_txt.setPadding(0, (int) (App.screenHeight * 0.0109), 0, 0);
            user_name_txt.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/OpenSans-Semibold.ttf"));

            TextView txt_txt = (TextView) rowView.findViewById(R.id.txt_txt);
            txt_txt.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (App.screenHeight * 0.02));
            txt_txt.setPadding(0, (int) (App.screenHeight * 0.009), (int) (App.screenHeight * 0.0109), (int) (App.screenHeight * 0.0109));

            final TextView past_time_txt = (TextView) rowView.findViewById(R.id.past_time_txt);
            past_time_txt.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (App.screenHeight * 0.02));
            past_time_txt.setPadding(0, (int) (App.screenHeight * 0.0109), (int) (App.screenHeight * 0.0109), 0);
            // The relative time is still filled in for each row below, but it stays hidden unless
            // other code shows it.
            past_time_txt.setVisibility(View.GONE);

            final TextView delete = (TextView) rowView.findViewById(R.id.delete);
            delete.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (App.screenHeight * 0.023));

            layoutParams = new LinearLayout.LayoutParams((int) (App.screenWidth * 0.268), LinearLayout.LayoutParams.MATCH_PARENT);
            delete.setLayoutParams(layoutParams);

            final ObservableHorizontalScrollView scroll = (ObservableHorizontalScrollView) rowView.findViewById(R.id.scroll);
            // Posted to the UI thread's queue so the scroller returns to its start only after the
            // new row has been attached and laid out.
            scroll.postDelayed(new Runnable() {
                @Override
                public void run() {
                    scroll.smoothScrollTo(0, 0);
                }
            }, 0L);
        }
        // Everything below runs for new and recycled rows alike, so each view is overwritten with
        // this comment's data.
        final Comment c = objects.get(position);

        ((SuperImageView) rowView.findViewById(R.id.user_img)).setImageUrl(c.getUserImageFile());
        ((TextView) rowView.findViewById(R.id.user_name_txt)).setText(Html.fromHtml("<b>" + c.getUserNickName() + "</b>"));

        // The listener reads the list at click time, so it follows whatever item sits at this
        // position when tapped.
        rowView.findViewById(R.id.user_img).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                context.startActivity(new Intent(context, MyProfilActivity.class).putExtra("userId", objects.get(position).getUserID()).putExtra("from", "profil"));
            }
        });

        rowView.findViewById(R.id.user_name_txt).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                context.startActivity(new Intent(context, MyProfilActivity.class).putExtra("userId", objects.get(position).getUserID()).putExtra("from", "profil"));
            }
        });

        // Spans are laid over the raw text; their offsets are indexes into c.getText(), so text
        // and span string must stay identical.
        SpannableString ss = new SpannableString(c.getText());

        // Tags are stored comma separated without the '#'. Each tag is searched for from index + 1
        // after every hit, so all occurrences get spans. For text "#a x #a" and tag list "a",
        // spans cover 0–2 and 5–7. A tag also matches the start of a longer one, such as "#a"
        // inside "#ab".
        if (c.getHashTagsList() != null) {
            String[] hashTags = c.getHashTagsList().split(",");
            for (int i = 0; i < hashTags.length; i++) {
                int index = -1;
                final String word = "#" + hashTags[i];
                int length = word.length();

                while (c.getText().indexOf(word, index + 1) != -1) {
                    index = c.getText().indexOf(word, index + 1);
                    // An empty entry, such as from a leading or doubled comma, leaves word as the
                    // bare "#" and is skipped.
                    if (word.length() > 1) {
                        // The tap hands the tag to selectHash without its leading '#'.
                        ss.setSpan(new MyClickableSpan() {
                            @Override
                            public void onClick(View v) {
                                selectHash(word.substring(1, word.length()));
                            }
                        }, index, index + length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        // The colour span is inclusive at both ends while the click and bold spans
                        // are exclusive; this only matters if the text is edited after the spans
                        // are set.
                        ss.setSpan(new ForegroundColorSpan(Color.parseColor("#C43CA9")), index, index + length, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                        ss.setSpan(new StyleSpan(Typeface.BOLD), index, index + length,
                                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                    }
                }
            }
        }


        // User mentions follow the same search as hashtags, but with '@', a blue colour, no bold,
        // and selectUser as the tap target.
        if (c.getUserTagsList() != null) {
            String[] userTags = c.getUserTagsList().split(",");
            for (int i = 0; i < userTags.length; i++) {
                int index = -1;
                final String word = "@" + userTags[i];
                int length = word.length();

                while (c.getText().indexOf(word, index + 1) != -1) {
                    index = c.getText().indexOf(word, index + 1);
                    if (word.length() > 1) {
                        ss.setSpan(new MyClickableSpan() {
                            @Override
                            public void onClick(View v) {
                                selectUser(word.substring(1, word.length()));
                            }
                        }, index, index + length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        ss.setSpan(new ForegroundColorSpan(Color.parseColor("#4090DB")), index, index + length, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                    }
                }
            }
        }

        ((TextView) rowView.findViewById(R.id.txt_txt)).setText(ss);


        ((TextView) rowView.findViewById(R.id.txt_txt)).setMovementMethod(LinkMovementMethod.getInstance());

        ((TextView) rowView.findViewById(R.id.past_time_txt)).setText(App.getShortTimeAgo(c.getDate()));

        // The saved user is deserialized from the "user" preference each time a row is bound, and
        // is only read later, inside the delayed visibility check.
        final User user = new Gson().fromJson(App.sharedPreferences.getString("user", ""), new TypeToken<User>() {
        }.getType());

        // This scroller is the same view that the delete dialog hides and shows around the
        // request.
        final ObservableHorizontalScrollView scroll = (ObservableHorizontalScrollView) rowView.findViewById(R.id.scroll);
        // A recycled row may still be swiped open for its previous comment.
        scroll.scrollTo(0, 0);

        final TextView delete = (TextView) rowView.findViewById(R.id.delete);
        // The delete button's visibility is decided 500 ms later, by comparing the comment's user
        // ID with the saved user's ID using equals.
        delete.postDelayed(new Runnable() {
            @Override
            public void run() {

                if (c.getUserID().equals(user.getIDUser())) {
                    delete.setVisibility(View.VISIBLE);
                } else {
                    delete.setVisibility(View.GONE);
                }
            }
        }, 500L);

        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                final AlertDialog alertDialog = new AlertDialog.Builder(context).create();
                alertDialog.setMessage("Are you sure you want to delete this comment?");
                alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, "Yes",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                alertDialog.dismiss();
                                scroll.smoothScrollTo(0, 0);
                                // The row's scroller is hidden while the request runs and shown
                                // again on any reply or failure. Only an "ok" reply removes the
                                // comment.
                                scroll.setVisibility(View.GONE);
                                // The video and comment IDs are read from the list at confirm
                                // time. The request runs without a progress indicator.
                                new WebExecutor((SuperActivity) context,
                                        new SetRemoveVideoComment(objects
                                                .get(position).getVideoID(),
                                                objects.get(position).getID()),
                                        new OnComplete<String>() {
                                            @Override
                                            public void complete(String result) {
                                                scroll.setVisibility(View.VISIBLE);
                                                if ("ok".equals(result)) {
                                                    // The item is removed from the shared list here, and
                                                    // then the subclass's remove hook is called with the
                                                    // same position, so it must not remove that entry
                                                    // from this list again.
                                                    objects.remove(position);
                                                    remove(position);
                                                    notifyDataSetChanged();
                                                }

                                            }
                                        }).showProgress(false).onError(new OnError() {
                                            @Override
                                            public void error(String message) {
                                                scroll.setVisibility(View.VISIBLE);
                                                ((SuperActivity) context).showToast(message);
                                            }
                                        }).execute();
                            }
                        });
                // "No" only closes the dialog; the row's scroll position is left as it is.
                alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "No",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                alertDialog.dismiss();
                            }
                        });
                alertDialog.show();


            }
        });


        return rowView;
    }

    /**
     * Called after a successful deletion, with the position the deleted comment held.
     */
    public abstract void remove(int position);

    /**
     * Receives the hashtag text without '#'.
     */
    public abstract void selectHash(String hashTag);

    /**
     * Receives the mentioned name without '@'.
     */
    public abstract void selectUser(String userName);

    /**
     * Base class for tag spans. Its empty onClick is overridden by each anonymous span. Its
     * drawing keeps the link styling from super but turns off the underline, and the separate
     * colour span sets the colour.
     */
    private class MyClickableSpan extends ClickableSpan {
        @Override
        public void onClick(View widget) {

        }

        @Override
        public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            ds.setUnderlineText(false); // set to false to remove underline
        }
    }
}
