package com.obmevia.library.model.web;

import android.os.Handler;
import android.os.Looper;

import com.obmevia.library.controller.activity.SuperActivity;
import com.obmevia.library.model.Config;

import correct.org.apache.http.impl.client.CloseableHttpClient;
import correct.org.apache.http.impl.client.HttpClientBuilder;

import web.BaseRequest;

/**
 * Runs a request off the UI thread and hands its result (or its error) back on the UI thread.
 * The HTTP client honours the JVM's proxy settings. It may be created on any thread.
 */
public class WebExecutor<A extends SuperActivity, T>
{
	private static final Handler uiHandler = new Handler(Looper.getMainLooper());

	private final A activity;
	private final BaseRequest<T> request;
	private final OnComplete<T> onComplete;
	private boolean showProgress = true;
	private OnError onError;

	public WebExecutor(A activity, BaseRequest<T> request, OnComplete<T> onComplete)
	{
		this.activity = activity;
		this.request = request;
		this.onComplete = onComplete;
		// Without a handler of the caller's a failure is shown as a toast.
		this.onError = new OnError()
		{
			@Override
			public void error(String message)
			{
				if (WebExecutor.this.activity != null) WebExecutor.this.activity.showToast(message);
			}
		};
	}

	public WebExecutor<A, T> showProgress(boolean show)
	{
		this.showProgress = show;
		return this;
	}

	public WebExecutor<A, T> onError(OnError onError)
	{
		this.onError = onError;
		return this;
	}

	public void execute()
	{
		if (showProgress && activity != null) activity.setProgress(true);
		Config.getThreadPool().submit(new Runnable()
		{
			@Override
			public void run()
			{
				T result = null;
				String error = null;
				CloseableHttpClient client = HttpClientBuilder.create().useSystemProperties().build();
				try
				{
					result = request.execute(client);
				}
				catch (Throwable e)
				{
					e.printStackTrace();
					error = e.getMessage() == null ? e.toString() : e.getMessage();
				}
				finally
				{
					try
					{
						client.close();
					}
					catch (Exception ignored)
					{
					}
				}
				deliver(result, error);
			}
		});
	}

	private void deliver(final T result, final String error)
	{
		uiHandler.post(new Runnable()
		{
			@Override
			public void run()
			{
				if (showProgress && activity != null) activity.setProgress(false);
				if (error != null) onError.error(error);
				else if (onComplete != null) onComplete.complete(result);
			}
		});
	}
}
