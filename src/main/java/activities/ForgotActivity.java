/*
 * Lets a user ask for a password reset by email. The email field's text watcher shows the next
 * button purple when text is present and gray when empty. A click checks the address with
 * isEmailValid before sending ResetPasswordRequest; an "ok" reply shows a confirmation and closes
 * the screen, and other replies are shown as toasts. A global layout listener keeps the next
 * button above whatever covers the bottom of the window.
 */
package activities;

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
import android.view.Window;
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
import com.obmevia.library.model.web.OnComplete;
import com.obmevia.library.model.web.WebExecutor;
import com.obmevia.library.utils.UIUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import web.ResetPasswordRequest;

public class ForgotActivity extends BaseActivity {

    RelativeLayout.LayoutParams layoutParams2;
    LinearLayout.LayoutParams layoutParams;
    Button btn_next;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Window w = getWindow();
        // Runs full screen, so the screen height is the reference the layout listener compares the
        // visible frame against.
        w.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_forgot);

        UIUtils.applyCustomFont(findViewById(R.id.warp_all), Typeface.createFromAsset(getAssets(), "fonts/OpenSans-Regular.ttf"));

        ImageView logo = (ImageView) findViewById(R.id.logo);
        layoutParams2 = new RelativeLayout.LayoutParams((int) (App.screenWidth * 0.19), (int) (App.screenHeight * 0.144));
        layoutParams2.addRule(RelativeLayout.CENTER_HORIZONTAL);
        layoutParams2.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        layoutParams2.setMargins(0, (int) (App.screenHeight * 0.065), 0, 0);
        logo.setLayoutParams(layoutParams2);

        LinearLayout button_ll = (LinearLayout) findViewById(R.id.button_ll);
        layoutParams2 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (App.screenHeight * 0.739));
        layoutParams2.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        button_ll.setLayoutParams(layoutParams2);

        TextView login_with_email_txt = (TextView) findViewById(R.id.login_with_email_txt);
        login_with_email_txt.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (App.screenHeight * 0.022));
        login_with_email_txt.setPadding(0, (int) (App.screenHeight * 0.02), 0, (int) (App.screenHeight * 0.02));
        login_with_email_txt.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/OpenSans-Semibold.ttf"));

        layoutParams = new LinearLayout.LayoutParams((int) (0.88 * App.screenWidth), (int) (0.074 * App.screenHeight));
        layoutParams.setMargins(0, 0, 0, (int) (0.027 * App.screenHeight));
        layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
        final EditText email_ed = (EditText) findViewById(R.id.email_ed);
        email_ed.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (App.screenHeight * 0.025));
        email_ed.setPadding((int) (App.screenWidth * 0.12), 0, 0, 0);
        email_ed.setLayoutParams(layoutParams);
        // The watcher uses btn_next, which is assigned further down. That works because the
        // watcher only runs on text changes, after onCreate has finished.
        email_ed.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Only the look changes. A click still runs the full validation, whatever colour
                // the button has.
                if (s.length() > 0) {
                    btn_next.setBackground(getResources().getDrawable(R.drawable.next_button_purple));
                } else {
                    btn_next.setBackground(getResources().getDrawable(R.drawable.next_button_gray));
                }
            }
        });

        btn_next = (Button) findViewById(R.id.btn_next);
        layoutParams2 = new RelativeLayout.LayoutParams(App.screenWidth, (int) (0.095 * App.screenHeight));
        layoutParams2.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        btn_next.setLayoutParams(layoutParams2);
        btn_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The raw text is checked and sent unchanged, so leading or trailing spaces make
                // the check fail.
                if (isEmailValid(email_ed.getText().toString())) {
                    new WebExecutor(ForgotActivity.this, new ResetPasswordRequest(email_ed.getText().toString()), new OnComplete<String>() {
                        @Override
                        public void complete(String result) {
                            // Any reply other than "ok" is shown to the user as it is, and the
                            // screen stays open.
                            if (result.equals("ok")) {
                                showToast(getString(R.string.password_sended));
                                finish();
                            } else
                                showToast(result);
                        }
                    }).showProgress(true).execute();
                } else {
                    showToast(getString(R.string.not_valid_email));
                }
            }
        });

        // Called on every layout pass of the content view, including when a soft keyboard opens or
        // closes.
        root = (ViewGroup) findViewById(android.R.id.content);
        root.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect r = new Rect();
                root.getWindowVisibleDisplayFrame(r);

                // A visible frame ending above the screen height means the bottom of the window is
                // covered. For example, with a screen 1920 px tall and r.bottom at 1100, the
                // button gets an 820 px bottom margin and sits just above the covered area.
                if (r.bottom < App.screenHeight) {
                    int hidden_from_bottom = App.screenHeight - r.bottom;
                    int hidden_from_top = App.screenHeight - (r.bottom-r.top);
                    int visible_bottom = App.screenHeight - hidden_from_bottom;
                    int visible_bottom_from_top = visible_bottom % App.screenHeight;
                    layoutParams2 = new RelativeLayout.LayoutParams(App.screenWidth, (int) (App.screenHeight * 0.095));
                    layoutParams2.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                    layoutParams2.setMargins(0, 0, 0, hidden_from_bottom);
                    btn_next.setLayoutParams(layoutParams2);
                } else {
                    // With nothing covering the bottom, the button gets fresh params without a
                    // margin, so it returns to the screen's bottom edge.
                    layoutParams2 = new RelativeLayout.LayoutParams(App.screenWidth, (int) (App.screenHeight * 0.095));
                    layoutParams2.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                    btn_next.setLayoutParams(layoutParams2);
                }
            }
        });

    }

    public static boolean isEmailValid(String email) {
        boolean isValid = false;

        String expression = "^[\\w\\.-]+@([\\w\\-]+\\.)+[A-Z]{2,}$";

        Pattern pattern = Pattern.compile(expression, Pattern.CASE_INSENSITIVE);
        Matcher matcher = pattern.matcher(email);
        if (matcher.matches()) {
            isValid = true;
        }
        return isValid;
    }

}
