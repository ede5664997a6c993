package com.flurry.android;

/** Stand-in for the old Flurry ads SDK's ad type (no registry serves that API); no caller names a value. */
public enum FlurryAdType
{
}
