/*
 * Shows the outcome of a roulette fetched for the "RouletteID" extra. load builds a vertical strip
 * of profile images: the winner, 22 images cycling through the selected users, then the winner
 * again. It then plays the R.anim.trans animation over the strip. When that ends, the winner's
 * nickname appears, and if the winner is the logged-in user, a button that opens CameraActivity.
 * The selected users also fill a FriendAdapter list whose taps open their profiles. A separate
 * Handler-driven path (doTheAutoRefresh, displayData, stopAnimation) steps profil_img through the
 * same users; like the button, it reads object, which is null until load's response arrives.
 */
package activities;

import adapter.FriendAdapter;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.WindowManager.LayoutParams;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.selrelix.nailedat.App;
import com.selrelix.nailedat.BaseActivity;
import com.selrelix.nailedat.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obmevia.library.model.web.OnComplete;
import com.obmevia.library.model.web.WebExecutor;
import com.obmevia.library.utils.UIUtils;
import com.obmevia.library.view.SuperImageView;

import java.util.ArrayList;

import objects.RouletteObject;
import objects.User;
import objects.Users;

import web.roulette.GetRouletteDetails;

public class Roulette2Activity extends BaseActivity {
	
	TextView btn,txt_txt,name_txt;
	ViewFlipper flipper;
	LinearLayout.LayoutParams layoutParams;
	RelativeLayout.LayoutParams layoutParams2;
	ListView list;
	FriendAdapter adapter;
	SuperImageView profil_img;
	/**
	 * Parsed roulette details, assigned only in load's callback; the button, displayData and
	 * stopAnimation all dereference it.
	 */
	RouletteObject object;
	
	/**
	 * Animation applied to warp_picture; it is cancelled and cleared once it finishes.
	 */
	Animation anim,anim2;

	User user;
	LinearLayout warp_picture;
	
	/**
	 * Created during construction on the main thread, so posted runnables run there and may touch
	 * views.
	 */
	private final Handler handler = new Handler();
    /**
     * Position in the selected users list used by displayData; it wraps back to 0 at the list
     * size.
     */
    int myIndex=0;
    String RouletteID;
    /**
     * Steps taken by displayData; doTheAutoRefresh stops rescheduling once it reaches 20.
     */
    int count=0;
    boolean isAgain=false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFlags(LayoutParams.FLAG_FULLSCREEN, LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_roulette2);
		
		UIUtils.applyCustomFont(findViewById(R.id.warp_all), Typeface.createFromAsset(getAssets(), "fonts/OpenSans-Semibold.ttf"));
		// Must be read before load, which sends it with the request.
		RouletteID = getIntent().getStringExtra("RouletteID");
		user = new Gson().fromJson(App.sharedPreferences.getString("user", ""), new TypeToken<User>() {}.getType());

		ImageView close_btn = (ImageView)findViewById(R.id.close_btn);
		// Close icon is 4.4% of width, centred in a 13.6% square touch area at top left; on 1080
		// px that is 47 px inside 146 px.
		layoutParams2= new RelativeLayout.LayoutParams((int) (App.screenWidth * 0.0440), (int) (App.screenWidth * 0.0440));
		layoutParams2.addRule(RelativeLayout.CENTER_IN_PARENT);
		close_btn.setLayoutParams(layoutParams2);
		RelativeLayout warp_close = (RelativeLayout) findViewById(R.id.warp_close);
		layoutParams2= new RelativeLayout.LayoutParams((int)(App.screenWidth * 0.1360), (int) (App.screenWidth * 0.1360));
		layoutParams2.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		layoutParams2.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		warp_close.setLayoutParams(layoutParams2);

