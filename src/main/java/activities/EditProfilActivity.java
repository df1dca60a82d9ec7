/*
 * Shows and edits the signed-in user's profile, sizing every view from App.screenHeight and
 * App.screenWidth and filling the fields from the "user" JSON kept in App.sharedPreferences.
 * Picking a photo sets imageFile, and the date picker writes myCalendar and the server-format date
 * string through updateLabel. Saving sends all fields with SetUserDetails, then on an "ok" reply
 * fetches them back with GetUserDetails, stores that JSON and finishes with RESULT_OK. onCreate
 * must look up every view before set_content_page runs, since that method writes into them.
 */
package activities;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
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
import com.obmevia.library.model.web.OnError;
import com.obmevia.library.model.web.WebExecutor;
import com.obmevia.library.utils.StorageUtils;
import com.obmevia.library.utils.UIUtils;
import com.obmevia.library.view.SuperImageView;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.Random;
import java.util.TimeZone;

import objects.User;

import web.GetUserDetails;
import web.SetUserDetails;

public class EditProfilActivity extends BaseActivity {

    TextView save_txt;

    LinearLayout.LayoutParams layoutParams;
    RelativeLayout.LayoutParams layoutParams2;

    SuperImageView profil_img;
    EditText txt_ed, f_name_ed, name_ed, email_ed;
    Spinner spinner;
    TextView date_ed, password_ed;
    /**
     * Stays null until an image capture completes, and whatever it holds, null included, is what
     * saveAndFinish passes to SetUserDetails.
     */
    File imageFile;

    /**
     * Birth date in the "dd-MM-yyyy" form that is sent to the server, written only by updateLabel
     * or by the 1900 branch of set_content_page; it stays empty if neither runs.
     */
    String date = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        setContentView(R.layout.activity_edit_profil);
        UIUtils.applyCustomFont(findViewById(R.id.warp_all), Typeface.createFromAsset(getAssets(), "fonts/OpenSans-Regular.ttf"));
        AndroidBug5497Workaround.assistActivity(this);

