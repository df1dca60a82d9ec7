/*
 * Concatenates recorded clips into one MP4 in the background while a progress dialog shows. Then
 * it either uploads the result to S3 and registers it with the server, or goes straight on to
 * AddCaptionActivity. doInBackground reads each clip with mp4parser, appends all audio tracks into
 * one track and all video tracks into another, writes the file and returns its path, or "" on any
 * failure. onPostExecute measures the duration and branches on rouletteID. When rouletteID is
 * empty, MosheMethod runs after the upload, posts the key and duration, and opens the caption
 * screen with the returned video ID. The context must be a SuperActivity, because the constructor
 * and later steps cast it.
 */
package utils;

import activities.AddCaptionActivity;

import amazonaws.demo.s3transferutility.Constants;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;

import com.amazonaws.mobileconnectors.s3.transferutility.TransferListener;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferObserver;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferState;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferUtility;
import com.amazonaws.services.s3.AmazonS3;
import com.amazonaws.services.s3.AmazonS3Client;
import com.selrelix.nailedat.App;
import com.selrelix.nailedat.R;
import com.coremedia.iso.boxes.Container;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.googlecode.mp4parser.authoring.Movie;
import com.googlecode.mp4parser.authoring.Track;
import com.googlecode.mp4parser.authoring.builder.DefaultMp4Builder;
import com.googlecode.mp4parser.authoring.container.mp4.MovieCreator;
import com.googlecode.mp4parser.authoring.tracks.AppendTrack;
import com.obmevia.library.controller.activity.SuperActivity;
import com.obmevia.library.model.web.OnComplete;
import com.obmevia.library.model.web.WebExecutor;

import correct.org.apache.commons.codec.digest.DigestUtils;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Random;

import objects.User;

import web.BaseRequest;
import web.video.SetNewAmazonVideo;

public class MergeVideos extends AsyncTask<String, Integer, String> {

	/**
	 * Duration of the merged file in milliseconds, set in onPostExecute and passed on as text in
	 * the "duration" extra.
	 */
	int duration;
	String workingPath;
	ArrayList<File> videosToMerge;
	/**
	 * Read per clip in doInBackground, index for index with videosToMerge, so it needs at least as
	 * many entries. A shorter list makes get throw, which is caught and turns the result into "".
	 */
	ArrayList<Boolean> IsMyVideoFront;
	Context context;
	private ProgressDialog mProgressDialog;
	String from;
	String rouletteID;
	String trend;
	String tag;
	String subID;

	/**
	 * First dialog text, set in the constructor. The delayed runnable in doInBackground replaces
	 * both values before pushing them to the dialog.
	 */
	String messege = "";
	String title = "";

	public MergeVideos(Context context, String mergePath,
			ArrayList<Boolean> IsMyVideoFront, ArrayList<File> fList,
			String from, String rouletteID, String subID, String trend,
			String tag) {
		workingPath = mergePath;
		videosToMerge = fList;
		this.IsMyVideoFront = IsMyVideoFront;
		this.context = context;
		this.from = from;
		this.rouletteID = rouletteID;
		this.subID = subID;
		this.trend = trend;
		this.tag = tag;

		// These are needed before onPreExecute shows the dialog. The two SuperActivity calls below
		// throw ClassCastException if context is not a SuperActivity.
		messege = "We are croping your video";
		title = "Just 1 minute";
		((SuperActivity) context)
				.setStr("Get Ready - to edit your video details");
		((SuperActivity) context).setStrTitle("Get Ready");
	}

