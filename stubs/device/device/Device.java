package device;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.CameraMetadata;
import android.os.Environment;
import android.util.Size;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCameraCharacteristics;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.StreamConfigurationMapBuilder;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.HashMap;
import java.util.Map;
import java.util.Scanner;

/**
 * A plain stand-in for the device under Robolectric (not the device itself): a back and a front
 * camera, storage with 2 GB free, the gallery (see Gallery), and what the media player reads of a
 * video, its length, taken from the file (or URL) itself with Debian's ffprobe. The shadows beside
 * it, listed in robolectric.properties, give the preview surface, the capture session and the
 * recorder. The start and the tests install it through TestSupport.launch.
 */
public final class Device
{
	private Device()
	{
	}

	/** Installs the device once in each Robolectric run (the JVM's test); later calls do nothing. */
	public static void install() throws Exception
	{
		CameraManager cameras = (CameraManager) RuntimeEnvironment.getApplication().getSystemService(Context.CAMERA_SERVICE);
		if (cameras.getCameraIdList().length > 0) return;
		shadowOf(cameras).addCamera("0", camera(CameraMetadata.LENS_FACING_BACK));
		shadowOf(cameras).addCamera("1", camera(CameraMetadata.LENS_FACING_FRONT));
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1000000, 500000, 500000);
		ShadowMediaPlayer.setMediaInfoProvider(new ShadowMediaPlayer.MediaInfoProvider()
		{
			@Override
			public ShadowMediaPlayer.MediaInfo get(DataSource source)
			{
				Map<String, String> video = probe((String) ReflectionHelpers.getField(source, "dataSource"));
				return video == null ? null : new ShadowMediaPlayer.MediaInfo(Integer.parseInt(video.get("duration")), 0);
			}
		});
		Gallery.folder().mkdirs();
		Robolectric.setupContentProvider(Gallery.class, "media");
	}

	private static CameraCharacteristics camera(int facing)
	{
		CameraCharacteristics camera = ShadowCameraCharacteristics.newCameraCharacteristics();
		ShadowCameraCharacteristics shadow = shadowOf(camera);
		shadow.set(CameraCharacteristics.LENS_FACING, facing);
		shadow.set(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP,
				StreamConfigurationMapBuilder.newBuilder().addOutputSize(new Size(1280, 720)).build());
		return camera;
	}

	/**
	 * What ffprobe reads of a video file or URL (fetched as the app fetches, through the JVM's
	 * proxy settings): "duration" in ms, "width", "height" and "rotation" of its video, or null
	 * if it is no video.
	 */
	public static Map<String, String> probe(String source)
	{
		try
		{
			File file = new File(source);
			if (source.startsWith("http"))
			{
				file = File.createTempFile("probe", ".mp4");
				file.deleteOnExit();
				InputStream in = new URL(source).openStream();
				Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
				in.close();
			}
			Process ffprobe = new ProcessBuilder("ffprobe", "-v", "error", "-select_streams", "v:0", "-show_entries",
					"format=duration:stream=width,height:stream_side_data=rotation", "-of", "default=nw=1", file.getPath()).start();
			Map<String, String> video = new HashMap<String, String>();
			video.put("rotation", "0");
			Scanner out = new Scanner(ffprobe.getInputStream());
			while (out.hasNextLine())
			{
				String[] line = out.nextLine().split("=", 2);
				if (line.length == 2) video.put(line[0], line[1]);
			}
			if (ffprobe.waitFor() != 0 || !video.containsKey("width")) return null;
			video.put("duration", String.valueOf(Math.round(Double.parseDouble(video.get("duration")) * 1000)));
			return video;
		}
		catch (Exception e)
		{
			return null;
		}
	}
}
