/*
 * Provides the app's storage folder, preferring external app storage and otherwise using internal
 * storage, and makes uniquely named temp files in it.
 */
package com.obmevia.library.utils;

import com.obmevia.library.model.Config;

import java.io.File;
import java.io.IOException;

/**
 * The app's folder on external storage, made on first use.
 */
public final class StorageUtils
{
	private StorageUtils()
	{
	}

	public static File getAppDir()
	{
		File dir = Config.getContext().getExternalFilesDir(null);
		// getExternalFilesDir returns null when external storage is not available.
		if (dir == null) dir = Config.getContext().getFilesDir();
		dir.mkdirs();
		return dir;
	}

	public static File newTempFile(String ext)
	{
		try
		{
			// ext is passed without a dot: "jpg" gives a name like tmp123.jpg. An IOException
			// becomes an unchecked RuntimeException.
			return File.createTempFile("tmp", "." + ext, getAppDir());
		}
		catch (IOException e)
		{
			throw new RuntimeException(e);
		}
	}
}
