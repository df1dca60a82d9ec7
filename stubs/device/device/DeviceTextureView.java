package device;

import static org.robolectric.util.reflector.Reflector.reflector;

import android.graphics.SurfaceTexture;
import android.view.TextureView;
import android.view.ViewTreeObserver;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowTextureView;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

/**
 * Stand-in for the device's display surface (a Robolectric shadow): as on a device, an attached
 * TextureView gets its SurfaceTexture before its first draw, and its listener hears of it.
 */
@Implements(TextureView.class)
public class DeviceTextureView extends ShadowTextureView
{
	@RealObject
	private TextureView view;

	@Implementation
	protected void onAttachedToWindow()
	{
		reflector(TextureViewReflector.class, view).onAttachedToWindow();
		view.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener()
		{
			@Override
			public boolean onPreDraw()
			{
				view.getViewTreeObserver().removeOnPreDrawListener(this);
				if (view.isAvailable()) return true;
				// Made at first pre-draw without setDefaultBufferSize; Android's TextureView makes
				// it only while drawing with hardware acceleration and sizes its buffer to the
				// view.
				SurfaceTexture surface = new SurfaceTexture(false);
				ReflectionHelpers.setField(view, "mSurface", surface);
				if (view.getSurfaceTextureListener() != null)
					view.getSurfaceTextureListener().onSurfaceTextureAvailable(surface, view.getWidth(), view.getHeight());
				return true;
			}
		});
	}

	@ForType(TextureView.class)
	interface TextureViewReflector
	{
		@Direct
		void onAttachedToWindow();
	}
}
