/*
 * Shows a full-screen share panel, sized as fractions of the screen, and passes the text, link and
 * optional image from the launching intent to the target the user picks. onCreate must run first:
 * it lays out the panel and fills the fields that every click handler reads. Each handler builds a
 * share request from those fields and starts it. It then calls onBackPressed, so the panel closes
 * after any choice with the push_down animation.
 */
package com.obmevia.library.controller.activity;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.CallbackManager;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;
import com.obmevia.library.R;
import com.obmevia.library.utils.AndroidUtils;

import java.io.File;

public class ShareActivity extends SuperActivity {

	/**
	 * Set only when the intent carries an imageFilePath extra. When it is null, the handlers send
	 * text and link without an attachment.
	 */
	File imageFile;
	CallbackManager callbackManager;
	ShareDialog shareDialog;
	String text;
	String url;
	String imageUrl;
	String appName;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		
		callbackManager = CallbackManager.Factory.create();
		shareDialog = new ShareDialog(ShareActivity.this);
		
		
		setContentView(R.layout.activity_share);
		
		int screenHeight = this.getResources().getDisplayMetrics().heightPixels;
		int screenWidth = this.getResources().getDisplayMetrics().widthPixels;
		
		@SuppressLint("WrongViewCast")
		TextView title = (TextView) findViewById(R.id.title_txt);
		// Sizes are fractions of the screen. On a 1080 x 1920 screen the title box is 864 x 192 px
		// and its text is 54 px.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((int)(screenWidth*0.80), (int)(screenHeight*0.10) );
		params.gravity = Gravity.CENTER_HORIZONTAL;
		title.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (screenWidth*0.05));
		title.setLayoutParams(params);
		
		// Icons are squares at 15.53% of the width with a 5.83% left margin. At 1080 px wide that
		// is 167 px per icon with a 62 px margin. All four icons share one params object.
		params = new LinearLayout.LayoutParams((int)(screenWidth*0.1553), (int)(screenWidth*0.1553) );
		params.gravity = Gravity.CENTER_HORIZONTAL;
		params.setMargins((int)(screenWidth*0.0583), 0, 0, 0);
		findViewById(R.id.facebook_img).setLayoutParams(params);
		findViewById(R.id.whatsup_img).setLayoutParams(params);
		findViewById(R.id.twitter_img).setLayoutParams(params);
		findViewById(R.id.email_img).setLayoutParams(params);
		
		params = new LinearLayout.LayoutParams((int)(screenWidth*0.1553), (int)(screenWidth*0.1553) );
		params.gravity = Gravity.CENTER_HORIZONTAL;
		// The messages icon gets the same size and left margin plus an equal right margin.
		params.setMargins((int)(screenWidth*0.0583), 0, (int)(screenWidth*0.0583), 0);
		findViewById(R.id.messanges_img).setLayoutParams(params);
		
		@SuppressLint("WrongViewCast")
		TextView txt = (TextView) findViewById(R.id.cancel_txt);
		txt.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (screenWidth*0.04));
		
		LinearLayout.LayoutParams cancelParams = new LinearLayout.LayoutParams( LinearLayout.LayoutParams.MATCH_PARENT, (int) (screenHeight*0.0969));
		cancelParams.setMargins(0, (int) (screenHeight*0.035), 0, 0);
		findViewById(R.id.cancel_txt).setLayoutParams(cancelParams);
		
		
		
		if(getIntent().getStringExtra("imageFilePath") != null){
			imageFile = new File(getIntent().getStringExtra("imageFilePath"));
		}
		text = getIntent().getStringExtra("text");
		url = getIntent().getStringExtra("url");
		imageUrl = getIntent().getStringExtra("imageUrl");
		appName = getIntent().getStringExtra("appName");
		
	}

	public void facebookClick(View v){
		// If the dialog cannot show link content, nothing is shared, but the panel still closes
		// below.
		if (ShareDialog.canShow(ShareLinkContent.class)) {
			ShareLinkContent.Builder contentBuilder = new ShareLinkContent.Builder()
					.setContentTitle(text)
					.setContentUrl(Uri.parse(url));

			// The image URL is optional, while title and content URL are always taken from text
			// and url.
			if(imageUrl != null){
                contentBuilder.setImageUrl(Uri.parse(imageUrl));
			}

			ShareLinkContent linkContent = contentBuilder.build();
			shareDialog.show(linkContent);
		}	
		onBackPressed();
	}
	
	public void twitterClick(View v){
		AndroidUtils.startTwitterTweet(ShareActivity.this, 0, text, url);
		onBackPressed();
	}
	
	public void whatsupClick(View v){

		// Both calls pass the same body (text and url joined by a newline); only the image URI
		// differs.
		if(imageFile != null){
			AndroidUtils.startWhatsappShare(ShareActivity.this, 3, "Mabrukey",text+"\n"+ url, Uri.fromFile(imageFile));
		}
		else {
			AndroidUtils.startWhatsappShare(ShareActivity.this, 3, "Mabrukey",text+"\n"+ url, null);
		}
		onBackPressed();
	}
	
	public void messangesClick(View v){
		Intent sendIntent = new Intent(Intent.ACTION_SEND);
		sendIntent.setType("image/*");
		sendIntent.putExtra(Intent.EXTRA_TEXT, text+"\n"+ url);
		if(imageFile != null){
			sendIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(imageFile));
		}
		sendIntent.setPackage("com.android.mms");
		// Without that messaging app any app that takes the message is offered, as for WhatsApp.
		try {
			startActivity(sendIntent);
		}
		catch (ActivityNotFoundException e) {
			// Clearing the package turns the request into a chooser over every app that accepts
			// the intent.
			startActivity(Intent.createChooser(sendIntent.setPackage(null), "Share"));
		}
		onBackPressed();
	}

	public void emailClick(View v){

        // A mailto URI with an empty address limits the chooser to ACTION_SENDTO handlers and
        // leaves the recipient for the user to enter.
        Intent emailIntent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts(
                "mailto", "", null));
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, appName);
        emailIntent.putExtra(Intent.EXTRA_TEXT, text + "\n" + url);

        // Lets the chosen email app read the attached file URI.
        emailIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        if (imageFile != null) {

            emailIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(imageFile));
        }
        startActivity(Intent.createChooser(emailIntent, "Share"));
        onBackPressed();
    }
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Every exit from this activity passes through here, so each one leaves with the push_down
		// animation and no enter animation.
		overridePendingTransition(0, R.anim.push_down);
	}
	
	/**
	 * Takes a click without acting, so, unlike exit, it leaves the panel open.
	 */
	public void nothing(View v){
		
	}
	
	public void exit(View v){
		onBackPressed();
	}
	
}
