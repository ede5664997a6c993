package com.yume.android.sdk;

/** Stand-in for the video-ad SDK's ad block type (the SDK's core is not part of this project). */
enum YuMeAdBlockType
{
	YUME_ADBLOCKTYPE_NONE
}
