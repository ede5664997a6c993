package com.yume.android.sdk;

/** Stand-in for the video-ad SDK's ad component, the base of OverlayBannerData. */
class AdComponent
{
}
