package com.yume.android.sdk;

/** Stand-in for the video-ad SDK's logger (the SDK's core is not part of this project). */
final class Logger
{
	private static final Logger instance = new Logger();

	static Logger getInstance()
	{
		return instance;
	}
}
