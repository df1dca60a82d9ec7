/*
 * Lets the user pick followers to challenge after a video, then uploads the video's extra data.
 * onCreate sizes the views from the screen dimensions, wires up the search box, the cancel text
 * and the next button, and calls load. load asks the server for followers matching the search text
 * and rebuilds the list adapter. Picks survive a new search because id and name hold
 * comma-terminated lists of users chosen earlier: they are merged in from the adapter before each
 * reload and used afterwards to mark rows as chosen. Both cancel and next send SetVideoExtraData
 * built from the intent's extras and, on "ok", open HomeActivity and call finishAffinity; cancel
 * sends empty challenge lists.
 */
package activities;

import adapter.FriendAdapter;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selrelix.nailedat.App;
import com.selrelix.nailedat.BaseActivity;
import com.selrelix.nailedat.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obmevia.library.model.web.OnComplete;
import com.obmevia.library.model.web.WebExecutor;
import com.obmevia.library.utils.UIUtils;

import java.io.File;
import java.util.ArrayList;

import objects.User;
import objects.Users;

import web.followers.GetFollowersList;
import web.video.SetVideoExtraData;

public class SelectFriendsActivity extends BaseActivity {
    /**
     * Shown while SetVideoExtraData runs and dismissed in its completion callback, whatever the
     * result.
     */
    ProgressDialog progressDialog;
    ListView list;
    EditText search_ed;
    ImageView btn;

    FriendAdapter adapter;
    User user;
    /**
     * Static, so every instance shares it; onCreate resets it to 0, and each click in the list
     * sets it to the number of comma-separated entries in name_txt.
     */
    public static int count = 0;
      /**
       * Scratch layout params, rebuilt for each view they are applied to, including on every
       * global layout pass.
       */
      LinearLayout.LayoutParams layoutParams;
    RelativeLayout.LayoutParams layoutParams2;
    /**
     * IDs picked in earlier searches, each followed by a comma, for example "12,5,"; matching is
     * done as ","+id so every entry sits between two commas.
     */
    String id="";
    TextView name_txt;
    /**
     * Nicknames kept in the same order as id and removed by the same whole-entry matching.
     */
    String name="";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

       setContentView(R.layout.activity_select_friends);
        UIUtils.applyCustomFont(findViewById(R.id.warp_all), Typeface.createFromAsset(this.getAssets(), "fonts/OpenSans-Regular.ttf"));


        // load reads user.getIDUser(), so a stored user must exist under the "user" key before
        // this screen opens.
        user = new Gson().fromJson(App.sharedPreferences.getString("user", ""), new TypeToken<User>() {
        }.getType());

