/*
 * Checked exception that carries only a message string.
 */
package utils;

public class UserException extends Exception {

	public UserException(String message) {
		super(message);
	}

}
