/*
 * Fills a list with square video cells, each showing a time label and a thumbnail made in the
 * background from the video file, and opens CropVideoActivity for the tapped video. The from,
 * rouletteID, subID, trend and tag strings given to the constructor are only passed on as extras
 * of that intent, along with the video's path and duration. One LongOperation runs per bind. The
 * image view's tag ties each thumbnail to the row that asked for it.
 */
package adapter;

import activities.CropVideoActivity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.media.ThumbnailUtils;
import android.os.AsyncTask;
import android.provider.MediaStore;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selrelix.nailedat.App;
import com.selrelix.nailedat.R;
import com.obmevia.library.utils.UIUtils;
import com.obmevia.library.view.SuperImageView;

import java.util.List;

import objects.ChooseVideoObject;

public class ChooseVideoAdapter extends ArrayAdapter<ChooseVideoObject>
{
	private Context context;
	private List<ChooseVideoObject> objects;
	/**
	 * Passed through unchanged to CropVideoActivity as extras of the same names.
	 */
	String from, rouletteID, subID, trend, tag;

	public ChooseVideoAdapter(Context context, int resource,
			List<ChooseVideoObject> objects, String from, String rouletteID,
			String subID, String trend, String tag)
	{
		super(context, resource, objects);
		this.context = context;
		this.objects = objects;
		this.from = from;
		this.rouletteID = rouletteID;
		this.subID = subID;
		this.trend = trend;
		this.tag = tag;
	}

	/**
	 * Reassigned on inflate and on every bind; each view gets its own new instance.
	 */
	LinearLayout.LayoutParams layoutParams;
	int index;

	public View getView(final int position, View convertView, ViewGroup parent)
	{
		View rowView = convertView;
		// Only new rows get the font and time-label sizing; the cell size set here is replaced on
		// every bind below.
		if (rowView == null)
		{
			rowView = LayoutInflater.from(context).inflate(
					R.layout.row_choose_video, null);
			UIUtils.applyCustomFont(rowView.findViewById(R.id.warp_all),
					Typeface.createFromAsset(context.getAssets(),
							"fonts/OpenSans-Regular.ttf"));

			RelativeLayout warp_all = (RelativeLayout) rowView
					.findViewById(R.id.warp_all);

			layoutParams = new LinearLayout.LayoutParams(
					(int) (App.screenWidth * 0.24),
					(int) (App.screenWidth * 0.24));

			layoutParams.setMargins(0, 0, (int) (App.screenWidth * 0.009),
					(int) (App.screenWidth * 0.009));
			warp_all.setLayoutParams(layoutParams);

			TextView time_txt = (TextView) rowView.findViewById(R.id.time_txt);
			time_txt.setTextSize(TypedValue.COMPLEX_UNIT_PX,
					(float) (App.screenHeight * 0.018));
			time_txt.setPadding(0, 0, (int) (App.screenWidth * 0.008), 0);
		}
		RelativeLayout warp_all = (RelativeLayout) rowView
				.findViewById(R.id.warp_all);

		// Positions 0, 3, 6 and so on get no right margin; all others keep it. On a
		// 1080-pixel-wide screen each cell is 259 px square with a 9 px gap.
		if (position % 3 == 0)
		{
			layoutParams = new LinearLayout.LayoutParams(
					(int) (App.screenWidth * 0.24),
					(int) (App.screenWidth * 0.24));
			layoutParams.setMargins(0, 0, 0, (int) (App.screenWidth * 0.009));
			warp_all.setLayoutParams(layoutParams);
		} else
		{
			layoutParams = new LinearLayout.LayoutParams(
					(int) (App.screenWidth * 0.24),
					(int) (App.screenWidth * 0.24));
			layoutParams.setMargins(0, 0, (int) (App.screenWidth * 0.009),
					(int) (App.screenWidth * 0.009));
			warp_all.setLayoutParams(layoutParams);
		}

		SuperImageView img = (SuperImageView) rowView.findViewById(R.id.img);

		// Clears a recycled row's old picture so the previous video's thumbnail is not shown while
		// the new one is made.
		img.setImageUrl(null);

		ProgressBar progressbar = (ProgressBar) rowView
				.findViewById(R.id.progressbar);

		// A new thumbnail task starts on every bind, recycled rows included; the image's tag names
		// the path it now shows, so an earlier task for a recycled row is dropped. doInBackground
		// ignores the string argument.
		img.setTag(objects.get(position).getPath());
		new LongOperation(objects.get(position).getPath(), img, progressbar).execute(new String[] { "" });

		TextView time_txt = (TextView) rowView.findViewById(R.id.time_txt);
		time_txt.setText(objects.get(position).getTime());

		// The tapped item is read by position at click time; the intent carries its path and
		// duration plus the five pass-through strings.
		rowView.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				Intent intent = new Intent(context, CropVideoActivity.class);
				intent.putExtra("path", objects.get(position).getPath());
				intent.putExtra("duration", objects.get(position).getDuration());
				intent.putExtra("from", from);
				intent.putExtra("rouletteID", rouletteID);
				intent.putExtra("subID", subID);
				intent.putExtra("trend", trend);
				intent.putExtra("tag", tag);
				context.startActivity(intent);

			}

		});

		return rowView;
	}

	/**
	 * Makes a mini-kind thumbnail off the UI thread, then puts it on the given image view and
	 * hides the progress bar; the path is fixed at construction.
	 */
	private class LongOperation extends AsyncTask<String, Void, Bitmap> {
		String path;
		SuperImageView image;
		ProgressBar progressbar;

		public LongOperation(String path, SuperImageView image, ProgressBar progressbar) {
			this.path = path;
			this.image = image;
			this.progressbar = progressbar;
		}

		@Override
		protected Bitmap doInBackground(String... params) {

			// ThumbnailUtils returns null when it cannot read a frame, and that null is passed on
			// to setImageBitmap.
			return ThumbnailUtils.createVideoThumbnail(path,
					MediaStore.Video.Thumbnails.MINI_KIND);

		}

		@Override
		protected void onPostExecute(Bitmap result) {
			// If the row has been rebound, its tag holds a newer path, so this older result is
			// thrown away and the progress bar is left as it is.
			if (!path.equals(image.getTag()))
				return;
			image.setImageBitmap(result);
			progressbar.setVisibility(View.GONE);
	
		}

		@Override
		protected void onPreExecute() {

		}

		@Override
		protected void onProgressUpdate(Void... values) {
		}

	}

}
