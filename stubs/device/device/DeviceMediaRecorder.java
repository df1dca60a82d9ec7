package device;

import android.media.MediaRecorder;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaRecorder;

/**
 * Stand-in for the device's recorder (a Robolectric shadow): stop() leaves at the output path an
 * mp4 as long as the recording lasted (at most the set maximum), made with Debian's ffmpeg from
 * a test picture and tone in the set size and frame rate, encoded the same way every time.
 */
@Implements(MediaRecorder.class)
public class DeviceMediaRecorder extends ShadowMediaRecorder
{
	private long started;

	@Implementation
	@Override
	protected void start()
	{
		super.start();
		started = System.currentTimeMillis();
	}

	@Implementation
	@Override
	protected void stop()
	{
		super.stop();
		long millis = System.currentTimeMillis() - started;
		if (getMaxDuration() > 0) millis = Math.min(millis, getMaxDuration());
		String seconds = String.valueOf(millis / 1000.0);
		try
		{
			Process ffmpeg = new ProcessBuilder("ffmpeg", "-y", "-loglevel", "error", "-f", "lavfi", "-i",
					"testsrc=duration=" + seconds + ":size=" + getVideoWidth() + "x" + getVideoHeight() + ":rate=" + getVideoFrameRate(),
					"-f", "lavfi", "-i", "sine=duration=" + seconds, "-c:v", "libx264", "-preset", "ultrafast", "-pix_fmt", "yuv420p",
					"-c:a", "aac", "-shortest", getOutputPath()).redirectErrorStream(true).start();
			if (ffmpeg.waitFor() != 0) throw new IllegalStateException("ffmpeg could not record");
		}
		catch (Exception e)
		{
			throw new IllegalStateException(e);
		}
	}
}
