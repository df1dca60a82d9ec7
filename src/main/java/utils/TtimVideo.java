/*
 * Crops a video in the background with mp4parser while a progress dialog with no title or message
 * shows. It takes only the first track of the source, keeps the samples between from and to
 * through CroppedTrack, and writes the result to external storage. It returns that path, or "" on
 * failure, and onPostExecute only closes the dialog.
 */
package utils;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Environment;

import com.coremedia.iso.boxes.Container;
import com.googlecode.mp4parser.authoring.Movie;
import com.googlecode.mp4parser.authoring.Track;
import com.googlecode.mp4parser.authoring.builder.DefaultMp4Builder;
import com.googlecode.mp4parser.authoring.container.mp4.MovieCreator;
import com.googlecode.mp4parser.authoring.tracks.AppendTrack;
import com.googlecode.mp4parser.authoring.tracks.CroppedTrack;

import java.io.File;
import java.io.FileOutputStream;

public class TtimVideo extends AsyncTask<String, Integer, String> {

	String workingPath;
	Context context;
	int from, to;
	private ProgressDialog mProgressDialog;

	public TtimVideo(Context context, String videoPath, int cropFrom, int cropTo) {
		workingPath = videoPath;
		this.context = context;
		from = cropFrom;
		to = cropTo;
	}

	@Override
	protected void onPreExecute() {
		mProgressDialog = ProgressDialog.show(context, null, null);
	}

	@Override
	protected String doInBackground(String... params) {

		File dir = Environment.getExternalStorageDirectory();
		// A fixed file name, so each run overwrites the previous output.
		String output = dir + "/output_crop.mp4";

		try {

			Movie originalMovie = MovieCreator.build(workingPath);
			// Track 0 is whichever track the file lists first, audio or video, and any other
			// tracks are dropped.
			Track track = originalMovie.getTracks().get(0);
			Movie movie = new Movie();
			movie.addTrack(new AppendTrack(new CroppedTrack(track,
					from, to)));

			Container out = new DefaultMp4Builder().build(movie);

			File f = new File(output);
			FileOutputStream fos = new FileOutputStream(f);
			try {
				out.writeContainer(fos.getChannel());
			} finally {
				fos.close();
			}

		} catch (Exception e) {
			e.printStackTrace();
			output = "";
		}

		return output;
	}

	@Override
	protected void onPostExecute(String result) {
		mProgressDialog.dismiss();

		super.onPostExecute(result);
	}

}
