/*
 * Base activity for the app that closes activities and fans out refresh events through broadcasts,
 * and refetches the saved user when an activity resumes. finishAll and sendBroadcastRefreshed send
 * flagged intents, and onBroadcastReceived finishes the activity or calls onRefreshed for each
 * flag set.
 */
package com.selrelix.nailedat;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obmevia.library.controller.activity.SuperActivity;
import com.obmevia.library.model.Config;
import com.obmevia.library.model.web.OnComplete;
import com.obmevia.library.model.web.WebExecutor;

import objects.User;

import web.GetUserDetails;

public abstract class BaseActivity  extends SuperActivity
{

	/**
	 * Set to the most recently created BaseActivity.
	 */
	protected static Activity activity;
	
	/**
	 * Class name of the most recently resumed BaseActivity, used in onResume to detect the same
	 * activity class resuming again.
	 */
	public static String name = "";
	/**
	 * The extra keys carry the package name as a prefix; they are read from Config's context when
	 * the class loads.
	 */
	private static final String FINISHALL = Config.getContext().getPackageName() + ".FINISHALL";
    private static final String REFRESHED = Config.getContext().getPackageName() + ".REFRESHED";

    /**
     * Every BaseActivity whose onBroadcastReceived gets this intent finishes itself.
     */
    public static void finishAll()
    {
        Intent intent = new Intent(SUPER_ACTIVITY_BROADCAST);
        intent.putExtra(FINISHALL, true);
        Config.getContext().sendBroadcast(intent);
    }
   
    public void sendBroadcastRefreshed()
    {
        Intent intent = new Intent(SUPER_ACTIVITY_BROADCAST);
        intent.putExtra(REFRESHED, true);
        sendBroadcast(intent);
    }
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		activity = this;

	}
	
	@Override
	protected void onBroadcastReceived(Intent intent)
	{
		super.onBroadcastReceived(intent);

		// The two flags are checked separately, so one intent could both finish the activity and
		// trigger onRefreshed.
		if (intent.getBooleanExtra(FINISHALL, false))
		{
			finish();
		}
		
		if (intent.getBooleanExtra(REFRESHED, false))
		{
			onRefreshed();
		}
	}
	
	protected void onRefreshed()
	{
		//Override me
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		boolean handled = false;
	    // MENU is consumed with no action and BACK goes to onBackPressed. All other keys return
	    // false without calling super.
	    switch (keyCode)
	    {
	        case KeyEvent.KEYCODE_MENU:
	        	
                handled = true;
            break;
	        case KeyEvent.KEYCODE_BACK:
	        	 onBackPressed();
	        	handled = true;
	           break;
	    }
	    return handled;
	}

	@Override
	protected void onResume() 
	{		
		// A refetch happens only when the same class resumes twice in a row. Example: HomeActivity
		// resumes, name becomes HomeActivity and nothing is fetched; when HomeActivity resumes
		// again with a saved accessToken, the user is refetched.
		if (!name.equals(getClass().getName()))
			name = getClass().getName();
		else
		{
			if(!App.sharedPreferences.getString("accessToken", "").equals(""))
			{
				new WebExecutor(BaseActivity.this, new GetUserDetails(), new OnComplete<String>(){
	
				@Override
				public void complete(String result)
				{
					   User user = GetUserDetails.user(result);
					   if(user != null)
					   {
						   Gson g = new Gson();
						   String userJson = g.toJson(user);
						   
						   // Replaces the cached "user" JSON; a result that parses to null leaves
						   // the previous cached user in place.
						   App.sharedPreferences.edit().putString("user", userJson).commit();
					   }
				    }
	
			    }).showProgress(false).execute();
			}	
		}
	    super.onResume();
	}
}
