/*
 * Declares an empty final class with no declared fields, methods or constructors, so it carries no
 * state.
 */
package com.solsatra.android.ANMP.GloftIMHM;

public final class EmptyHolder
{
}
