/*
 * Records lap durations in a vector. The constructor stores a start timestamp, and lap alternately
 * turns the last timestamp into an elapsed duration or appends a new start timestamp. The describe
 * methods sum the entries into a total and an integer average as text.
 */
package com.solsatra.android.ANMP.GloftIMHM.installer;

import java.util.HashMap;
import java.util.Vector;

class TimePass {
	public static boolean enabled = false;
	public static HashMap<String, String> properties;
	public Vector<Long> times;
	private boolean lapOpen;

	public TimePass(Long initial) {
		times = new Vector<Long>();

		times.add(initial);
		lapOpen = false;

	}

	/**
	 * Lists the entries with index from up to from + to - 1, so to is a count, while the sum and
	 * average still cover every entry. Example: from=1, to=2 lists indices 1 and 2 under the
	 * header [1:3].
	 */
	private String describeRange(int from, int to) {
		String val = "";
		Long total_time = Long.valueOf(0);
		for (int i = 0; i < times.size(); i++) {
			total_time += times.elementAt(i);
			if (i >= from && i < (from + to))
				val += "\t" + times.elementAt(i) + "\n";
		}
		String average = (times.size() > 1) ? "(" + times.size()
				+ ") <Average: " + total_time / times.size() + "> " : "";
		return average + "<Total Time: " + total_time + "> " + "[" + from + ":"
				+ (from + to) + "]\n" + val;
	}

	private String describe(boolean verbose) {
		String val = "";
		Long total_time = Long.valueOf(0);
		for (int i = 0; i < times.size(); i++) {
			total_time += times.elementAt(i);
			if (verbose == true)
				val += "\t" + times.elementAt(i) + "\n";
		}
		String average = (times.size() > 1) ? "(" + times.size()
				+ ") <Average: " + total_time / times.size() + "> " : "";
		return average + "<Total Time: " + total_time + ">\n" + val;
	}

	private void reset() {
		times.clear();
	}

	/**
	 * Trace from new TimePass(100L): lap(150L) gives [50], lap(200L) gives [50, 200], and
	 * lap(260L) gives [50, 60]. With no lap open, the vector must not be empty, or lastElement
	 * throws NoSuchElementException, as it does right after reset.
	 */
	public final void lap(Long new_time) {
		if (lapOpen != true) {
			long previous_time = times.lastElement();
			times.remove(times.size() - 1);
			times.add(new_time - previous_time);
			lapOpen = true;
		} else {
			times.add(new_time);
			lapOpen = false;
		}
	}
}
