/*
 * Runs the sign-up screen. It sizes the header, photo, fields and buttons as fractions of
 * App.screenWidth and App.screenHeight, fills fields from Intent extras, and registers the user
 * through a chain of WebExecutor calls. Pressing next runs checkValid, then cheackEmail,
 * cheackNickName and sendToServer in turn, and each step starts the next only from its completion
 * callback when the server answers "false" (not taken); any other answer shows a toast and
 * re-enables btn_next. Text watchers turn btn_next purple once the password, full name, nick name
 * and email are all non-empty, and gray otherwise. When a social id other than "0" arrives, the
 * full name, date and password fields are hidden, a random password is filled in and a free nick
 * name is searched for.
 */
package activities;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selrelix.nailedat.AndroidBug5497Workaround;
import com.selrelix.nailedat.App;
import com.selrelix.nailedat.BaseActivity;
import com.selrelix.nailedat.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obmevia.library.controller.ImageCapture;
import com.obmevia.library.model.DimensionsRect;
import com.obmevia.library.model.web.OnComplete;
import com.obmevia.library.model.web.WebExecutor;
import com.obmevia.library.utils.StorageUtils;
import com.obmevia.library.utils.UIUtils;
import com.obmevia.library.view.SuperImageView;

import java.io.File;
import java.math.BigInteger;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import objects.User;

import web.GetUserDetails;
import web.SignUp;
import web.UserEmailExist;
import web.UserNickNameExist;

public class SignUpActivity extends BaseActivity {

    /**
     * date_ed is a TextView and takes no typing; only updateLabel sets its text, from the date
     * picker or the birthday extra.
     */
    TextView date_ed;
    EditText name_ed, email_ed, password_ed, f_name_ed;
    Button btn_next;
    /**
     * Both ids come from Intent extras and go unchanged into SignUp; a value of "0" counts the
     * same as absent when choosing the social layout.
     */
    String facebookId, twitterId;
    /**
     * Photo sent with SignUp; set from the "file" extra or by ImageCapture, and deleted after a
     * successful sign-up.
     */
    File imageFile;
    /**
     * Holds the birth date: the picker opens on it and updateLabel formats it.
     */
    Calendar myCalendar;
    /**
     * Server form of the birth date, yyyy-MM-dd, written only by updateLabel; it stays null if no
     * date is set, and SignUp then receives null.
     */
    String date;
    RelativeLayout.LayoutParams layoutParams2;
    /**
     * Reassigned for each group of views; a view keeps the object it was given, so a later
     * reassignment does not resize views already laid out.
     */
    LinearLayout.LayoutParams layoutParams;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        setContentView(R.layout.activity_sign_up);
        UIUtils.applyCustomFont(findViewById(R.id.warp_all), Typeface.createFromAsset(getAssets(), "fonts/OpenSans-Regular.ttf"));

        AndroidBug5497Workaround.assistActivity(this);
        facebookId = getIntent().getStringExtra("facebookId");
        twitterId = getIntent().getStringExtra("twitterId");