		warp_close.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		
		TextView title_txt = (TextView) findViewById(R.id.title_txt);
		title_txt.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (App.screenHeight * 0.022));		
		title_txt.setPadding(0, (int)(App.screenHeight * 0.0601), 0, (int) (App.screenHeight * 0.0327));
		title_txt.setText("The mission is");
		
		txt_txt = (TextView) findViewById(R.id.txt_txt);
		txt_txt.setPadding((int)(App.screenWidth * 0.117), 0, (int)(App.screenWidth * 0.117), 0);
		txt_txt.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (App.screenHeight * 0.022));
		
		profil_img = (SuperImageView) findViewById(R.id.profil_img);
		
		// Square of 28.43% of width (307 px on a 1080 px screen), applied to the flipper below.
		layoutParams= new LinearLayout.LayoutParams((int)(App.screenWidth * 0.2843),(int) (App.screenWidth * 0.2843));
		layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
		layoutParams.setMargins(0, (int) (App.screenHeight * 0.0207), 0, (int) (App.screenHeight * 0.0131));
		warp_picture = (LinearLayout) findViewById(R.id.warp_picture);
		
		layoutParams2= new RelativeLayout.LayoutParams((int) (App.screenWidth * 0.2843),(int) (App.screenWidth * 0.2843));
		layoutParams2.addRule(RelativeLayout.CENTER_IN_PARENT);
		layoutParams2.setMargins(0, (int) (App.screenHeight * 0.0207), 0, (int) (App.screenHeight * 0.0131));
		findViewById(R.id.rl).setLayoutParams(layoutParams2);
		
		// Returning true consumes every touch on block_ll, so views beneath it get none.
		findViewById(R.id.block_ll).setOnTouchListener(new OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});

		flipper = (ViewFlipper) findViewById(R.id.imageflipper);
		flipper.setLayoutParams(layoutParams);
		
		name_txt = (TextView) findViewById(R.id.name_txt);
		name_txt.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (App.screenHeight * 0.026));				

		btn = (TextView) findViewById(R.id.btn);
		btn.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (App.screenHeight * 0.024));
		btn.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/OpenSans-Bold.ttf"));
		layoutParams= new LinearLayout.LayoutParams((int) (App.screenWidth * 0.8901),(int) (App.screenHeight * 0.0732));
		layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
		layoutParams.setMargins(0, (int) (App.screenHeight * 0.0174), 0, (int) (App.screenHeight * 0.0251));
		btn.setLayoutParams(layoutParams);
		
		btn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Passes the roulette ID on and finishes, so Back from the camera does not return
				// here; the button is shown only after object is loaded.
				startActivity(new Intent(Roulette2Activity.this,CameraActivity.class).putExtra("from", "roulette").putExtra("rouletteID", object.getID()));
				finish();
			}
		});
		
		TextView friends_txt = (TextView) findViewById(R.id.friends_txt);
		friends_txt.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (App.screenHeight * 0.021));				
		friends_txt.setPadding((int)(App.screenWidth * 0.032), 0, 0, (int) (App.screenHeight * 0.005));
		
		list = (ListView) findViewById(R.id.list);
		
		load();

	}
	/**
	 * Each call posts one step 300 ms ahead. That step runs displayData and calls this method
	 * again, so 20 counted steps take about 6 s before stopAnimation runs.
	 */
	private void doTheAutoRefresh() {

		if(count<20){
			handler.postDelayed(new Runnable() {

				@Override
				public void run() {
					displayData();
					doTheAutoRefresh();

				}
			}, 300);
		}
		else{
			stopAnimation();
		}
	}
	/**
	 * Shows the winner's image and applies a zero-duration slide, then after 50 ms sets the
	 * caption and the winner-only button.
	 */
	private void stopAnimation(){
		profil_img.setImageUrl(object.getWinnerUserImageFile());
		flipper.setAnimation(outToDownAnimation(0));
		handler.postDelayed(new Runnable() {

			@Override
			public void run() {
				name_txt.setText("@"+object.getWinnerUserNickName()+" - nailed!");
				if(user.getIDUser().equals(object.getWinnerUserID())){				
					btn.setVisibility(View.VISIBLE);
				}
			}
		}, 50);
	}
	
	private void displayData(){
		// With a null or empty list nothing happens, and count does not grow.
		if(object.getSelectedUsersList()!=null && object.getSelectedUsersList().size()>0){
			profil_img.setImageUrl(object.getSelectedUsersList().get(myIndex).getUserImageFile());
			// The index wraps, so with three users the images run 0, 1, 2, 0, ….
			myIndex++;
			flipper.clearAnimation();
			// The old animation is cleared before a new 1000 ms slide is set, even though steps
			// come every 300 ms.
			flipper.setAnimation(outToDownAnimation(1000));

			if(myIndex==object.getSelectedUsersList().size())
				myIndex=0;

			count++;
		}
	}

	/**
	 * Moves the view from its place to five parent heights up the Y axis. duration is in ms, and 0
	 * makes the move immediate.
	 */
	public static Animation outToDownAnimation(int duration) {
		// Offsets are fractions of the parent: X stays 0, Y goes from 0 to −5.
		Animation outToDown = new TranslateAnimation(Animation.RELATIVE_TO_PARENT,
				0.0f, Animation.RELATIVE_TO_PARENT, 0.0f,Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT,
				-5.0f);
		outToDown.setDuration(duration);
		outToDown.setInterpolator(new AccelerateInterpolator());
		return outToDown;
	}

	/**
	 * Moves the view from one parent height below into its place over duration ms.
	 */
	public static Animation inFromUpAnimation(int duration) {
		Animation inFromUp = new TranslateAnimation(Animation.RELATIVE_TO_PARENT,
				0.0f, Animation.RELATIVE_TO_PARENT, 0.0f,Animation.RELATIVE_TO_PARENT, 1.0f, Animation.RELATIVE_TO_PARENT,
				0.0f);
		inFromUp.setDuration(duration);
		inFromUp.setInterpolator(new AccelerateInterpolator());
		return inFromUp;
	}
	
	public void load(){
		new WebExecutor(this, new GetRouletteDetails(RouletteID,false), new OnComplete<String>() {
			@Override
			public void complete(String result) {
				// Every other method that reads object depends on this assignment.
				object = new Gson().fromJson(result, new TypeToken<RouletteObject>() {}.getType());
				// Details without a selected users list have none to show; the column and the list
				// below take its size.
				if(object.getSelectedUsersList()==null)
					object.setSelectedUsersList(new ArrayList<Users>());
				
				txt_txt.setText(object.getText());
				// The strip starts with the winner, drawn with the round_rect background.
				SuperImageView firstImg = new SuperImageView(Roulette2Activity.this);
				firstImg.setImageUrl(object.getWinnerUserImageFile());
				firstImg.setBackground(getResources().getDrawable(R.drawable.round_rect));
				// Same square size as the flipper, so each strip cell matches it.
				layoutParams= new LinearLayout.LayoutParams((int)(App.screenWidth * 0.2843),(int) (App.screenWidth * 0.2843));
				warp_picture.addView(firstImg,layoutParams);
				
				// A local that shadows the field, so this loop leaves displayData's position
				// untouched.
				int myIndex=0;
				// Fills 22 cells cycling through the selected users: with three users they go 0,
				// 1, 2, 0, …. With an empty list the index never matches the size, so no URL is
				// set and the cells stay blank.
				for (int i = 0; i < 22; i++) {
					SuperImageView img = new SuperImageView(Roulette2Activity.this);				
					if(object.getSelectedUsersList()!=null){
						if(myIndex<object.getSelectedUsersList().size())					
							img.setImageUrl(object.getSelectedUsersList().get(myIndex).getUserImageFile());
					}
					myIndex++;
					if(myIndex==object.getSelectedUsersList().size())
						myIndex=0;
					warp_picture.addView(img,layoutParams);
				}
				// The strip also ends with the winner's image.
				SuperImageView img = new SuperImageView(Roulette2Activity.this);
				img.setImageUrl(object.getWinnerUserImageFile());
				warp_picture.addView(img,layoutParams);

				anim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.trans);
				anim.setAnimationListener(new AnimationListener() {
					@Override
					public void onAnimationStart(Animation animation) {}

					@Override
					public void onAnimationEnd(Animation animation) {
						((ScrollView) findViewById(R.id.warp_warp_picture)).setEnabled(false);
						name_txt.setText("@"+object.getWinnerUserNickName()+" - nailed!");
						// The button appears only when the winner's ID equals the logged-in user's
						// ID.
						if(user.getIDUser().equals(object.getWinnerUserID())){				
							btn.setVisibility(View.VISIBLE);
						}
						anim.cancel();
						// Dropped so the finished animation is not held by this activity.
						anim=null;

					}

					@Override
					public void onAnimationRepeat(Animation animation) {}
				});
				// With no explicit start time, the animation begins on warp_picture's next draw.
				warp_picture.setAnimation(anim);
				
				// The click parameter shadows the field; it is the tapped row's user, whose ID
				// goes to MyProfilActivity along with "from" set to "profil".
				adapter = new FriendAdapter(Roulette2Activity.this, 0, object.getSelectedUsersList(),"roulette") {
					
					@Override
					public void click(Users object) {
						startActivity(new Intent(Roulette2Activity.this, MyProfilActivity.class).putExtra("userId", object.getUserID()).putExtra("from", "profil"));
						
					}
				};
				list.setAdapter(adapter);
			}
		}).showProgress(false).execute();	
	}

}
