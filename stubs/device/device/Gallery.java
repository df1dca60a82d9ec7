package device;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;

/**
 * A plain stand-in for the device's MediaStore (authority "media"): its video table lists the
 * video files in the device's Movies folder, with their path in the DATA column.
 */
public class Gallery extends ContentProvider
{
	public static File folder()
	{
		return Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES);
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order)
	{
		MatrixCursor cursor = new MatrixCursor(new String[] {MediaStore.Video.VideoColumns.DATA});
		File[] files = folder().listFiles();
		if (files != null)
			for (File file : files)
				if (file.getName().matches("(?i).*\\.(mp4|3gp|mkv|webm|mov)"))
					cursor.addRow(new Object[] {file.getPath()});
		return cursor;
	}

	@Override
	public boolean onCreate()
	{
		return true;
	}

	@Override
	public String getType(Uri uri)
	{
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values)
	{
		return null;
	}

	@Override
	public int delete(Uri uri, String selection, String[] args)
	{
		return 0;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] args)
	{
		return 0;
	}
}