        RelativeLayout action_bar = (RelativeLayout) findViewById(R.id.action_bar);
        // The action bar is 11% of screen height: on a 1920 px screen, 1920 × 0.110 = 211.2, cast
        // to 211 px.
        layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (App.screenHeight * 0.110));
        action_bar.setLayoutParams(layoutParams);

        TextView caption_txt = (TextView) findViewById(R.id.caption_txt);
        // Text size is in raw pixels: 0.025 × 1920 = 48 px.
        caption_txt.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (App.screenHeight * 0.025));
        caption_txt.setPadding(0, 0, 0, (int) (App.screenHeight * 0.018));


        save_txt = (TextView) findViewById(R.id.save_txt);
        save_txt.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (App.screenHeight * 0.023));
        save_txt.setPadding(0, 0, (int) (0.058 * App.screenWidth), (int) (App.screenHeight * 0.018));
        save_txt.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/OpenSans-Semibold.ttf"));
        save_txt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                saveAndFinish();
            }
        });

        profil_img = (SuperImageView) findViewById(R.id.profil_img);

        // Width and height both come from screen width, so the image stays square: 1080 × 0.209 =
        // 225.7, giving 225 × 225 px.
        layoutParams = new LinearLayout.LayoutParams((int) (0.209 * App.screenWidth), (int) (0.209 * App.screenWidth));
        layoutParams.setMargins(0, (int) (0.040 * App.screenHeight), 0, (int) (0.037 * App.screenHeight));
        layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
        profil_img.setLayoutParams(layoutParams);

        profil_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // nextInt(100) yields 0 to 99, so the file name can repeat between picks; the
                // capture is requested at 400 × 400.
                new ImageCapture(EditProfilActivity.this, new File(StorageUtils.getAppDir() + "/profil_img" + new Random().nextInt(100) + ".jpg"), new DimensionsRect(400, 400)).start(new ImageCapture.ImageCaptureComplete() {
                    @Override
                    public void complete(File file) {
                        try {
                            // imageFile is assigned before the view calls, so if clean or
                            // setImageFile throws, the exception is only printed and the new file
                            // is still the one saved.
                            imageFile = file;
                            profil_img.clean();
                            profil_img.setImageFile(imageFile);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        });

        RelativeLayout txt_rl = (RelativeLayout) findViewById(R.id.txt_rl);
        layoutParams = new LinearLayout.LayoutParams((int) (0.880 * App.screenWidth), ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
        txt_rl.setLayoutParams(layoutParams);

        txt_ed = (EditText) findViewById(R.id.txt_ed);
        txt_ed.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (App.screenHeight * 0.025));
        txt_ed.setPadding((int) (App.screenWidth * 0.120), (int) (0.025 * App.screenHeight), 0, (int) (0.025 * App.screenHeight));

        ImageView ed_img = (ImageView) findViewById(R.id.ed_img);
        layoutParams2 = new RelativeLayout.LayoutParams((int) (App.screenWidth * 0.045), (int) (0.045 * App.screenWidth));
        layoutParams2.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        layoutParams2.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        layoutParams2.setMargins((int) (App.screenWidth * 0.042), (int) (0.035 * App.screenHeight), 0, 0);
        ed_img.setLayoutParams(layoutParams2);

        // Only f_name_ed gets this object, the one with a top margin; the views below share the
        // object built next.
        layoutParams = new LinearLayout.LayoutParams((int) (0.880 * App.screenWidth), (int) (0.074 * App.screenHeight));
        layoutParams.setMargins(0, (int) (0.027 * App.screenHeight), 0, (int) (0.027 * App.screenHeight));
        layoutParams.gravity = Gravity.CENTER_HORIZONTAL;

        f_name_ed = (EditText) findViewById(R.id.f_name_ed);
        f_name_ed.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (App.screenHeight * 0.025));
        f_name_ed.setPadding((int) (App.screenWidth * 0.120), 0, 0, 0);
        f_name_ed.setLayoutParams(layoutParams);


        // This single object is shared by name_ed, email_ed, warp_password, date_ed and gender_ll,
        // so editing its fields later would resize all five.
        layoutParams = new LinearLayout.LayoutParams((int) (0.880 * App.screenWidth), (int) (0.074 * App.screenHeight));
        layoutParams.setMargins(0, 0, 0, (int) (0.027 * App.screenHeight));
        layoutParams.gravity = Gravity.CENTER_HORIZONTAL;

        name_ed = (EditText) findViewById(R.id.name_ed);
        name_ed.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (App.screenHeight * 0.025));
        name_ed.setPadding((int) (App.screenWidth * 0.120), 0, 0, 0);
        name_ed.setLayoutParams(layoutParams);

        email_ed = (EditText) findViewById(R.id.email_ed);
        email_ed.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (App.screenHeight * 0.025));
        email_ed.setPadding((int) (App.screenWidth * 0.120), 0, 0, 0);
        email_ed.setLayoutParams(layoutParams);



        RelativeLayout warp_password = (RelativeLayout) findViewById(R.id.warp_password);
        warp_password.setLayoutParams(layoutParams);

        password_ed = (TextView) findViewById(R.id.password_ed);
        password_ed.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (App.screenHeight * 0.025));
        password_ed.setPadding((int) (App.screenWidth * 0.120), 0, 0, 0);

        TextView forgot_txt = (TextView) findViewById(R.id.forgot_txt);
        forgot_txt.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (App.screenHeight * 0.022));
        forgot_txt.setPadding(0, 0, (int) (App.screenWidth * 0.052), 0);
        forgot_txt.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/OpenSans-Semibold.ttf"));

        findViewById(R.id.warp_reset).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(EditProfilActivity.this, ForgotActivity.class));
            }
        });


        date_ed = (TextView) findViewById(R.id.date_ed);
        date_ed.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (App.screenHeight * 0.025));
        date_ed.setPadding((int) (App.screenWidth * 0.120), 0, 0, 0);
        date_ed.setLayoutParams(layoutParams);

        // Starts at the current time; set_content_page may replace it with the stored birth date,
        // and the picker opens on whatever it holds.
        myCalendar = Calendar.getInstance();

        // Inside onCreate this local name hides the String field date, so the picker below
        // receives the listener, while updateLabel writes the field.
        final DatePickerDialog.OnDateSetListener date = new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear,
                                  int dayOfMonth) {
                // DatePicker months are zero-based like Calendar.MONTH, so July arrives as 6 and
                // is stored unchanged.
                myCalendar.set(Calendar.YEAR, year);
                myCalendar.set(Calendar.MONTH, monthOfYear);
                myCalendar.set(Calendar.DATE, dayOfMonth);
                updateLabel(date_ed);
            }

        };

        date_ed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new DatePickerDialog(EditProfilActivity.this, date, myCalendar.get(Calendar.YEAR), myCalendar.get(Calendar.MONTH), myCalendar.get(Calendar.DAY_OF_MONTH)).show();
            }
        });


        LinearLayout gender_ll = (LinearLayout) findViewById(R.id.gender_ll);
        gender_ll.setLayoutParams(layoutParams);

        spinner = (Spinner) findViewById(R.id.spinner);
        layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        layoutParams.setMargins(0, (int) (0.120 * App.screenWidth), 0, 0);
        // Spinner Drop down elements
        List<String> categories = new ArrayList<String>();
        // The list position is the gender code: 0 is the prompt, 1 Male, 2 Female; saveAndFinish
        // sends the position and set_content_page selects it back by index.
        categories.add("Choose Gender");
        categories.add("Male");
        categories.add("Female");
