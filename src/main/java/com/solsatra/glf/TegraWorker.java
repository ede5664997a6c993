package com.solsatra.glf;

/**
 * Keeps one Tegra 3 core busy while the game runs, so the chip does not park it; waits on the
 * GL2Tegra.workerThreads monitor while GL2Tegra.paused is set.
 */
final class TegraWorker implements Runnable {

	@Override
	public final void run() {
		while (true) {
			synchronized (GL2Tegra.workerThreads) {
				while (GL2Tegra.paused) {
					try {
						GL2Tegra.workerThreads.wait();
					} catch (InterruptedException e) {
						// An interrupt ends the worker.
						return;
					}
				}
			}
			// The monitor is released before yielding, so the thread that sets paused can take it.
			Thread.yield();
		}
	}
}
