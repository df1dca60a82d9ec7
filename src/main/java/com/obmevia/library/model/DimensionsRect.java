package com.obmevia.library.model;

/**
 * A width and a height in pixels.
 */
public class DimensionsRect
{
	private final int width;
	private final int height;

	public DimensionsRect(int width, int height)
	{
		this.width = width;
		this.height = height;
	}

	public int getWidth()
	{
		return width;
	}

	public int getHeight()
	{
		return height;
	}
}
