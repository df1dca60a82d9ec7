/*
 * Shows a full-screen splash for one second, then routes the user. With no saved access token it
 * opens LoginActivity. Otherwise it fetches the user, caches the result as JSON, and either resets
 * the session for an inactive user or opens the home or notification screen. prograss_ffmpeg
 * separately downloads a progress video and converts it to screen size with FFmpeg, storing the
 * output path in preferences.
 */
package com.selrelix.nailedat;

import activities.HomeActivity;
import activities.LoginActivity;
import activities.NotipicationActivity;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.StrictMode;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.facebook.appevents.AppEventsLogger;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.netcompss.ffmpeg4android.GeneralUtils;
import com.netcompss.loader.LoadJNI;
import com.obmevia.library.model.Config;
import com.obmevia.library.model.web.OnComplete;
import com.obmevia.library.model.web.WebExecutor;
import com.obmevia.library.utils.StorageUtils;

import correct.org.apache.commons.io.FileUtils;

import java.io.File;
import java.net.URL;
import java.util.Random;

import objects.User;

import web.GetUserDetails;

public class SplashActivity extends BaseActivity
{
	boolean is_video;
	File videoFile;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		
		setContentView(R.layout.activity_splash);
		
	    // Lifts all thread-policy checks for this thread, so disk and network work on the main
	    // thread is not flagged.
	    StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
	    StrictMode.setThreadPolicy(policy);
		
		
		final ImageView start_page = (ImageView)findViewById(R.id.start_page);

		
		// The logo is sized as a share of the screen. Example: 1080x1920 gives (int)330.48 = 330
		// by (int)420.48 = 420, centred in the parent.
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((int)(App.screenWidth*0.306), (int)(App.screenHeight*0.219));
	
		params.addRule(RelativeLayout.CENTER_IN_PARENT);
		start_page.setLayoutParams(params);
        

		
		// A one-shot one-second timer; onTick does nothing and all routing happens in onFinish.
		new CountDownTimer(1000, 1000)
		{
			public void onTick(long millisUntilFinished)
			{
				
			}
			
			public void onFinish()
			{
				if(!App.sharedPreferences.getString("accessToken","").equals(""))
				{
					new WebExecutor(SplashActivity.this, new GetUserDetails(), new OnComplete<String>(){
						
						@Override
						public void complete(String result)
						{
							User user = GetUserDetails.user(result);
							
							if(user != null)
							{
								Gson g = new Gson();
								String userJson = g.toJson(user);
								   
								App.sharedPreferences.edit().putString("user", userJson).commit();
								   // For an inactive user, every app preference is cleared and
								   // Config preferences are reset while the GCM device token is
								   // kept. Splash is then restarted in a cleared task, and because
								   // accessToken is now gone it routes to LoginActivity.
								   if(!user.getActiveUser())
								   {
									    App.sharedPreferences.edit().clear().commit();
					            		String token = Config.getPreferences().getGCMDeviceToken();
					            		Config.getPreferences().clear();
					            		Config.getPreferences().setGCMDeviceToken(token);
					            		
									   startActivity(new Intent(SplashActivity.this, SplashActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
								   }
								   else
								   {
										Intent i;
										 // "from" equal to "noti" is the extra that
										 // SecondReceiver's notification puts on its intent.
										 if(getIntent().getStringExtra("from") != null && getIntent().getStringExtra("from").equals("noti"))
										 {
											 i = new Intent(SplashActivity.this,  NotipicationActivity.class);
										 }
										 else
										 {
											 i = new Intent(SplashActivity.this,  HomeActivity.class);
										 }
								   
										startActivity(i);
										finish();
								}
							}
							else
								showToast(result);
							
					    }
		
				    }).showProgress(false).execute();
				}
				else
				{
					Intent i = new Intent(SplashActivity.this,  LoginActivity.class);
					startActivity(i);
					finish();	
				}
			}
		}.start();
	}
	
	public void prograss_ffmpeg()
	{
		// Any existing files in the Progress folder are deleted first, and the folder is created
		// if it does not exist.
		File prograssFolder = new File(StorageUtils.getAppDir()+"/Progress");
		if (prograssFolder.isDirectory()) 
		{
		    String[] children = prograssFolder.list();
		    for (int i = 0; i < children.length; i++) 
		    {
		       new File(prograssFolder, children[i]).delete();
		    }
		}
		if (prograssFolder.exists() == false) prograssFolder.mkdir();
		
		// nextInt(101) returns 0 to 100 and a literal "0" follows it, so 42 gives
		// progress_420.mp4.
		File f = new File(prograssFolder.getAbsolutePath()+"/progress_"+new Random().nextInt(100+1)+"0.mp4");
		
		File f_new = new File(prograssFolder.getAbsolutePath()+"/progress_good"+new Random().nextInt(100+1)+"0.mp4");
		
		// The output path is saved before the download and conversion, so it is stored even if
		// either step fails.
		App.sharedPreferences.edit().putString("progress_path",f_new.getAbsolutePath()).commit();
		
		try
		{
			FileUtils.copyURLToFile(
				  new URL("http://app-media.example/files/AppImages/Progress_2.mp4"),
					f);

			LoadJNI vk = new LoadJNI();
			
			String start_time = "00:00:00";
			String end_time = "00:00:30";
			
			int outH = App.screenHeight;
			int outW = App.screenWidth;
			
			String exp = "ffmpeg -y -i "+f.getAbsolutePath()+" -strict experimental -r 30 -ab 192 -ac 2 -ar 44100 -vcodec mpeg4 -b 2600000 "+f_new.getAbsolutePath();
			
	        String imageSourcePath = "ffmpeg -y -i "+f.getAbsolutePath()+" -ss "+start_time+" -to "+end_time+" -strict experimental -vf scale=w=1080:h=44:force_original_aspect_ratio=decrease,pad=1080:44:(ow-iw)/2:(oh-ih)/2:black -r 30 -ab 192000 -ac 2 -ar 44100 -vcodec mpeg4 -b 2600000 "+f_new.getAbsolutePath();
	    
			// Takes the first 30 seconds of the download and scales it to the screen's width and
			// height at 30 frames per second.
			String cmd = "ffmpeg -y -i "+f.getAbsolutePath()+" -ss "+start_time+" -to "+end_time+" -vf scale=w="+outW+":h="+outH+" -r 30 -ab 192000 -ac 2 -ar 44100 -vcodec mpeg4 -b 2600000 "+f_new.getAbsolutePath();

			
			vk.run(GeneralUtils.utilConvertToComplex(cmd),  prograssFolder.getAbsolutePath(), SplashActivity.this);
		} 
		catch (Exception e)
		{
			e.printStackTrace();
		}   
	}

	@Override
	protected void onResume() 
	{
		super.onResume();
		
		// Logs an app activation to Facebook App Events on every resume.
		AppEventsLogger.activateApp(this);
	}
}