// Creating adapter for spinner
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this, R.layout.spinner_item, categories);
// attaching data adapter to spinner
        spinner.setAdapter(dataAdapter);
        spinner.setPadding((int) (0.120 * App.screenWidth), 0, 0, 0);

        // Runs last because it writes into every view found above.
        set_content_page();

    }

    public boolean isValid() {
        return true;
    }

    public void saveAndFinish() {
        // Disabled so a second tap can't send another request; it is re-enabled on a non-"ok"
        // reply or an error, and on success the screen finishes instead.
        save_txt.setEnabled(false);
        // Nothing chosen sends "0", the prompt's position.
        String gender = "" + spinner.getSelectedItemPosition();
        new WebExecutor(this,
                new SetUserDetails(email_ed.getText().toString(),
                        f_name_ed.getText().toString(),
                        name_ed.getText().toString().replace(" ", ".").replace("@",""),
                        txt_ed.getText().toString(),
                        gender, date, imageFile),
                new OnComplete<String>() {
                    @Override
                    public void complete(String result) {
                        // Any reply other than "ok" is shown to the user as the toast text.
                        if (result.equals("ok")) {
                            // The second request runs without a progress view; the screen finishes
                            // whether or not the reply parses into a user.
                            new WebExecutor(EditProfilActivity.this, new GetUserDetails(), new OnComplete<String>() {
                                @Override
                                public void complete(String response) {
                                    User user = GetUserDetails.user(response);
                                    if (user != null) {
                                        Gson gson = new Gson();
                                        String json = gson.toJson(user);
                                        // commit writes synchronously, so the stored JSON is
                                        // already updated when the calling screen receives
                                        // RESULT_OK.
                                        App.sharedPreferences.edit().putString("user", json).commit();
                                    }
                                    setResult(RESULT_OK);
                                    finish();
                                }
                            }).showProgress(false).execute();

                        } else {
                            save_txt.setEnabled(true);
                            showToast(result);
                        }
                    }
                }).showProgress(true).onError(new OnError() {
            @Override
            public void error(String error) {
                save_txt.setEnabled(true);
                showToast(getString(R.string.networkError));
            }
        }).execute();
    }

    public void set_content_page() {
        User user = new Gson().fromJson(App.sharedPreferences.getString("user", ""), new TypeToken<User>() {
        }.getType());
        // Nothing is filled in when no user object comes out of the stored preference.
        if (user != null) {
            f_name_ed.setText(user.getUserFullName());
            name_ed.setText("@" + user.getUserNickName());
            email_ed.setText(user.getUserEmail());
            profil_img.setImageUrl(user.getImageFile());
            // The real password is not loaded; the field shows a fixed eight-character text, and a
            // password change goes through warp_reset to ForgotActivity.
            password_ed.setText("11111111");
            if (user.getUserDateOfBirth() != null && !user.getUserDateOfBirth().equals("")) {
                // Server dates look like "1985-07-14T00:00:00" and are parsed in the device time
                // zone, except the 1900 value below.
                SimpleDateFormat server_sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
                String my_date = user.getUserDateOfBirth();
                myCalendar = Calendar.getInstance();
                try {
                    if (user.getUserDateOfBirth().equals("1900-01-01T00:00:00")) {
                        // Parsing the 1900 value in UTC, then formatting it in UTC at the next
                        // step, gives 01-01-1900 whatever the device zone is.
                        server_sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
                    }
                    myCalendar.setTime(server_sdf.parse(my_date));
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                // 1900-01-01 stands for an unset birth date: keep the value but don't show it
                if (!user.getUserDateOfBirth().equals("1900-01-01T00:00:00")) {
                    // updateLabel both fills date_ed and sets the date field sent on save.
                    updateLabel(date_ed);
                } else {
                    String myFormat = "dd-MM-yyyy";
                    SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);
                    // Formatted in UTC, as it was parsed, so the sentinel stays 01-01-1900.
                    sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
                    date = sdf.format(myCalendar.getTime());
                }
            }
            txt_ed.setText(user.getUserStatus());
            // Integer.parseInt throws on a null or non-numeric gender, so the stored value must be
            // "0", "1" or "2" to match the spinner positions.
            spinner.setSelection(Integer.parseInt(user.getUserGender()));
        }
    }

    @Override
    public void onBackPressed() {
        // Leaving here skips saveAndFinish, so nothing is sent; setResult is not called, leaving
        // the default RESULT_CANCELED.
        AlertDialog ad = new AlertDialog.Builder(this).create();
        ad.setMessage("Wanna go out?\nyour details will not save");
        ad.setButton(DialogInterface.BUTTON_POSITIVE, "leave", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int which) {
                dialogInterface.dismiss();
                finish();
            }
        });
        ad.setButton(DialogInterface.BUTTON_NEGATIVE, "stay", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int which) {
                dialogInterface.dismiss();
            }
        });
        ad.show();
    }

    /**
     * Shared by the date picker, set_content_page and updateLabel; set in onCreate before any of
     * them reads it.
     */
    Calendar myCalendar;

    public void updateLabel(TextView txt) {
        String myFormat = "dd/MM/yyyy";
        // Shown date uses the device locale, e.g. 14/07/1985, while the sent value below is
        // 14-07-1985.
        SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.getDefault());
        txt.setText(sdf.format(myCalendar.getTime()));

        myFormat = "dd-MM-yyyy";
        // Western digits whatever the device's language, as the server reads them.
        SimpleDateFormat serverDateFormat = new SimpleDateFormat(myFormat, Locale.US);
        date = serverDateFormat.format(myCalendar.getTime());
    }
}
