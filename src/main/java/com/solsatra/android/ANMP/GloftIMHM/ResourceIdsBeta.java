/*
 * Holds 41 int constants whose names repeat their own values; together they cover every number
 * from 2131427328 to 2131427368 exactly once, declared out of numeric order.
 */
package com.solsatra.android.ANMP.GloftIMHM;

// Generated resource identifiers, named after their values.
public final class ResourceIdsBeta {
    /**
     * As static final ints these are compile-time constants, so code that reads them has the
     * literal value inlined, and a changed value only takes effect in classes that are recompiled.
     */
    public static final int ID_2131427335 = 2131427335;
    public static final int ID_2131427349 = 2131427349;
    public static final int ID_2131427350 = 2131427350;
    public static final int ID_2131427351 = 2131427351;
    public static final int ID_2131427352 = 2131427352;
    public static final int ID_2131427353 = 2131427353;
    public static final int ID_2131427361 = 2131427361;
    public static final int ID_2131427356 = 2131427356;
    public static final int ID_2131427362 = 2131427362;
    public static final int ID_2131427358 = 2131427358;
    public static final int ID_2131427357 = 2131427357;
    public static final int ID_2131427360 = 2131427360;
    public static final int ID_2131427363 = 2131427363;
    public static final int ID_2131427364 = 2131427364;
    public static final int ID_2131427359 = 2131427359;
    public static final int ID_2131427366 = 2131427366;
    public static final int ID_2131427354 = 2131427354;
    public static final int ID_2131427355 = 2131427355;
    public static final int ID_2131427365 = 2131427365;
    public static final int ID_2131427367 = 2131427367;
    /**
     * 2131427368 is the largest value and 2131427328 on the last line is the smallest, a span of
     * 40 that fits 41 distinct constants with no gaps.
     */
    public static final int ID_2131427368 = 2131427368;
    public static final int ID_2131427338 = 2131427338;
    public static final int ID_2131427329 = 2131427329;
    public static final int ID_2131427341 = 2131427341;
    public static final int ID_2131427340 = 2131427340;
    public static final int ID_2131427337 = 2131427337;
    public static final int ID_2131427339 = 2131427339;
    public static final int ID_2131427342 = 2131427342;
    public static final int ID_2131427345 = 2131427345;
    public static final int ID_2131427343 = 2131427343;
    public static final int ID_2131427344 = 2131427344;
    public static final int ID_2131427330 = 2131427330;
    public static final int ID_2131427347 = 2131427347;
    public static final int ID_2131427348 = 2131427348;
    public static final int ID_2131427346 = 2131427346;
    public static final int ID_2131427331 = 2131427331;
    public static final int ID_2131427333 = 2131427333;
    public static final int ID_2131427336 = 2131427336;
    public static final int ID_2131427332 = 2131427332;
    public static final int ID_2131427334 = 2131427334;
    public static final int ID_2131427328 = 2131427328;
}
