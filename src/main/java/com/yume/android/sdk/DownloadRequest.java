package com.yume.android.sdk;

/** @exclude */
final class DownloadRequest
{
	//fields
	DownloadType type;	
	YuMeAdBlockType blockType;
	
	/**
	 * Both fields start as NONE until the caller assigns them.
	 */
	DownloadRequest(){
		type = DownloadType.YUME_DOWNLOADTYPE_NONE; //The download type not set
		blockType = YuMeAdBlockType.YUME_ADBLOCKTYPE_NONE; //The download block type not set		
	}	
}
