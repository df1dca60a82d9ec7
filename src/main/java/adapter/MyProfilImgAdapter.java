/*
 * Shows a profile's videos as a grid of cells whose sizes are fractions of App.screenWidth and
 * App.screenHeight. Positions 0 to 2 are blank header cells. Their height follows the activity's
 * rl view, and their touch handler forwards presses in set vertical bands to buttons on
 * MyProfilActivity. Every later position shows its video's image and opens VideoPageActivity with
 * that video's ID. The context is cast to MyProfilActivity, so the adapter only works inside that
 * activity. LongOperation downloads a file to a temporary path, builds a video thumbnail from it,
 * deletes the file and puts the bitmap into an image view.
 */
package adapter;

import activities.MyProfilActivity;
import activities.VideoPageActivity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.media.ThumbnailUtils;
import android.os.AsyncTask;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.selrelix.nailedat.App;
import com.selrelix.nailedat.R;
import com.obmevia.library.utils.StorageUtils;
import com.obmevia.library.utils.UIUtils;
import com.obmevia.library.view.SuperImageView;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;

import objects.VideoObject;

public class MyProfilImgAdapter extends ArrayAdapter<VideoObject> {

	private Context context;
	/**
	 * The same list is handed to ArrayAdapter, which keeps it, so appending here changes what the
	 * grid shows.
	 */
	private List<VideoObject> objects;
	/**
	 * Shared by all cells and replaced on every bind, so it only ever holds the params of the last
	 * cell laid out.
	 */
	LayoutParams layoutParams;

	public MyProfilImgAdapter(Context context, int resource,
			List<VideoObject> objects) {
		super(context, resource, objects);
		this.context = context;
		this.objects = objects;
	}

	/**
	 * Appends without checking for duplicates, then notifies so the grid redraws; a null list
	 * makes addAll throw.
	 */
	public void add(ArrayList<VideoObject> result) {
		objects.addAll(result);
		notifyDataSetChanged();
	}

	@SuppressWarnings("deprecation")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		View rowView = convertView;

		// Size set on first inflation, e.g. on a 1080x1920 screen a cell is 360x430 px; the branch
		// below resets it on every bind anyway.
		if (rowView == null) {
			rowView = LayoutInflater.from(context).inflate(
					R.layout.row_my_profil_img, null);
			UIUtils.applyCustomFont(
					rowView.findViewById(R.id.warp_all),
					Typeface.createFromAsset(context.getAssets(),
							"fonts/OpenSans-Regular.ttf"));
			RelativeLayout warp_all = (RelativeLayout) rowView
					.findViewById(R.id.warp_all);
			layoutParams = new LayoutParams((int) (App.screenWidth * 0.334),
					(int) (App.screenHeight * 0.224));
			layoutParams.setMargins(0, 0, (int) (App.screenWidth * 0.005),
					(int) (App.screenWidth * 0.005));
			warp_all.setLayoutParams(layoutParams);
		}

		RelativeLayout warp_all = (RelativeLayout) rowView.findViewById(R.id.warp_all);

			// On a 1080-wide screen, even item positions get no right margin and odd ones get a 6
			// px right margin, so two item cells sit side by side. Header cells get the height of
			// the activity's rl, or 0 when rl is null.
			if (position < 3) {
				int height = 0;
				if (((MyProfilActivity) context).rl != null) {
					height = ((MyProfilActivity) context).rl.getHeight();
				}
				layoutParams = new LayoutParams((int) (App.screenWidth * 0.334),
						height);
				warp_all.setLayoutParams(layoutParams);
			} else if (position % 2 == 0) {
				layoutParams = new LayoutParams((int) (App.screenWidth * 0.334),
						(int) (App.screenHeight * 0.224));
				layoutParams.setMargins(0, 0, 0, (int) (App.screenWidth * 0.003));
				warp_all.setLayoutParams(layoutParams);
			} else {
				layoutParams = new LayoutParams((int) (App.screenWidth * 0.334),
						(int) (App.screenHeight * 0.224));
				layoutParams.setMargins(0, 0, (int) (App.screenWidth * 0.0058),
						(int) (App.screenWidth * 0.003));
				warp_all.setLayoutParams(layoutParams);
			}

