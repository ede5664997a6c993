package com.yume.android.sdk;

/** @exclude */
enum DownloadType
{
	/**
	 * Selects the request path taken in DownloadTask.run; NONE makes run return at once.
	 */
	YUME_DOWNLOADTYPE_NONE, //The download type not set
	YUME_DOWNLOADTYPE_PLAYLIST, //Download Type Ad Parameters
	YUME_DOWNLOADTYPE_BITMAP, //Download Type Ad Image
	YUME_DOWNLOADTYPE_ASSET, //Download Type Ad Video
	YUME_DOWNLOADTYPE_TRACKER,      // Download Type: Tracker
	YUME_DOWNLOADTYPE_HEAD //Download Type Ad Video Head
}
