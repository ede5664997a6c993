/*
 * Runs AdServer.setPAUBooleans on a separate thread once started.
 */
package com.solsatra.android.ANMP.GloftIMHM;

final class SetPauBooleansThread extends Thread {
	public final void run() {
		AdServer.setPAUBooleans();
	}
}
