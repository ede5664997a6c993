/*
 * Holds one overlay banner's placement, content, script and click URL, with animation defaulting
 * to none.
 */
package com.yume.android.sdk;

/** @exclude */
final class OverlayBannerData extends AdComponent
{
	String position;
	String contentType;
	String align;
	String content;
	String script;
	String clickUrl;
	String overlayType = "custom overlay banner";
	String animation = "none";	
}
