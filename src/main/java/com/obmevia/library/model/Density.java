package com.obmevia.library.model;

/**
 * The screen density: dp to pixels, and the ratio to the design density (mdpi).
 */
public class Density
{
	private final float density;

	Density(float density)
	{
		this.density = density;
	}

	public static int dp(int dp)
	{
		return Math.round(dp * Config.getDensity().density);
	}

	public float getDifferenceRatio()
	{
		return density;
	}
}