		SuperImageView img = (SuperImageView) rowView.findViewById(R.id.img);

		ProgressBar bar = (ProgressBar) rowView.findViewById(R.id.progressbar);
		
		// Header cells are cleared so a recycled view does not keep a thumbnail from an earlier
		// item.
		if (position > 2) {
			img.setImageUrl(objects.get(position).getImageFile());
		} else {
			img.setImageUrl(null);
		}

		// Rows are recycled between header and item positions, so each branch clears the other
		// branch's listener before setting its own.
		if (position > 2) {
			warp_all.setOnTouchListener(null);
			warp_all.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// position is captured per bind, and the ID is read from the list at click
					// time.
					context.startActivity(new Intent(context,
							VideoPageActivity.class).putExtra("videoId",
							objects.get(position).getID()));
				}
			});
		} else {
			warp_all.setOnClickListener(null);
			warp_all.setOnTouchListener(new View.OnTouchListener() {

				@Override
				public boolean onTouch(View v, MotionEvent event) {
					// Only ACTION_DOWN is checked, and Y is in the cell's own coordinates. The
					// first matching band wins. On a 1920-high screen, Y between 1325 and 1448 on
					// cell 1 or 2 presses setting_btn, and Y above 1459 on cell 0 presses
					// list_btn.
					if (event.getAction() == MotionEvent.ACTION_DOWN) {
						if ((position == 2 || position == 1)
								&& event.getY() >= App.screenHeight * 0.69
								&& event.getY() <= App.screenHeight * 0.754) {
							((MyProfilActivity) context).setting_btn
									.performClick();
						} else if (position == 1
								&& (event.getY() <= App.screenHeight * (0.689))
								&& event.getY() > App.screenHeight * 0.57) {
							((MyProfilActivity) context).warp_followers
									.performClick();
						} else if (position == 0
								&& event.getY() <= App.screenHeight * 0.689
								&& event.getY() > App.screenHeight * 0.546) {
							((MyProfilActivity) context).acivement_img
									.performClick();
						} else if (position == 0
								&& event.getY() > App.screenHeight * 0.76) {
							((MyProfilActivity) context).list_btn
									.performClick();
						} else if (position == 2
								&& event.getY() > App.screenHeight * 0.76) {
							((MyProfilActivity) context).private_btn
									.performClick();
						}



					}
					// Returning false does not consume the event, so the view's own touch handling
					// still runs.
					return false;
				}
			});
		}

		return rowView;
	}

	/**
	 * Uses the path given to the constructor and ignores the execute arguments; onPostExecute runs
	 * on the UI thread.
	 */
	private class LongOperation extends AsyncTask<String, Void, Bitmap> {

		String path;
		SuperImageView image;
		ProgressBar progressbar;

		public LongOperation(String path, SuperImageView image, ProgressBar progressbar){
			this.path = path;
			this.image = image;
			this.progressbar = progressbar;
		}

		protected void onPreExecute() {

		}

		@Override
		protected Bitmap doInBackground(String... params) {
			File file = new File(StorageUtils.getAppDir() + "f_for_bitmap");
			try {
				URL url = new URL(path);
				URLConnection conn = url.openConnection();
				// The buffer is sized from the Content-Length header, and readFully blocks until
				// exactly that many bytes arrive.
				int contentLength = conn.getContentLength();
				DataInputStream stream = new DataInputStream(url.openStream());
				byte[] buffer = new byte[contentLength];
				stream.readFully(buffer);
				stream.close();
				DataOutputStream fos = new DataOutputStream(
						new FileOutputStream(file));
				fos.write(buffer);
				fos.flush();
				fos.close();
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}

			Bitmap thumbnail = ThumbnailUtils.createVideoThumbnail(
					file.getAbsolutePath(), MediaStore.Images.Thumbnails.MINI_KIND);

			// The temporary file is removed once the thumbnail is built, whether or not that
			// worked.
			file.delete();

			return thumbnail;
		}

		@Override
		protected void onProgressUpdate(Void... values) {

		}

		@Override
		protected void onPostExecute(Bitmap result) {
			image.setImageBitmap(result);
			progressbar.setVisibility(View.GONE);
		}
	}
}
