package activities;

import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.selrelix.nailedat.App;
import com.selrelix.nailedat.BaseActivity;
import com.selrelix.nailedat.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obmevia.library.model.web.OnComplete;
import com.obmevia.library.model.web.WebExecutor;
import com.obmevia.library.utils.StorageUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.regex.Pattern;

import objects.User;
import objects.Users;
import objects.VideoObject;

import web.followers.GetFollowersList;
import web.roulette.SetRouletteVideoFile;
import web.video.SetNewVideoFromRoulette;
import web.video.SetVideoExtraData;

/**
 * Caption screen for a new video, a roulette mission video, or an owner's edit. The first #word of
 * the caption is the trend, and @nicks are tagged when they match one of the user's followers.
 */
public class AddCaptionActivity extends BaseActivity {

    EditText caption_ed;
    CheckBox once_cb;
    String from, rouletteID;
    VideoObject object;
    User user;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_caption);

        user = new Gson().fromJson(App.sharedPreferences.getString("user", ""), new TypeToken<User>() {
        }.getType());
        from = getIntent().getStringExtra("from");
        rouletteID = getIntent().getStringExtra("rouletteID") == null ? "" : getIntent().getStringExtra("rouletteID");
        object = (VideoObject) getIntent().getSerializableExtra("object");

        caption_ed = (EditText) findViewById(R.id.caption_ed);
        caption_ed.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (App.screenHeight * 0.025));
        caption_ed.setPadding((int) (App.screenWidth * 0.05), (int) (App.screenHeight * 0.02), (int) (App.screenWidth * 0.05), 0);
        // A new video starts with its tag (or the challenge's trend); an edit starts with the caption as shown in the feed.
        String tag = getIntent().getStringExtra("tag");
        if (tag == null || tag.length() == 0)
            tag = getIntent().getStringExtra("trend");
        if (object != null)
            caption_ed.setText((object.getTrend() != null && object.getTrend().length() > 0 ? "#" + object.getTrend() + " " : "") + (object.getText() == null ? "" : object.getText()));
        else if (tag != null && tag.length() > 0)
            caption_ed.setText("#" + tag + " ");
        caption_ed.setSelection(caption_ed.length());

        // A roulette mission video has no caption yet (it gets one when set to public); it may be play-once.
        once_cb = (CheckBox) findViewById(R.id.once_cb);
        if (rouletteID.length() > 0)
            caption_ed.setVisibility(View.GONE);
        else
            once_cb.setVisibility(View.GONE);

        Button btn_next = (Button) findViewById(R.id.btn_next);
        RelativeLayout.LayoutParams layoutParams2 = new RelativeLayout.LayoutParams(App.screenWidth, (int) (0.095 * App.screenHeight));
        layoutParams2.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        btn_next.setLayoutParams(layoutParams2);
        btn_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (rouletteID.length() > 0)
                    registerRoulette();
                else
                    next();
            }
        });
    }

    /**
     * Splits the caption into trend (first #word, without '#'), text (the rest) and @nicks, then
     * resolves the nicks to user ids through the followers list before publishing.
     */
    void next() {
        String caption = caption_ed.getText().toString().trim();
        String trend = "";
        final ArrayList<String> nicks = new ArrayList<String>();
        for (String w : caption.split("\\s+")) {
            if (w.startsWith("#") && w.length() > 1 && trend.length() == 0)
                trend = w.substring(1);
            if (w.startsWith("@") && w.length() > 1 && !nicks.contains(w.substring(1)))
                nicks.add(w.substring(1));
        }
        final String finalTrend = trend;
        final String text = trend.length() > 0 ? caption.replaceFirst(Pattern.quote("#" + trend), "").trim() : caption;
        if (nicks.isEmpty()) {
            publish(text, trend, "", "");
            return;
        }
        new WebExecutor(this, new GetFollowersList("", user.getIDUser()), new OnComplete<String>() {
            @Override
            public void complete(String result) {
                ArrayList<Users> users = new Gson().fromJson(result, new TypeToken<ArrayList<Users>>() {
                }.getType());
                String names = "", ids = "";
                for (Users u : users) {
                    if (nicks.contains(u.getUserNickName())) {
                        names += (names.length() > 0 ? "," : "") + u.getUserNickName();
                        ids += (ids.length() > 0 ? "," : "") + u.getUserID();
                    }
                }
                publish(text, finalTrend, names, ids);
            }
        }).showProgress(true).execute();
    }

    void publish(String text, String trend, String names, String ids) {
        String videoId = getIntent().getStringExtra("videoId");
        OnComplete<String> saved = new OnComplete<String>() {
            @Override
            public void complete(String result) {
                if (result.equals("ok")) {
                    setResult(RESULT_OK);
                    finish();
                } else {
                    showToast(result);
                }
            }
        };
        if ("edit".equals(from)) {
            // Challenges are kept as they are: an edit sends none.
            new WebExecutor(this, new SetVideoExtraData(object == null ? null : object.getSubID(), videoId, trend, text, names, ids, "", "", null), saved).showProgress(true).execute();
        } else if ("edit_roulette".equals(from)) {
            // Here videoId is the roulette's id (MoreActivity passes the id it was given).
            new WebExecutor(this, new SetNewVideoFromRoulette(videoId, text, trend, names, ids), saved).showProgress(true).execute();
        } else {
            startActivity(new Intent(this, SelectFriendsActivity.class)
                    .putExtra("text", text).putExtra("userTagsList", names).putExtra("userTagsListIDS", ids)
                    .putExtra("firstImg", firstImg().getAbsolutePath())
                    .putExtra("videoId", videoId).putExtra("subId", getIntent().getStringExtra("subId"))
                    .putExtra("trend", trend).putExtra("path", getIntent().getStringExtra("path")));
        }
    }

    /**
     * Sends the local mission video with its thumbnail, then goes home.
     */
    void registerRoulette() {
        new WebExecutor(this, new SetRouletteVideoFile(rouletteID, getIntent().getStringExtra("duration"), once_cb.isChecked(), firstImg(), new File(getIntent().getStringExtra("path"))), new OnComplete<String>() {
            @Override
            public void complete(String result) {
                if (result.equals("ok")) {
                    startActivity(new Intent(AddCaptionActivity.this, HomeActivity.class));
                    finishAffinity();
                } else {
                    showToast(result);
                }
            }
        }).showProgress(true).execute();
    }

    /**
     * Writes the video's first frame as a JPEG into the app dir; a blank image when no frame can be
     * decoded, so the file always exists.
     */
    File firstImg() {
        File f = new File(StorageUtils.getAppDir(), "first_img.jpg");
        Bitmap b = null;
        try {
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            retriever.setDataSource(getIntent().getStringExtra("path"));
            b = retriever.getFrameAtTime();
            retriever.release();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (b == null)
            b = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
        try {
            FileOutputStream out = new FileOutputStream(f);
            b.compress(Bitmap.CompressFormat.JPEG, 90, out);
            out.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return f;
    }
}
