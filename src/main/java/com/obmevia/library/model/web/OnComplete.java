package com.obmevia.library.model.web;

/**
 * Receives the result of a request on the UI thread.
 */
public interface OnComplete<T>
{
	void complete(T result);
}
