/*
 * Shows an action menu for one video or one user profile and carries out the chosen action through
 * the web layer. onCreate reads the signed-in user from shared preferences, sizes three text
 * buttons from the screen size, wires their clicks, and then relabels or hides buttons based on
 * the "from" extra and on whether the "userId" extra matches the signed-in user. Successful block,
 * delete and edit actions finish with RESULT_OK so the caller can refresh. The edit path goes
 * through AddCaptionActivity and returns through onActivityResult with request code 1. Tapping
 * Cancel or the background closes the menu with no transition.
 */
package activities;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selrelix.nailedat.App;
import com.selrelix.nailedat.BaseActivity;
import com.selrelix.nailedat.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obmevia.library.model.web.OnComplete;
import com.obmevia.library.model.web.WebExecutor;
import com.obmevia.library.utils.UIUtils;

import objects.User;
import objects.VideoObject;

import web.SetUserBlock;
import web.roulette.SetHideRouletteVideo;
import web.video.SetHideVideo;
import web.video.SetNewAbuseReport;

public class MoreActivity extends BaseActivity {


    /**
     * Signed-in user decoded from the JSON stored under the "user" preference. Its id decides
     * whether the menu offers owner actions or a report.
     */
    User user;
    /**
     * True when the menu was opened from "private" or "private_roulete". The confirmed delete then
     * calls SetHideRouletteVideo instead of SetHideVideo.
     */
    boolean is_private = false;
    /**
     * Passed to AddCaptionActivity as its "from" extra: "edit_roulette" for private sources,
     * "edit" otherwise. It is set at the end of onCreate, after the listener is registered, which
     * works because the listener reads it only when tapped.
     */
    String  from;
    /**
     * Set only for "private_roulete". It hides the delete button and its separator even for the
     * owner.
     */
    boolean is_private_roulete = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        setContentView(R.layout.activity_more);
        // The regular font is applied to the whole tree first. Each button then overrides it with
        // the semibold face below.
        UIUtils.applyCustomFont(findViewById(R.id.warp_all), Typeface.createFromAsset(getAssets(), "fonts/OpenSans-Regular.ttf"));


        // A user must be saved under "user", because every owner check below calls getIDUser on
        // this object.
        user = new Gson().fromJson(App.sharedPreferences.getString("user",""), new TypeToken<User>(){}.getType());

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams((int) (App.screenWidth   * 0.9515), LinearLayout.LayoutParams.WRAP_CONTENT);


