/*
 * Shows one image through a single child RoundedImage that fills the frame with center-crop
 * scaling. setImageUrl looks in a static LRU cache shared by every instance; on a miss it
 * downloads on Config's thread pool, stores the bitmap and posts it back to the UI thread. The url
 * field holds the latest request, so a download that finishes after another setter, or after
 * clean, has set url to null or changed it is cached but not shown. RoundedImage clips the drawn
 * image to a rounded rectangle and strokes the border over it.
 */
package com.obmevia.library.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.LruCache;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.obmevia.library.model.Config;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * An image view that loads URLs off the UI thread through a memory cache, and shows files,
 * bitmaps and drawables. Its inner image can have round corners and a border.
 */
public class SuperImageView extends FrameLayout
{
	/**
	 * The limit is in bytes, not entries: 8 * 1024 * 1024 = 8,388,608.
	 */
	private static final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(8 * 1024 * 1024)
	{
		@Override
		protected int sizeOf(String key, Bitmap value)
		{
			// Counting bytes makes the limit a memory budget; a 500x500 ARGB_8888 bitmap takes
			// 1,000,000 bytes, so about eight of them fit before the least recently used is
			// evicted.
			return value.getByteCount();
		}
	};

	private final RoundedImage image;
	private String url;

	public SuperImageView(Context context)
	{
		this(context, null);
	}

	public SuperImageView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		image = new RoundedImage(context);
		image.setScaleType(ImageView.ScaleType.CENTER_CROP);
		addView(image, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public static void cleanCache()
	{
		cache.evictAll();
	}

	public RoundedImage getImage()
	{
		return image;
	}

	/**
	 * Loads the image at url; null or empty clears the view.
	 */
	public void setImageUrl(final String url)
	{
		this.url = url;
		// Cleared first so the previous picture does not stay on screen while the new one loads or
		// after a failed download.
		image.setImageDrawable(null);
		if (url == null || url.isEmpty()) return;
		Bitmap cached = cache.get(url);
		if (cached != null)
		{
			image.setImageBitmap(cached);
			return;
		}
		Config.getThreadPool().submit(new Runnable()
		{
			@Override
			public void run()
			{
				final Bitmap bitmap = download(url);
				// A failed download leaves the view empty and puts nothing in the cache, so the
				// next request for this url tries again.
				if (bitmap == null) return;
				cache.put(url, bitmap);
				post(new Runnable()
				{
					@Override
					public void run()
					{
						// Compares against the latest request, so a slower download for a replaced
						// url is dropped; after clean or another setter the field is null and
						// equals gives false.
						if (url.equals(SuperImageView.this.url)) image.setImageBitmap(bitmap);
					}
				});
			}
		});
	}

	public void setImageFile(File file)
	{
		// Clearing url makes any download still running skip display when it completes.
		url = null;
		image.setImageBitmap(BitmapFactory.decodeFile(file.getAbsolutePath()));
	}

	public void setImageBitmap(Bitmap bitmap)
	{
		url = null;
		image.setImageBitmap(bitmap);
	}

	public void setImageDrawable(Drawable drawable)
	{
		url = null;
		image.setImageDrawable(drawable);
	}

	/**
	 * Clears the image and forgets the pending load.
	 */
	public void clean()
	{
		url = null;
		image.setImageDrawable(null);
	}

	private static Bitmap download(String url)
	{
		try
		{
			// Any exception, such as a malformed url, an I/O error or an HTTP error status, makes
			// this return null, as does data BitmapFactory cannot decode.
			HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
			try
			{
				InputStream in = connection.getInputStream();
				return BitmapFactory.decodeStream(in);
			}
			finally
			{
				// Runs after decoding has read the stream, whether it succeeded or threw.
				connection.disconnect();
			}
		}
		catch (Exception e)
		{
			return null;
		}
	}

	/**
	 * An ImageView clipped to round corners, with an optional border.
	 */
	public static class RoundedImage extends ImageView
	{
		private final Path path = new Path();
		private final RectF rect = new RectF();
		private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		private float cornerRadius;
		private float borderWidth;

		public RoundedImage(Context context)
		{
			super(context);
			borderPaint.setStyle(Paint.Style.STROKE);
		}

		public void setCornerRadius(float radius)
		{
			cornerRadius = radius;
			invalidate();
		}

		public void setBorderColor(int color)
		{
			borderPaint.setColor(color);
			invalidate();
		}

		public void setBorderWidth(float width)
		{
			borderWidth = width;
			borderPaint.setStrokeWidth(width);
			invalidate();
		}

		@Override
		protected void onDraw(Canvas canvas)
		{
			// The stroke is centred on the rectangle's edge, so insetting by half its width keeps
			// it inside the view: width 100 with border 4 gives 2 to 98.
			rect.set(borderWidth / 2, borderWidth / 2, getWidth() - borderWidth / 2, getHeight() - borderWidth / 2);
			// Caps the radius at half the shorter side: a 100x60 view with radius 50 draws with
			// 30, which makes the short ends fully round.
			float radius = Math.min(cornerRadius, Math.min(getWidth(), getHeight()) / 2f);
			path.reset();
			path.addRoundRect(rect, radius, radius, Path.Direction.CW);
			// Saving and restoring limits the clip to the image, so the border drawn afterwards is
			// not clipped.
			canvas.save();
			canvas.clipPath(path);
			super.onDraw(canvas);
			canvas.restore();
			// Drawn after restore, on top of the image edge; a zero width draws no border.
			if (borderWidth > 0) canvas.drawRoundRect(rect, radius, radius, borderPaint);
		}
	}
}