        RelativeLayout action_bar = (RelativeLayout) findViewById(R.id.action_bar);
        // Header height is 10.3% of the screen height; on a 1920 px tall screen (int)197.76 gives
        // 197 px.
        layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) (App.screenHeight * 0.103));
        action_bar.setLayoutParams(layoutParams);

        TextView caption_txt = (TextView) findViewById(R.id.caption_txt);
        caption_txt.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (App.screenHeight * 0.025));
        caption_txt.setPadding(0, 0, 0, (int) (App.screenHeight * 0.018));

        ImageView close_btn = (ImageView) findViewById(R.id.close_btn);
        // The box is the icon size plus padding in each direction. With screenWidth 1080 and
        // screenHeight 1920 it is 47 + 56 = 103 px wide and 47 + 48 = 95 px tall, and the padding
        // set below leaves a 47 by 47 area in the bottom-left corner.
        layoutParams2 = new RelativeLayout.LayoutParams((int) (App.screenWidth * 0.044) + (int) (App.screenWidth * 0.052), (int) (App.screenWidth * 0.044) + (int) (App.screenHeight * 0.025));
        layoutParams2.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        layoutParams2.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        close_btn.setLayoutParams(layoutParams2);
        close_btn.setPadding((int) (App.screenWidth * 0.052), 0, 0, (int) (App.screenHeight * 0.025));

        close_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        final SuperImageView profil_img = (SuperImageView) findViewById(R.id.profil_img);
        // Square photo whose side is 20.9% of the screen width, centered horizontally.
        layoutParams = new LinearLayout.LayoutParams((int) (0.209 * App.screenWidth), (int) (0.209 * App.screenWidth));

        layoutParams.setMargins(0, (int) (0.031 * App.screenHeight), 0, (int) (0.037 * App.screenHeight));
        layoutParams.gravity = Gravity.CENTER_HORIZONTAL;

        profil_img.setLayoutParams(layoutParams);

        profil_img.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Each capture writes to a new file in the app directory with a random suffix from
                // 0 to 99, and passes DimensionsRect(400, 400) to ImageCapture.
                new ImageCapture(SignUpActivity.this, new File(StorageUtils.getAppDir() + "/profil_img" + new Random().nextInt(100) + ".jpg"), new DimensionsRect(400, 400)).
                        start(new ImageCapture.ImageCaptureComplete() {
                            @Override
                            public void complete(File file) {
                                try {
                                    imageFile = file;
                                    profil_img.clean();
                                    profil_img.setImageFile(imageFile);
                                    // The photo plays no part in the color rule; the same
                                    // four-field check as change_txt runs here only to refresh
                                    // btn_next.
                                    if (password_ed.getText().length() > 0 && f_name_ed.getText().length() > 0 && name_ed.getText().length() > 0
                                            && email_ed.getText().length() > 0)
                                        btn_next.setBackground(getResources().getDrawable(R.drawable.next_button_purple));
                                    else
                                        btn_next.setBackground(getResources().getDrawable(R.drawable.next_button_gray));
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
            }
        });

        // A photo from the caller under "file" is read as a File and shown near the end of
        // onCreate.
        if (getIntent().getExtras() != null && getIntent().getExtras().get("file") != null)
            imageFile = (File) getIntent().getExtras().get("file");


        // One object, 88% of the width by 7.4% of the height, is shared by all five fields below,
        // so they get the same size and bottom margin.
        layoutParams = new LinearLayout.LayoutParams((int) (0.88 * App.screenWidth), (int) (0.074 * App.screenHeight));
        layoutParams.setMargins(0, 0, 0, (int) (0.027 * App.screenHeight));
        layoutParams.gravity = Gravity.CENTER_HORIZONTAL;

        f_name_ed = (EditText) findViewById(R.id.f_name_ed);
        f_name_ed.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (App.screenHeight * 0.025));
        f_name_ed.setPadding((int) (App.screenWidth * 0.12), 0, 0, 0);
        f_name_ed.setLayoutParams(layoutParams);
        // The full name only recolors btn_next; unlike nick name and email it makes no server
        // call.
        f_name_ed.addTextChangedListener(change_txt);

        name_ed = (EditText) findViewById(R.id.name_ed);
        name_ed.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (App.screenHeight * 0.025));
        name_ed.setPadding((int) (App.screenWidth * 0.12), 0, 0, 0);
        name_ed.setLayoutParams(layoutParams);
        name_ed.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {

                // Every edit sends a UserNickNameExist request with the current text; any answer
                // but "false" shows a toast and does not block btn_next, since the blocking check
                // is cheackNickName.
                new WebExecutor(SignUpActivity.this, new UserNickNameExist(name_ed.getText().toString()), new OnComplete<String>() {
                    @Override
                    public void complete(String result) {
                        if (!result.equals("false"))
                            showToast("nick name excist");
                    }
                }).showProgress(false).execute();


                // Same color rule as change_txt, repeated because this field has its own watcher.
                if (password_ed.getText().length() > 0 && f_name_ed.getText().length() > 0 && name_ed.getText().length() > 0 &&
                        email_ed.getText().length() > 0)
                    btn_next.setBackground(getResources().getDrawable(R.drawable.next_button_purple));
                else
                    btn_next.setBackground(getResources().getDrawable(R.drawable.next_button_gray));

            }
        });

        email_ed = (EditText) findViewById(R.id.email_ed);
        email_ed.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (App.screenHeight * 0.025));
        email_ed.setPadding((int) (App.screenWidth * 0.12), 0, 0, 0);
        email_ed.setLayoutParams(layoutParams);
        email_ed.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {

                // Every edit queries UserEmailExist and only warns when the answer is not "false";
                // cheackEmail does the blocking check on submit.
                new WebExecutor(SignUpActivity.this, new UserEmailExist(email_ed.getText().toString()), new OnComplete<String>() {
                    @Override
                    public void complete(String result) {
                        if (!result.equals("false"))
                            showToast("user email excist");
                    }
                }).showProgress(false).execute();
                if (password_ed.getText().length() > 0 && f_name_ed.getText().length() > 0 && name_ed.getText().length() > 0 &&
                        email_ed.getText().length() > 0)
                    btn_next.setBackground(getResources().getDrawable(R.drawable.next_button_purple));
                else
                    btn_next.setBackground(getResources().getDrawable(R.drawable.next_button_gray));
            }
        });


        password_ed = (EditText) findViewById(R.id.password_ed);
        password_ed.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (App.screenHeight * 0.025));
        password_ed.setPadding((int) (App.screenWidth * 0.12), 0, 0, 0);
        password_ed.setLayoutParams(layoutParams);
        password_ed.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Once the field is cleared, the styled hint is set again so the lighter "(At
                // least 6 characters)" note shows.
                if (editable.length() == 0)
                    password_ed.setHint(Html.fromHtml("Password  <font color='#B6B6BB'>(At least 6 characters)</font>"));
                if (password_ed.getText().length() > 0 && f_name_ed.getText().length() > 0 && name_ed.getText().length() > 0 &&
                        email_ed.getText().length() > 0)
                    btn_next.setBackground(getResources().getDrawable(R.drawable.next_button_purple));
                else
                    btn_next.setBackground(getResources().getDrawable(R.drawable.next_button_gray));
            }


        });
        // The hint is built from HTML so the length note shows in a lighter color than "Password".
        password_ed.setHint(Html.fromHtml("Password  <font color='#B6B6BB'>(At least 6 characters)</font>"));


        date_ed = (TextView) findViewById(R.id.date_ed);
        date_ed.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (App.screenHeight * 0.025));
        date_ed.setPadding((int) (App.screenWidth * 0.12), 0, 0, 0);
        date_ed.setLayoutParams(layoutParams);
        myCalendar = Calendar.getInstance();
        // This local listener named date hides the String field date inside onCreate; updateLabel
        // writes the field.
        final DatePickerDialog.OnDateSetListener date = new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                // The picked values are stored in myCalendar so the next dialog opens on them;
                // monthOfYear is 0-based, as Calendar.MONTH expects.
                myCalendar.set(Calendar.YEAR, year);
                myCalendar.set(Calendar.MONTH, monthOfYear);
                myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                updateLabel(date_ed);
            }

        };

        date_ed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog opens on myCalendar, which holds the current date until a date is
                // picked or read from the birthday extra.
                new DatePickerDialog(SignUpActivity.this, date, myCalendar
                        .get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
                        myCalendar.get(Calendar.DAY_OF_MONTH)).show();
            }
        });


        TextView txt = (TextView) findViewById(R.id.txt);
        txt.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (App.screenHeight * 0.021));
        txt.setPadding(0, (int) (App.screenHeight * 0.025), 0, (int) (App.screenHeight * 0.040));

        // One HTML string; the click listener is on the whole TextView, so a tap anywhere on it
        // opens the terms page.
        txt.setText(Html.fromHtml("By continuing, you agree to our<br><u><b>Terms of Service</b></u> & <u><b>Privacy Policy</b></u>"));

        txt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // WebPage receives an empty title and the terms address as extras.
                startActivity(new Intent(SignUpActivity.this, WebPage.class).putExtra("title", "").putExtra("url", "http://site.example/TextFile/tos_en.htm"));
            }
        });

        btn_next = (Button) findViewById(R.id.btn_next);
        // A new object, the full screen width by 9.5% of the height, so the params shared by the
        // fields stay unchanged.
        layoutParams = new LinearLayout.LayoutParams(App.screenWidth, (int) (0.095 * App.screenHeight));
        btn_next.setLayoutParams(layoutParams);
        btn_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // checkValid only shows a toast on failure; the server checks start only when
                // every field passes.
                if (checkValid())
                    cheackEmail();
            }
        });

        // Fields are filled only after btn_next and all fields are found, because setText fires
        // the watchers, which read all four fields and set btn_next's background.
        if (getIntent().getStringExtra("email") != null)
            email_ed.setText(getIntent().getStringExtra("email"));
        if (getIntent().getStringExtra("name") != null)
            f_name_ed.setText(getIntent().getStringExtra("name"));
        if (getIntent().getStringExtra("user_name") != null)
            name_ed.setText(getIntent().getStringExtra("user_name"));
        if (getIntent().getStringExtra("birthday") != null && !getIntent().getStringExtra("birthday").equals("")) {

            // birthday extra is read as Facebook writes it, MM/dd/yyyy
            String year = getIntent().getStringExtra("birthday").substring(6, getIntent().getStringExtra("birthday").length());
            // Characters 0-1 hold the month, 3-4 the day and 6 onward the year. Calendar months
            // run 0-11, so "03" becomes 2.
            String monthOfYear = getIntent().getStringExtra("birthday").substring(0, 2);
            String dayOfMonth = getIntent().getStringExtra("birthday").substring(3, 5);
            // For "03/15/1990" this gives year 1990, month index 2 and day 15.
            myCalendar.set(Calendar.YEAR, Integer.parseInt(year));
            myCalendar.set(Calendar.MONTH, Integer.parseInt(monthOfYear) - 1);
            myCalendar.set(Calendar.DAY_OF_MONTH, Integer.parseInt(dayOfMonth));
            // Shows 15/03/1990 in date_ed and sets the date field to 1990-03-15.
            updateLabel(date_ed);

        }
        if (imageFile != null)
            profil_img.setImageFile(imageFile);


        // Social sign-up is chosen when either id is present and not "0".
        if ((twitterId != null && !twitterId.equals("0")) || (facebookId != null && !facebookId.equals("0"))) {
            f_name_ed.setVisibility(View.GONE);
            // Date and password become INVISIBLE and keep their space; the full name is GONE and
            // takes none.
            date_ed.setVisibility(View.INVISIBLE);
            password_ed.setVisibility(View.INVISIBLE);

            // hidden random password for social sign-up
            String password = new BigInteger(130, new SecureRandom()).toString(32);
            // 130 random bits in base 32 give at most 26 characters; when longer than 8 only the
            // last 8 are kept, enough for the 6-character minimum in checkValid.
            if (password.length() > 8)
                password_ed.setText(password.substring(password.length() - 8, password.length()));
            else
                password_ed.setText(password);

            if (name_ed.length() == 0 && email_ed.length() != 0) {
                name_ed.setText(email_ed.getText().toString().subSequence(0, email_ed.getText().toString().indexOf("@")));
            }
            // Starts the free-name search at 1, which tests the name with no number added.
            if (name_ed.length() > 0)
                cheackNickNameRecursive(1);


        }

    }


    /**
     * btn_next is disabled so the chain runs once; each failing branch through sendToServer
     * enables it again, and success leaves the screen.
     */
    public void cheackEmail() {
        btn_next.setEnabled(false);
        new WebExecutor(SignUpActivity.this, new UserEmailExist(email_ed.getText().toString()), new OnComplete<String>() {
            @Override
            public void complete(String result) {
                // "false" means the email is not registered, so the nick name check follows.
                if (result.equals("false"))
                    cheackNickName();
                else {
                    showToast("Email address already excist");
                    btn_next.setEnabled(true);
                }
            }
        }).showProgress(false).execute();
    }

    // looks for a free nick name by appending an increasing number
    public void cheackNickNameRecursive(final int num) {
        // Try 1 checks the bare name with spaces as dots and leaves the field alone if it is free;
        // each taken answer moves to num + 1, one request at a time.
        if (num == 1) {
            new WebExecutor(SignUpActivity.this, new UserNickNameExist(name_ed.getText().toString().replace(" ", ".")), new OnComplete<String>() {
                @Override
                public void complete(String result) {
                    if (!result.equals("false")) {
                        cheackNickNameRecursive(num + 1);
                    }
                }
            }).showProgress(false).execute();
        } else {
            new WebExecutor(SignUpActivity.this, new UserNickNameExist(name_ed.getText().toString().replace(" ", ".") + num), new OnComplete<String>() {
                @Override
                public void complete(String result) {
                    if (!result.equals("false")) {
                        cheackNickNameRecursive(num + 1);
                    } else {
                        // The first free number is added to the shown text: with "alex" and
                        // "alex2" taken and "alex3" free, the field becomes "alex3". This setText
                        // fires the nick name watcher, which sends one more check.
                        name_ed.setText(name_ed.getText().toString() + num);
                    }
                }
            }).showProgress(false).execute();
        }
    }

    public void cheackNickName() {
        // Spaces become dots, matching the nick name that sendToServer sends.
        new WebExecutor(SignUpActivity.this, new UserNickNameExist(name_ed.getText().toString().replace(" ", ".")), new OnComplete<String>() {
            @Override
            public void complete(String result) {
                // Only "false" lets sign-up go on.
                if (result.equals("false"))
                    sendToServer();
                else {

                    showToast("user name exists");
                    btn_next.setEnabled(true);
                }
            }
        }).showProgress(false).execute();

    }

    public void sendToServer() {
        // SignUp gets the nick name with dots for spaces, the date string (null if none was set)
        // and the photo, which may be null. In this file, only this call shows progress.
        new WebExecutor(SignUpActivity.this, new SignUp(password_ed.getText().toString(), email_ed.getText().toString(),
                name_ed.getText().toString().replace(" ", "."), f_name_ed.getText().toString(), date, facebookId, twitterId, imageFile), new OnComplete<String>() {

            @Override
            public void complete(String result) {
                // Success is judged by a non-empty accessToken in App.sharedPreferences once
                // SignUp completes, not by result; otherwise result becomes the toast text.
                if (!App.sharedPreferences.getString("accessToken", "").equals(""))
                    new WebExecutor(SignUpActivity.this, new GetUserDetails(), new OnComplete<String>() {
                        @Override
                        public void complete(String response) {
                            // A non-null user is stored as Gson JSON under "user" with commit(),
                            // which writes synchronously before FollowActivity starts.
                            User user = GetUserDetails.user(response);
                            if (user != null) {
                                Gson gson = new Gson();
                                String json = gson.toJson(user);
                                App.sharedPreferences.edit().putString("user", json).commit();
                                Intent intent = new Intent(SignUpActivity.this, FollowActivity.class).putExtra("from", "signUp");
                                startActivity(intent);
                                // finishAffinity closes this activity and those below it in the
                                // task, so Back does not return to sign-up.
                                finishAffinity();
                                // The photo file is removed only after the user details arrive;
                                // failures keep it for another attempt.
                                if (imageFile != null && imageFile.exists())
                                    imageFile.delete();
                            } else {
                                showToast(response);
                                btn_next.setEnabled(true);
                            }
                        }
                    }).showProgress(false).execute();
                else {
                    showToast(result);
                    btn_next.setEnabled(true);
                }
            }
        }).showProgress(true).execute();

    }

    /**
     * Checks run in order and stop at the first empty or bad field with one toast; the email must
     * pass isEmailValid and the password needs at least 6 characters. No date is required.
     */
    public boolean checkValid() {
        if (f_name_ed.getText().toString().length() == 0) {

            showToast("Enter FullName");
        } else if (name_ed.getText().toString().length() == 0) {

            showToast("Enter NickName");
        } else if (email_ed.getText().toString().length() == 0) {

            showToast("Enter Email");
        } else if (!isEmailValid(email_ed.getText().toString())) {
            showToast("Email not valid");
        } else if (password_ed.getText().length() < 6)
            showToast("Enter password at least 6 characters");
        else return true;

        return false;
    }

    /**
     * Attached to f_name_ed; it only recolors btn_next.
     */
    TextWatcher change_txt = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable editable) {

            // Purple only when all four text fields are non-empty; the date and photo play no
            // part.
            if (password_ed.getText().length() > 0 && f_name_ed.getText().length() > 0 && name_ed.getText().length() > 0 &&
                    email_ed.getText().length() > 0)
                btn_next.setBackground(getResources().getDrawable(R.drawable.next_button_purple));
            else
                btn_next.setBackground(getResources().getDrawable(R.drawable.next_button_gray));
        }
    };

    public static boolean isEmailValid(String email) {
        boolean isValid = false;

        // The local part allows word characters, dots and hyphens. One or more labels must end in
        // a dot, and the last part must be at least 2 letters in either case, as in ".museum".
        String expression = "^[\\w\\.-]+@([\\w\\-]+\\.)+[A-Z]{2,}$";

        Pattern pattern = Pattern.compile(expression, Pattern.CASE_INSENSITIVE);
        Matcher matcher = pattern.matcher(email);
        // matches() needs the whole string to fit, not just a part of it.
        if (matcher.matches()) {
            isValid = true;
        }
        return isValid;
    }

    /**
     * Writes myCalendar in two forms: date_ed gets dd/MM/yyyy in the device locale, and the date
     * field gets the form SignUp sends.
     */
    public void updateLabel(TextView txt) {
        String myFormat = "dd/MM/yyyy";
        SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.getDefault());

        txt.setText(sdf.format(myCalendar.getTime()));

        myFormat = "yyyy-MM-dd";
        // Western digits whatever the device's language, as the server reads them.
        SimpleDateFormat serverDateFormat = new SimpleDateFormat(myFormat, Locale.US);
        date = serverDateFormat.format(myCalendar.getTime());
    }

}
