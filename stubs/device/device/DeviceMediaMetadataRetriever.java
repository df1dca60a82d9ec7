package device;

import android.media.MediaMetadataRetriever;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import java.util.Map;

/**
 * Stand-in for the device's media metadata reader (a Robolectric shadow): a video file's length,
 * size and rotation are read off the file with Debian's ffprobe.
 */
@Implements(MediaMetadataRetriever.class)
public class DeviceMediaMetadataRetriever extends ShadowMediaMetadataRetriever
{
	@Implementation
	@Override
	protected void setDataSource(String path)
	{
		Map<String, String> video = Device.probe(path);
		if (video != null)
		{
			addMetadata(path, MediaMetadataRetriever.METADATA_KEY_DURATION, video.get("duration"));
			addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, video.get("width"));
			addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, video.get("height"));
			addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION, video.get("rotation"));
		}
		super.setDataSource(path);
	}
}
