/*
 * Callback that receives a new width and height, both as ints.
 */
package utils;

public interface DynamicHeight {

	public void HeightChange(int width, int height);
	
}