	/**
	 * Appends (the true flag) rather than overwrites. It writes one "file <absolute path>" line
	 * per clip to config.txt in workingPath, each ended by the platform line separator, and I/O
	 * errors are only printed.
	 */
	private void writeToFile(String data) {
		try {
			File txtF = new File(workingPath + "/config.txt");

			OutputStream outputStream = new FileOutputStream(new File(
					txtF.getAbsolutePath().toString()), true);

			for (int i = 0; i < videosToMerge.size(); i++) {
				outputStream.write(("file " + videosToMerge.get(i)
						.getAbsolutePath()).getBytes());
				outputStream.write(System.getProperty("line.separator")
						.getBytes());
			}

			outputStream.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onPreExecute() {
		// Shown before the background work starts, using the title and message set in the
		// constructor.
		mProgressDialog = ProgressDialog.show(context, title, messege);
	}

	@Override
	protected String doInBackground(String... params) {
		// After 15000 ms (15 s) the activity's handler switches the dialog to the second title and
		// message. runOnUiThread makes sure the dialog is touched on the UI thread, and any
		// exception from scheduling is swallowed so the merge still runs.
		try {
			((SuperActivity) context).getHandler().postDelayed(new Runnable() {

				@Override
				public void run() {
					messege = "finishing in a few seconds";
					title = "Great!";
					((Activity) context).runOnUiThread(new Runnable() {

						@Override
						public void run() {
							mProgressDialog.setTitle(title);
							mProgressDialog.setMessage(messege);
						}
					});
				}
			}, 15000);
		} catch (Exception e) {

		}

		Random r = new Random();
		// nextInt(100) yields 0 to 99, so suffix 7 gives workingPath + "/merge_video7.mp4". Two
		// runs can draw the same suffix and write to the same file.
		int suffix = r.nextInt(100);

		String output = workingPath + "/merge_video" + suffix + ".mp4";

		try {

			Movie[] inMovies = new Movie[videosToMerge.size()];

			for (int i = 0; i < videosToMerge.size(); i++) {

				Boolean isFront = IsMyVideoFront.get(i);

				// Clips are parsed in list order, which fixes the order in which they appear in
				// the merged file.
				inMovies[i] = MovieCreator.build(videosToMerge.get(i)
						.getAbsolutePath());

			}

			List<Track> videoTracks = new LinkedList<Track>();
			List<Track> audioTracks = new LinkedList<Track>();

			for (Movie m : inMovies) {
				for (Track t : m.getTracks()) {
					// "soun" and "vide" are the MP4 handler types for sound and video tracks;
					// tracks of any other type are dropped.
					if (t.getHandler().equals("soun"))
						audioTracks.add(t);
					if (t.getHandler().equals("vide"))
						videoTracks.add(t);

				}
			}

			Movie mergedMovie = new Movie();

			// AppendTrack joins the collected tracks end to end. Two clips with one audio and one
			// video track each give one audio and one video track, and a kind with no tracks is
			// simply left out.
			if (audioTracks.size() > 0)
				mergedMovie.addTrack(new AppendTrack(audioTracks
						.toArray(new Track[audioTracks.size()])));
			if (videoTracks.size() > 0)
				mergedMovie.addTrack(new AppendTrack(videoTracks
						.toArray(new Track[videoTracks.size()])));

			// Builds the MP4 box structure in memory and then writes it through the file channel.
			// The finally closes the stream even if writing fails.
			Container out = new DefaultMp4Builder().build(mergedMovie);

			File f = new File(output);

			FileOutputStream fos = new FileOutputStream(f);

			try {
				out.writeContainer(fos.getChannel());
			} finally {
				fos.close();
			}

			VideoConverter v = new VideoConverter();

		} catch (Exception e) {
			// Any failure from parsing to writing turns the result into "", which onPostExecute
			// treats as a failed merge.
			output = "";
		}

		return output;
	}

	@Override
	protected void onPostExecute(final String result) {

		// A failed merge ("") is neither uploaded nor passed on.
		if (result.length() == 0) {
			mProgressDialog.dismiss();
			((SuperActivity) context).showToast("Canot Upload This Video");
			return;
		}
		// MediaPlayer.create returns null when the file can't be opened, and duration then falls
		// back to 0. getDuration is in milliseconds.
		MediaPlayer mp = MediaPlayer.create(context, Uri.parse(result));
		if (mp != null) {
			duration = mp.getDuration();
		} else {
			duration = 0;
		}
		final File f = new File(result);

		// An empty rouletteID takes the upload path. Otherwise the local file path goes straight
		// to AddCaptionActivity with no upload and no "videoId" extra.
		if (rouletteID.length() == 0) {

			User user = new Gson().fromJson(App.sharedPreferences.getString(
					"user", ""), new TypeToken<User>() {
			}.getType());
			// S3 key: "videos/", then the MD5 hex of a fixed prefix plus the user ID, "_",
			// BaseRequest.getTimeStamp(), and ".mp4". This needs a stored "user" preference,
			// because Gson returns null for an empty string.
			final String name = "videos/"
					+ DigestUtils.md5Hex("SALT_PLACEHOLDER"
							+ user.getIDUser()) + "_"
					+ BaseRequest.getTimeStamp() + ".mp4";

			// The client uses the shared credentials provider from Constants. TransferUtility
			// uploads f to the named bucket under the computed key and reports back through the
			// listener below.
			AmazonS3 s3 = new AmazonS3Client(Constants.credentialsProvider);
			TransferUtility trans = new TransferUtility(s3, context);

			TransferObserver observer = trans.upload("nd-bkt-01",
					name, f);
			observer.setTransferListener(new TransferListener() {
				@Override
				public void onStateChanged(int id, TransferState state) {
					// COMPLETED moves on; FAILED closes the dialog and says so. Other states,
					// progress and errors trigger nothing here.
					if (state == TransferState.COMPLETED) {
						// Hands on the S3 key, the duration in milliseconds and the local path of
						// the merged file.
						MosheMethod(name, duration, f.getAbsolutePath());

					} else if (state == TransferState.FAILED) {
						mProgressDialog.dismiss();
						((SuperActivity) context).showToast(R.string.networkError);
					}
				}

				@Override
				public void onProgressChanged(int id, long bytesCurrent,
						long bytesTotal) {

				}

				@Override
				public void onError(int id, Exception ex) {

				}
			});

		} else {
			// Closes the dialog and finishes the current activity before the caption screen
			// starts.
			mProgressDialog.dismiss();
			((Activity) context).finish();
			context.startActivity(new Intent(context, AddCaptionActivity.class)
					.putExtra("duration", "" + duration)
					.putExtra("path", result).putExtra("from", from)
					.putExtra("rouletteID", rouletteID)
					.putExtra("subId", subID).putExtra("trend", trend)
					.putExtra("tag", tag));
		}
		super.onPostExecute(result);
	}

	/**
	 * Called once the upload completes. runOnUiThread applies the dialog text change on the UI
	 * thread wherever this runs. It then sends SetNewAmazonVideo with the duration as text and the
	 * S3 key. The completion callback receives the server's video ID as a String and passes it as
	 * "videoId" along with the other extras.
	 */
	public void MosheMethod(final String name, final int duration,
			final String path) {

		((Activity) context).runOnUiThread(new Runnable() {

			@Override
			public void run() {
				mProgressDialog
						.setMessage("Get Ready - to edit your video details");
				mProgressDialog.setTitle("Get Ready");

			}
		});

		WebExecutor<SuperActivity, String> exec = new WebExecutor<SuperActivity, String>(
				(SuperActivity) context, new SetNewAmazonVideo("" + duration,
						name), new OnComplete<String>() {

					@Override
					public void complete(String videoId) {
						mProgressDialog.dismiss();
						((Activity) context).finish();
						context.startActivity(new Intent(context,
								AddCaptionActivity.class).putExtra("duration",
								"" + duration).putExtra("path", path)
								.putExtra("from", from)
								.putExtra("rouletteID", rouletteID)
								.putExtra("videoId", videoId)
								.putExtra("subId", subID)
								.putExtra("trend", trend).putExtra("tag", tag));
					}
				});

		exec.showProgress(false).execute();
	}

	/**
	 * Writes one line per input, in the form file '<path>' (so "/a.mp4" becomes file '/a.mp4'), to
	 * a new temp file, and returns that file's absolute path. On an IOException it prints the
	 * trace and returns "/". The finally closes the writer, which also flushes the buffered lines.
	 */
	private static String generateList(ArrayList<String> inputs) {
		File listFile = null;
		Writer writer = null;
		try {
			listFile = File.createTempFile("ffmpeg-list", ".txt");
			BufferedWriter bufferedWriter = new BufferedWriter(
					new OutputStreamWriter(new FileOutputStream(listFile)));
			writer = bufferedWriter;
			for (String input : inputs) {
				bufferedWriter.write("file '" + input + "'\n");
			}
			writer = bufferedWriter;
		} catch (IOException ioe) {
			ioe.printStackTrace();
			return "/";
		} finally {
			if (writer != null) {
				try {
					writer.close();
				} catch (IOException ioe2) {
					ioe2.printStackTrace();
				}
			}
		}
		return listFile.getAbsolutePath();
	}
}