        TextView edit_txt = (TextView) findViewById(R.id.edit_txt);
        // Sizes are fractions of the screen. On a 1080×1920 screen the text is 1920 × 0.024 =
        // 46.08 px, and the button is (int)(1080 × 0.9515) = 1027 px wide by (int)(1920 × 0.075) =
        // 144 px high.
        edit_txt.setTextSize(TypedValue.COMPLEX_UNIT_PX,(float) (App.screenHeight * 0.024));
        edit_txt.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/OpenSans-Semibold.ttf"));
        layoutParams = new LinearLayout.LayoutParams((int) (App.screenWidth   * 0.9515),(int) (App.screenHeight   * 0.075) );
        layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
        edit_txt.setLayoutParams(layoutParams);
        edit_txt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The video's owner edits it and anyone else reports it. The check runs at tap
                // time against the "userId" extra, the same test that picks the label at the end
                // of onCreate.
                if(user.getIDUser().equals(getIntent().getStringExtra("userId"))){
                    VideoObject object;
                    object = (VideoObject) getIntent().getSerializableExtra("object");

                    // Request code 1 is what onActivityResult checks to close this menu after a
                    // successful edit.
                    startActivityForResult(new Intent(MoreActivity.this,AddCaptionActivity.class)
                            .putExtra("from",from)
                            .putExtra("videoId",getIntent().getStringExtra("videoId"))
                            .putExtra("object",object),1);


                }else {
                    // The service answers "ok" on success. Any other text is shown as a toast.
                    new WebExecutor(MoreActivity.this,new SetNewAbuseReport( getIntent().getStringExtra("videoId")), new OnComplete<String>() {
                        @Override
                        public void complete(String result) {

                            if (result.equals("ok")){
                                // The menu finishes only after the user dismisses this
                                // confirmation, and it sets no result, so the caller gets
                                // RESULT_CANCELED.
                                new AlertDialog.Builder(MoreActivity.this).setMessage("Your report has been sent").setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                        finish();
                                    }
                                }).create().show();

                            }else {
                                showToast(result);
                            }
                        }
                    }).showProgress(false).execute();
                }
            }
        });

        TextView delete_txt = (TextView) findViewById(R.id.delete_txt);
        delete_txt.setTextSize(TypedValue.COMPLEX_UNIT_PX,(float) (App.screenHeight * 0.024));
        delete_txt.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/OpenSans-Semibold.ttf"));
        layoutParams = new LinearLayout.LayoutParams((int) (App.screenWidth   * 0.9515),(int) (App.screenHeight   * 0.075) );
        layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
        delete_txt.setLayoutParams(layoutParams);
        delete_txt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // On a profile the button blocks the user at once with no confirmation. On a video
                // it asks first.
                if (getIntent().getStringExtra("from").equals("userProfil")){
                    new WebExecutor(MoreActivity.this,new SetUserBlock( getIntent().getStringExtra("userId")), new OnComplete<String>() {
                        @Override
                        public void complete(String result) {

                            if (result.equals("ok")){
                                setResult(RESULT_OK);
                                finish();
                            }else {
                                showToast(result);
                            }
                        }
                    }).showProgress(false).execute();
                }else {

                    AlertDialog dialog = new AlertDialog.Builder(MoreActivity.this).create();
                    dialog.setMessage("Are you sure you want delete this video?");
                    // Delete is bound to the negative button and Cancel to the positive one. Their
                    // on-screen positions follow the dialog's button order, not the labels.
                    dialog.setButton(DialogInterface.BUTTON_NEGATIVE, "Delete", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();


                            // Private and private-roulette videos are hidden through the roulette
                            // endpoint and all others through the plain video endpoint. Both paths
                            // handle the result the same way.
                            if (is_private){
                                new WebExecutor(MoreActivity.this,new SetHideRouletteVideo( getIntent().getStringExtra("videoId")), new OnComplete<String>() {
                                    @Override
                                    public void complete(String result) {

                                        if (result.equals("ok")){
                                            Intent intent = new Intent();
                                            // The caller gets back the list position it passed in
                                            // "position" so it can drop that row. If none was
                                            // passed, 0 is returned.
                                            intent.putExtra("positionToDelete",getIntent().getIntExtra("position",0));
                                            setResult(RESULT_OK,intent);
                                            finish();
                                        }else {
                                            showToast(result);
                                        }
                                    }
                                }).showProgress(false).execute();
                            }else {
                                new WebExecutor(MoreActivity.this, new SetHideVideo(getIntent().getStringExtra("videoId")), new OnComplete<String>() {
                                    @Override
                                    public void complete(String result) {

                                        if (result.equals("ok")) {
                                            Intent intent = new Intent();
                                            intent.putExtra("positionToDelete", getIntent().getIntExtra("position", 0));
                                            setResult(RESULT_OK, intent);
                                            finish();
                                        } else {
                                            showToast(result);
                                        }
                                    }
                                }).showProgress(false).execute();
                            }

                        }
                    });

                    dialog.setButton(DialogInterface.BUTTON_POSITIVE, "Cancel", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });

                    dialog.show();
                }

            }
        });

        TextView  cancel_txt = (TextView) findViewById(R.id.cancel_txt);
        cancel_txt.setTextSize(TypedValue.COMPLEX_UNIT_PX,(float) (App.screenHeight * 0.024));
        cancel_txt.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/OpenSans-Semibold.ttf"));
        layoutParams = new LinearLayout.LayoutParams((int) (App.screenWidth   * 0.9515),(int) (App.screenHeight   * 0.075) );
        layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
        // Only Cancel gets vertical margins, which separate it from the other two. On a 1920 px
        // screen that is (int)(1920 × 0.02) = 38 px above and below.
        layoutParams.setMargins(0,(int) (App.screenHeight   * 0.02),0,(int) (App.screenHeight   * 0.02));
        cancel_txt.setLayoutParams(layoutParams);
        cancel_txt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });



        // A tap on the outer layout closes the menu like Cancel. Taps on the buttons go to their
        // own listeners instead.
        findViewById(R.id.warp_all).setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // These mode checks call equals on the "from" extra, so every caller must supply it.
        if (getIntent().getStringExtra("from").equals("private_roulete")){
            is_private_roulete = true;
        }

        // Private sources turn the owner's edit action into "Set to public".
        if (getIntent().getStringExtra("from").equals("private") || getIntent().getStringExtra("from").equals("private_roulete")  ){
            edit_txt.setText("Set to public");
            from = "edit_roulette";
            is_private = true;
        }
        else{
            from = "edit";
        }

        // A profile menu shows only Block User. On a video viewed by someone else, only the report
        // entry stays. The owner keeps both edit and delete, unless the video is private roulette,
        // where delete is hidden too.
        if (getIntent().getStringExtra("from").equals("userProfil")){
            delete_txt.setText("Block User");
            edit_txt.setVisibility(View.GONE);
            findViewById(R.id.v).setVisibility(View.GONE);
        }else {
            if (!user.getIDUser().equals(getIntent().getStringExtra("userId"))){
                delete_txt.setVisibility(View.GONE);
                findViewById(R.id.v).setVisibility(View.GONE);
                edit_txt.setText("Set Report");
            }

            if(is_private_roulete){
                delete_txt.setVisibility(View.GONE);
                findViewById(R.id.v).setVisibility(View.GONE);
            }
        }
    }

    /**
     * Finishes with no exit animation and sets no result. Cancel and the background tap both use
     * this.
     */
    @Override
    public void onBackPressed() {
        finish();
        overridePendingTransition(0,0);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Forwards a successful edit to this menu's caller as RESULT_OK with no data and closes
        // the menu. Any other result leaves the menu open.
        if (requestCode == 1 && resultCode == RESULT_OK){
            setResult(RESULT_OK);
            finish();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