        setStr("Successfully Completed");
        setStrTitle("Finishing");
        progressDialog = new ProgressDialog(SelectFriendsActivity.this);
        progressDialog.setMessage("Successfully Completed");
        progressDialog.setTitle("Finishing");
        // Each new instance starts with no carried picks.
        id="";name="";
        name_txt=(TextView)findViewById(R.id.name_txt);
        // Sizes here are fractions of the screen; on a 1920 px tall screen this text is 1920 ×
        // 0.022 = 42.24 px.
        name_txt.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (App.screenHeight * 0.022));
        name_txt.setPadding((int) (App.screenWidth * 0.052), (int) (App.screenHeight * 0.008), 0, (int) (App.screenHeight * 0.008));
        name_txt.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/OpenSans-Semibold.ttf"));

        TextView cancle_txt = (TextView) findViewById(R.id.cancle_txt);
        cancle_txt.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (App.screenHeight * 0.025));
        cancle_txt.setPadding(0, (int) (App.screenHeight * 0.044), 0, 0);
        cancle_txt.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/OpenSans-Semibold.ttf"));
        cancle_txt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String videoId = getIntent().getStringExtra("videoId");
                String trend = getIntent().getStringExtra("trend");
                String text = getIntent().getStringExtra("text");
                String userTagsList = getIntent().getStringExtra("userTagsList");
                String userTagsListIDS = getIntent().getStringExtra("userTagsListIDS");
                String challengedUserList ="";
                String challengedUserListIDS ="" ;
                // new File throws if the "firstImg" extra is absent, so both upload paths require
                // it.
                File imageFile = new File(getIntent().getStringExtra("firstImg"));

                String subId = getIntent().getStringExtra("subId");

                progressDialog.show();

                new WebExecutor(SelectFriendsActivity.this, new SetVideoExtraData(subId, videoId, trend, text, userTagsList, userTagsListIDS, challengedUserList, challengedUserListIDS, imageFile), new OnComplete<String>() {
                    @Override
                    public void complete(String result) {
                        progressDialog.dismiss();
                        // Any reply other than "ok" is treated as an error message and shown as a
                        // toast.
                        if (result.equals("ok")) {
                            // finishAffinity closes this activity and those below it with the same
                            // affinity before HomeActivity is started.
                            finishAffinity();
                            startActivity(new Intent(SelectFriendsActivity.this, HomeActivity.class)
                                            .putExtra("from", "afterVideo")
                                            .putExtra("path",getIntent().getStringExtra("path")).putExtra("trend", trend)
                            );
                        } else {
                            showToast(result);
                        }
                    }
                }).showProgress(false).execute();
            }
        });

        RelativeLayout search_box = (RelativeLayout) findViewById(R.id.search_box);
        layoutParams = new LinearLayout.LayoutParams((int) (App.screenWidth * 0.7694), (int) (App.screenHeight * 0.0421));
        layoutParams.setMargins((int) (App.screenWidth * 0.0389), (int) (App.screenHeight * 0.047), 0, (int) (App.screenHeight * 0.0163));
        search_box.setLayoutParams(layoutParams);
        layoutParams2 = new RelativeLayout.LayoutParams((int) (App.screenWidth * 0.03611), (int) (App.screenWidth * 0.03611));
        layoutParams2.addRule(RelativeLayout.CENTER_IN_PARENT);
        ImageView search_icon = (ImageView) findViewById(R.id.search_icon);

        search_icon.setLayoutParams(layoutParams2);

        layoutParams2 = new RelativeLayout.LayoutParams((int) (App.screenWidth * 0.0933), RelativeLayout.LayoutParams.MATCH_PARENT);
        layoutParams2.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        ((RelativeLayout) findViewById(R.id.warp_search_img)).setLayoutParams(layoutParams2);
        ((RelativeLayout) findViewById(R.id.warp_search_img)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        layoutParams2 = new RelativeLayout.LayoutParams((int) (App.screenWidth * 0.0462), (int) (App.screenWidth * 0.0462));
        layoutParams2.addRule(RelativeLayout.CENTER_IN_PARENT);
        ImageView delete_icon = (ImageView) findViewById(R.id.delete_icon);
        delete_icon.setLayoutParams(layoutParams2);

        layoutParams2 = new RelativeLayout.LayoutParams((int) (App.screenWidth * 0.0933), RelativeLayout.LayoutParams.MATCH_PARENT);
        layoutParams2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        ((RelativeLayout) findViewById(R.id.warp_delete_img)).setLayoutParams(layoutParams2);
        ((RelativeLayout) findViewById(R.id.warp_delete_img)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the text fires afterTextChanged, which saves the current picks and
                // reloads the unfiltered list.
                search_ed.setText("");
            }
        });

        search_ed = (EditText) findViewById(R.id.search_ed);
        search_ed.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (App.screenHeight * 0.024));
        search_ed.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Keep the current selection before the list is reloaded for the new search text;
                // before the first list has come there is none. IDs are matched whole, between
                // commas, so 2 is not taken for the tail of 12; an empty one is never added.
                if(adapter!=null){
                    // Names are read at the same index as IDs, so the two adapter strings are
                    // treated as parallel lists.
                    String[] arr=adapter.getUserIdies().split(",");
                    String[] arrName=adapter.getUserNames().split(",");
                    for(int i=0;i<arr.length;i++){
                        if(arr[i].length()>0&&!(","+id).contains(","+arr[i]+",")){
                            id=id+arr[i]+",";
                            name=name+arrName[i]+",";
                        }
                    }
                }
                // Reloading replaces the adapter, so the merge above must run first or the current
                // picks would be lost.
                load();
            }
        });


        TextView txt = (TextView) findViewById(R.id.txt);
        txt.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (App.screenHeight * 0.022));
        txt.setPadding(0, (int) (App.screenHeight * 0.012), 0, (int) (App.screenHeight * 0.012));
        txt.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/OpenSans-Bold.ttf"));

        btn = (ImageView) findViewById(R.id.btn);
        layoutParams = new LinearLayout.LayoutParams(App.screenWidth, (int) (App.screenHeight * 0.0928));
        btn.setLayoutParams(layoutParams);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String subId = getIntent().getStringExtra("subId");
                String videoId = getIntent().getStringExtra("videoId");
                String trend = getIntent().getStringExtra("trend");
                String text = getIntent().getStringExtra("text");
                String userTagsList = getIntent().getStringExtra("userTagsList");
                String userTagsListIDS = getIntent().getStringExtra("userTagsListIDS");
                // The challenged names and IDs are the picks carried from earlier searches plus
                // those of the latest load; the images come from the latest load only.
                String challengedUserList = (name + adapter.getUserNames()).replaceAll(",$", "");
                String challengedUserListIDS = (id + adapter.getUserIdies()).replaceAll(",$", "");
                // Declared final so the completion callback can read it after the click handler
                // returns.
                final String userImage=adapter.getUserImages();
                File imageFile = new File(getIntent().getStringExtra("firstImg"));

                progressDialog.show();

                new WebExecutor(SelectFriendsActivity.this, new SetVideoExtraData(subId, videoId, trend, text, userTagsList, userTagsListIDS, challengedUserList, challengedUserListIDS, imageFile), new OnComplete<String>() {
                    @Override
                    public void complete(String result) {
                        progressDialog.dismiss();
                        if (result.equals("ok")) {
                            startActivity(new Intent(SelectFriendsActivity.this, HomeActivity.class)
                                            .putExtra("from", "afterVideo")
                                            .putExtra("path",getIntent().getStringExtra("path"))
                                            .putExtra("images",userImage)
                                            .putExtra("trend", trend)
                            );
                           // Here HomeActivity is started before finishAffinity runs, with the
                           // latest load's images passed as the "images" extra.
                           finishAffinity();
                        } else {
                            showToast(result);
                        }
                    }
                }).showProgress(false).execute();
            }
        });

        list = (ListView) findViewById(R.id.list);
        layoutParams = new LinearLayout.LayoutParams(App.screenWidth, LinearLayout.LayoutParams.MATCH_PARENT);
        layoutParams.setMargins(0, 0, 0, (int) (App.screenHeight * 0.139));
        list.setLayoutParams(layoutParams);
        // The content root's visible frame is compared against the full screen height to detect
        // the keyboard.
        root = (ViewGroup) findViewById(android.R.id.content);

        // Move the bottom bar and the list above the soft keyboard while it is shown
        root.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect r = new Rect();
                root.getWindowVisibleDisplayFrame(r);
                // With a 1920 px screen and r.bottom at 1200, keyboardHeight is 720. The bottom
                // bar is 266 px tall (1920 × 0.139) and is lifted by 720, and the list's bottom
                // margin becomes 266 + 720 = 986.
                if (r.bottom < App.screenHeight) {
                    int keyboardHeight = App.screenHeight - r.bottom;
                    layoutParams2 = new RelativeLayout.LayoutParams(App.screenWidth, (int) (App.screenHeight * 0.139));
                    layoutParams2.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                    layoutParams2.setMargins(0, 0, 0, keyboardHeight);
                    ((LinearLayout) findViewById(R.id.warp_bottom)).setLayoutParams(layoutParams2);

                    layoutParams = new LinearLayout.LayoutParams(App.screenWidth, LinearLayout.LayoutParams.MATCH_PARENT);
                    layoutParams.setMargins(0, 0, 0, (int) (App.screenHeight * 0.139) + keyboardHeight);
                    list.setLayoutParams(layoutParams);
                } else {
                    layoutParams2 = new RelativeLayout.LayoutParams(App.screenWidth, (int) (App.screenHeight * 0.139));
                    layoutParams2.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

                    ((LinearLayout) findViewById(R.id.warp_bottom)).setLayoutParams(layoutParams2);

                    layoutParams = new LinearLayout.LayoutParams(App.screenWidth, LinearLayout.LayoutParams.MATCH_PARENT);
                    layoutParams.setMargins(0, 0, 0, (int) (App.screenHeight * 0.139));
                    list.setLayoutParams(layoutParams);

                }
            }
        });

        count = 0;
        load();
    }

    /**
     * Each call sends the current search text with the user's ID and, on reply, replaces the
     * adapter, discarding the previous adapter's selection state.
     */
    public void load() {

        new WebExecutor(this, new GetFollowersList(search_ed.getText().toString(), user.getIDUser()), new OnComplete<String>() {
            @Override
            public void complete(String result) {

                // The reply is parsed as a JSON array of Users; an empty array gives an empty
                // list.
                ArrayList<Users> users = new Gson().fromJson(result, new TypeToken<ArrayList<Users>>() {
                }.getType());

                for (int i = 0; i < users.size(); i++) {
                    // A row is marked chosen if its ID appears whole in the carried list, so a
                    // carried "12," does not mark user 2.
                    if ((","+id).contains(","+users.get(i).getUserID()+",")){
                        users.get(i).setChoose(true);
                    }

                }

                    // Until a row is clicked, the header shows only the names carried from earlier
                    // searches.
                    name_txt.setText(name);
                adapter = new FriendAdapter(SelectFriendsActivity.this, 0, users, "friends") {
                    @Override
                    public void click(Users object) {

                        // The button turns gray only when neither the carried names nor the
                        // adapter's names contain anything, and purple otherwise.
                        if ((adapter.getUserNames()+name).equals("")) {
                            btn.setBackground(getResources().getDrawable(R.drawable.next_button_gray));
                        } else {
                            btn.setBackground(getResources().getDrawable(R.drawable.next_button_purple));
                        }

                        // A user deselected here is removed from the carried lists as well.
                        // Otherwise the next load would mark that user as chosen again. Entries
                        // are matched whole after a leading comma, so removing 2 leaves 12.
                        if(!object.isChoose()){
                            if((","+id).contains(","+object.getUserID()+",")){
                                // With id "12,2,5," and user 2 deselected, ",12,2,5," becomes
                                // ",12,5," and substring(1) leaves "12,5,". replace removes every
                                // occurrence, but the merge never adds duplicates.
                                id=(","+id).replace(","+object.getUserID()+",",",").substring(1);
                               name=(","+name).replace(","+object.getUserNickName()+",",",").substring(1);

                           }
                       }

                      // The header combines carried names with the current adapter's names; with
                      // name "Ann," and adapter names "Bob,", it shows "Ann,Bob,".
                      name_txt.setText(name + adapter.getUserNames());


                             String[] arr=  name_txt.getText().toString().split(",");
                        // split drops trailing empty strings, so "Ann,Bob," gives 2; an empty text
                        // still gives an array of length 1.
                        count=arr.length;


                    }
                };
                list.setAdapter(adapter);
            }
        }).showProgress(false).execute();

    }

    @Override
    public void onBackPressed() {
        // Back navigation uses the default behavior and sends no upload.
        super.onBackPressed();

    }
}
