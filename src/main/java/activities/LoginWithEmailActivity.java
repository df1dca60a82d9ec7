/*
 * Runs email/password sign-in. Views are sized from App.screenWidth and App.screenHeight. Two text
 * watchers paint the next button purple only while both fields are non-empty. Next runs checkValid
 * and disables the button, then sends SignIn. After that it treats a non-empty stored
 * "accessToken" as success and fetches the user details, which it saves as JSON before opening the
 * home screen. Failures show the server text and re-enable the button. A global layout listener
 * lifts the button by the keyboard height, and isEmailValid is a standalone static format check.
 */
package activities;

import android.content.Intent;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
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

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import objects.User;

import web.GetUserDetails;
import web.SignIn;

public class LoginWithEmailActivity extends BaseActivity {
    Button btn_next;
    LinearLayout.LayoutParams layoutParams;
    EditText email_ed, password_ed;
    RelativeLayout.LayoutParams layoutParams2;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow()
                .setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_login_with_email);
        UIUtils.applyCustomFont(findViewById(R.id.warp_all),
                Typeface.createFromAsset(getAssets(), "fonts/OpenSans-Regular.ttf"));
        ImageView back = (ImageView) findViewById(R.id.back);
        layoutParams2=new RelativeLayout.LayoutParams(App.screenWidth, App.screenHeight);
        // A negative top margin pulls the background up by 7.9% of the height, 151 px on a 1920 px
        // screen.
        layoutParams2.setMargins(0,-(int)(App.screenHeight*0.079),0,0);
        back.setLayoutParams(layoutParams2);
        ImageView logo = (ImageView) findViewById(R.id.logo);
        layoutParams2 = new RelativeLayout.LayoutParams((int) (App.screenWidth * 0.19), (int) (App.screenHeight * 0.144));
        layoutParams2.addRule(RelativeLayout.CENTER_HORIZONTAL);
        layoutParams2.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        layoutParams2.setMargins(0, (int) (App.screenHeight * 0.065), 0, 0);
        logo.setLayoutParams(layoutParams2);
        LinearLayout button_ll=(LinearLayout)findViewById(R.id.button_ll);
        layoutParams2 = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, (int) (App.screenHeight * 0.740));
        // The block is 74% of the height and starts 25.9% down, 1420 px at 497 px on a 1920 px
        // screen.
        layoutParams2.setMargins(0, (int) (App.screenHeight * 0.259), 0, 0);
        button_ll.setLayoutParams(layoutParams2);
        TextView login_with_email_txt=(TextView)findViewById(R.id.login_with_email_txt);
        login_with_email_txt.setTextSize(TypedValue.COMPLEX_UNIT_PX,(float) (App.screenHeight * 0.025));
        login_with_email_txt.setPadding(0,(int) (App.screenHeight * 0.02),0,(int) (App.screenHeight * 0.02));
        login_with_email_txt.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/OpenSans-Semibold.ttf"));
        // This single instance is set on both email_ed and warp_password, so changing it resizes
        // both.
        layoutParams = new LinearLayout.LayoutParams((int)(0.880*App.screenWidth),(int)(0.074*App.screenHeight));
        layoutParams.setMargins(0, 0, 0, (int)(0.027*App.screenHeight));
        layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
       email_ed=(EditText) findViewById(R.id.email_ed);
        email_ed.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (App.screenHeight * 0.025));
        // Left padding is 12% of the width, 129 px on a 1080 px screen.
        email_ed.setPadding((int)(App.screenWidth*0.12),0,0,0);
        email_ed.setLayoutParams(layoutParams);
        email_ed.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Both watchers test both fields, so the colour is right whichever field changes
                // last.
                if (email_ed.length() > 0 && password_ed.length() > 0) {
                    btn_next.setBackground(getResources().getDrawable(R.drawable.next_button_purple));
                } else {
                    btn_next.setBackground(getResources().getDrawable(R.drawable.next_button_gray));
                }
            }
        });
        // Assigned after the email watcher is registered; that watcher reads it only when text
        // changes.
        password_ed=(EditText) findViewById(R.id.password_ed);
        password_ed.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (App.screenHeight * 0.025));
        password_ed.setPadding((int) (App.screenWidth * 0.12),0,0,0);
        password_ed.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (email_ed.length() > 0 && password_ed.length() > 0) {
                    btn_next.setBackground(getResources().getDrawable(R.drawable.next_button_purple));
                } else {
                    btn_next.setBackground(getResources().getDrawable(R.drawable.next_button_gray));
                }
            }
        });
        RelativeLayout warp_password=(RelativeLayout) findViewById(R.id.warp_password);
        warp_password.setLayoutParams(layoutParams);
        TextView forgot_txt=(TextView) findViewById(R.id.forgot_txt);
        forgot_txt.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (App.screenHeight * 0.022));
        forgot_txt.setPadding(0,0,(int)(App.screenWidth*0.052),0);
        forgot_txt.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/OpenSans-Semibold.ttf"));
        forgot_txt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(LoginWithEmailActivity.this,ForgotActivity.class));
            }
        });
        btn_next=(Button) findViewById(R.id.btn_next);
        layoutParams2 = new RelativeLayout.LayoutParams(
                App.screenWidth, (int) (App.screenHeight * 0.095));
        // Full width and 9.5% of the height, anchored to the bottom. The layout listener replaces
        // these params when the keyboard opens or closes.
        layoutParams2.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        btn_next.setLayoutParams(layoutParams2);
        btn_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (checkValid()){
                    // Stays disabled on success; only the failure branches turn it back on.
                    btn_next.setEnabled(false);
                    // SignIn takes the password first, then the email.
                    new WebExecutor(LoginWithEmailActivity.this,new SignIn(password_ed.getText().toString(),
                            email_ed.getText().toString()), new OnComplete<String>() {
                        @Override
                        public void complete(String result) {
                            // Success is read from the stored "accessToken" preference, not from
                            // result; result is shown only when that preference is empty.
                            if (!App.sharedPreferences.getString("accessToken","").equals("")) {
                                new WebExecutor(LoginWithEmailActivity.this, new GetUserDetails(), new OnComplete<String>() {
                                    @Override
                                    public void complete(String response) {
                                        User user = GetUserDetails.user(response);
                                        if (user != null) {
                                            Gson gson = new Gson();
                                            String userJson = gson.toJson(user);
                                            App.sharedPreferences.edit().putString("user", userJson).commit();
                                            Intent intent = new Intent(LoginWithEmailActivity.this, HomeActivity.class);
                                            startActivity(intent);
                                            // Clears the whole task so Back from home does not
                                            // reach the login screens.
                                            finishAffinity();
                                        }else {
                                            // The raw user-details response is shown when it
                                            // cannot be parsed into a User.
                                            showToast(response);
                                            btn_next.setEnabled(true);
                                        }
                                    }
                                }).showProgress(false).execute();
                            }else {
                                showToast(result);
                                btn_next.setEnabled(true);
                            }
                        }
                    }).showProgress(false).execute();
                }
            }
        });
        root = (ViewGroup) findViewById(android.R.id.content);
        // Keeps the next button above the soft keyboard
        root.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect r = new Rect();

                // Fills r with the part of the window not covered by the keyboard or system bars.
                root.getWindowVisibleDisplayFrame(r);

                // Example: with a 1920 px screen and an 800 px keyboard, r.bottom is 1120, so
                // keypadHeight is 800. A bottom margin of 800 then lifts the button to sit just
                // above the keyboard.
                if (r.bottom < App.screenHeight) {
                    int keypadHeight = App.screenHeight - r.bottom;
                    int hiddenHeight = App.screenHeight - (r.bottom - r.top);
                    int visibleBottom = App.screenHeight - keypadHeight;
                    int visibleBottomMod = (visibleBottom % App.screenHeight);
                    layoutParams2 = new RelativeLayout.LayoutParams(
                            App.screenWidth, (int) (App.screenHeight * 0.095));
                    layoutParams2.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                    layoutParams2.setMargins(0, 0, 0, keypadHeight);
                    btn_next.setLayoutParams(layoutParams2);

                } else {
                    // With no keyboard the button returns to its default bottom position with no
                    // margin.
                    layoutParams2 = new RelativeLayout.LayoutParams(
                            App.screenWidth, (int) (App.screenHeight * 0.095));
                    layoutParams2.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                    btn_next.setLayoutParams(layoutParams2);
                }
            }
        });

    }
    /**
     * Checks the email first, so only one toast shows. It returns true when both fields are
     * non-empty and does not check the email format.
     */
    public boolean checkValid(){
        Boolean isOk = true;
        if (email_ed.getText().length()==0){
            isOk=false;
            showToast("enter email or");
        }else if (password_ed.getText().length()==0){
            isOk=false;
            // The toast for an empty password is given in Hebrew.
            showToast("הכנס סיסמא");
        }
        return isOk;
    }
    public static boolean isEmailValid(String email) {
        boolean isValid = false;
        String expression = "^[\\w\\.-]+@([\\w\\-]+\\.)+[A-Z]{2,}$";
        // CASE_INSENSITIVE lets [A-Z] match lower-case endings too. The pattern is compiled anew
        // on every call, and a null email throws from matcher.
        Pattern pattern = Pattern.compile(expression, Pattern.CASE_INSENSITIVE);
        Matcher matcher = pattern.matcher(email);
        if (matcher.matches()) {
            isValid = true;
        }
        return isValid;
    }
}
