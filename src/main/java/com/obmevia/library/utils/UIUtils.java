package com.obmevia.library.utils;

import android.graphics.RectF;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.obmevia.library.model.Config;

/**
 * View helpers: fonts, sizes, locations, and freeing a view tree.
 */
public final class UIUtils
{
	private UIUtils()
	{
	}

	/**
	 * Sets the typeface on every TextView in the tree under root.
	 */
	public static void applyCustomFont(View root, Typeface typeface)
	{
		if (root instanceof TextView) ((TextView) root).setTypeface(typeface);
		else if (root instanceof ViewGroup)
		{
			ViewGroup group = (ViewGroup) root;
			for (int i = 0; i < group.getChildCount(); i++)
				applyCustomFont(group.getChildAt(i), typeface);
		}
	}

	/**
	 * Drops the drawables and click listeners of a view tree that is going away.
	 */
	public static void unbind(View view)
	{
		if (view == null) return;
		if (view.getBackground() != null) view.getBackground().setCallback(null);
		if (view instanceof ImageView) ((ImageView) view).setImageDrawable(null);
		if (view instanceof ViewGroup)
		{
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++)
				unbind(group.getChildAt(i));
		}
		else view.setOnClickListener(null);
	}

	public static boolean isFullscreen(Window window)
	{
		return (window.getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0;
	}

	/**
	 * Scales the fixed sizes of a tree laid out in design pixels (mdpi) to the screen's density.
	 */
	public static void fixViewDimensions(View view)
	{
		float ratio = Config.getDensity().getDifferenceRatio();
		ViewGroup.LayoutParams params = view.getLayoutParams();
		if (params != null)
		{
			if (params.width > 0) params.width = Math.round(params.width * ratio);
			if (params.height > 0) params.height = Math.round(params.height * ratio);
			view.setLayoutParams(params);
		}
		if (view instanceof ViewGroup)
		{
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++)
				fixViewDimensions(group.getChildAt(i));
		}
	}

	public static RectF getViewLocationOnScreen(View view)
	{
		int[] location = new int[2];
		view.getLocationOnScreen(location);
		return new RectF(location[0], location[1], location[0] + view.getWidth(), location[1] + view.getHeight());
	}

	public static void setLayoutDimens(View view, int width, int height)
	{
		ViewGroup.LayoutParams params = view.getLayoutParams();
		params.width = width;
		params.height = height;
		view.setLayoutParams(params);
	}
}
