package com.obmevia.library.model.web;

/**
 * Receives the message of a failed request on the UI thread.
 */
public interface OnError
{
	void error(String message);
}
