/*
 * Lists achievements as fixed-width cells, each showing an image and a formatted points total, and
 * lets the user pick a clickable achievement as their profile image. Tapping a clickable cell
 * first hands its display image to the subclass's click method, then sends the achievement's image
 * file to the server. An "ok" reply rewrites the user JSON kept under "user" in
 * App.sharedPreferences so that its achievements image is the display image.
 */
package adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selrelix.nailedat.App;
import com.selrelix.nailedat.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obmevia.library.controller.activity.SuperActivity;
import com.obmevia.library.model.web.OnComplete;
import com.obmevia.library.model.web.WebExecutor;
import com.obmevia.library.utils.UIUtils;
import com.obmevia.library.view.SuperImageView;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;

import objects.AchievementObject;
import objects.User;

import web.SetUserAchievementsImage;

public abstract class AchivementAdapter extends ArrayAdapter<AchievementObject>
{
	private Context context;
	private List<AchievementObject> objects;

	/**
	 * Appends to the list the base ArrayAdapter was built with, so the adapter's count includes
	 * the new items once notifyDataSetChanged runs.
	 */
	public void add(ArrayList<AchievementObject> result)
	{
		objects.addAll(result);
		notifyDataSetChanged();
	}

	public AchivementAdapter(Context context, int resource,
			List<AchievementObject> objects)
	{
		super(context, resource, objects);
		this.context = context;
		this.objects = objects;
	}

	LinearLayout.LayoutParams layoutParams;
	int index;

	/**
	 * Called on the UI thread with the display image path before the server request starts, so it
	 * runs whatever the request's outcome.
	 */
	public abstract void click(String image);

	public View getView(final int position, View convertView, ViewGroup parent)
	{

		View rowView = convertView;
		// Fonts and sizes are set only when a row is inflated; a recycled convertView keeps them,
		// and only the image, text and click listener are rebound below.
		if (rowView == null)
		{
			rowView = LayoutInflater.from(context).inflate(R.layout.row_achivement, null);
			UIUtils.applyCustomFont(rowView.findViewById(R.id.warp_all),
					Typeface.createFromAsset(context.getAssets(),
							"fonts/OpenSans-Regular.ttf"));

			LinearLayout warp_all = (LinearLayout) rowView
					.findViewById(R.id.warp_all);
			// On a 1080 by 1920 pixel screen the cell is 318 px wide and the image 256 by 266 px.
			layoutParams = new LinearLayout.LayoutParams(
					(int) (App.screenWidth * 0.295),
					LinearLayout.LayoutParams.WRAP_CONTENT);
			warp_all.setLayoutParams(layoutParams);

			SuperImageView img = (SuperImageView) rowView
					.findViewById(R.id.img);
			layoutParams = new LinearLayout.LayoutParams(
					(int) (App.screenWidth * 0.2373),
					(int) (App.screenHeight * 0.139));
			layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
			img.setLayoutParams(layoutParams);

			TextView txt = (TextView) rowView.findViewById(R.id.txt);
			txt.setTextSize(TypedValue.COMPLEX_UNIT_PX,
					(float) (App.screenHeight * 0.020));
			txt.setPadding(0, (int) (App.screenHeight * 0.0109), 0, 0);

		}
		LinearLayout layout = (LinearLayout) rowView
				.findViewById(R.id.warp_all);
		TextView txt = (TextView) rowView.findViewById(R.id.txt);

		SuperImageView img = (SuperImageView) rowView.findViewById(R.id.img);

		img.setImageUrl(objects.get(position).getDisplayImageFile());

		// getPoints must hold a whole number as text; "12500" shows as "12,500 Points" in an
		// English locale, and a non-numeric value makes parseLong throw.
		txt.setText(NumberFormat.getInstance().format(
				Long.parseLong(objects.get(position).getPoints()))
				+ " Points");
		rowView.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// The item is looked up by position when the row is tapped, not when it is bound.
				if (objects.get(position).getIsClickable()) {
					click(objects.get(position).getDisplayImageFile());
		
					// The server gets getImageFile while the stored user gets getDisplayImageFile;
					// any reply other than "ok" leaves the stored user unchanged.
					new WebExecutor((SuperActivity) context,
							new SetUserAchievementsImage(objects.get(position).getImageFile()),
							new OnComplete<String>()
							{
								@Override
								public void complete(String result)
								{
									if (result.equals("ok"))
									{
										Gson gson = new Gson();
										// The whole user is read from preferences, changed in one
										// field and written back; commit writes synchronously on
										// the calling thread.
										User user = gson.fromJson(
												App.sharedPreferences.getString(
														"user",
														""),
												new TypeToken<User>()
												{
												}.getType());
		
										user.setAchievementsImageFile(objects.get(position).getDisplayImageFile());
		
										gson = new Gson();
		
										String json = gson.toJson(user);
		
										App.sharedPreferences.edit().putString("user", json)
												.commit();
									}
								}
							}).showProgress(false).execute();
				}
			}
		});
		return rowView;
	}
}
