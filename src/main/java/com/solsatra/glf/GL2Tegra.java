/*
 * Starts helper threads when the GPU renderer string matches, and pauses or wakes them through a
 * shared flag. onStart creates one thread per processor beyond the first, and only while
 * workerThreads is null. onPause sets paused, and onResume clears it and notifies any threads
 * waiting on the workerThreads array.
 */
package com.solsatra.glf;

class GL2Tegra 
{
	static Thread[] workerThreads = null;
	static boolean paused = false;
	static boolean isTegra3 = false;
	
	public static void onPause() {
		
	    if(workerThreads != null) {
    		paused = true; 
    	}
	}

	public static void onResume() 
	{
		if (workerThreads != null)
		{
			paused = false;
			synchronized(workerThreads) {
		    	try {
		    		workerThreads.notifyAll();
		    	} 
		    	catch (IllegalMonitorStateException e) {
		    	}
			}
	    }
	}

	public static void onStart(String gpuRenderer)
	{	
		String gpuText = gpuRenderer.toLowerCase();
		isTegra3 = (gpuRenderer != null && (gpuText.contains("tegra3") || gpuText.contains("tegra 3")));
		
		if(isTegra3 && workerThreads == null) 
		{
			// With 4 processors this creates 3 threads; with one processor the array is empty.
			workerThreads = new Thread[Runtime.getRuntime().availableProcessors() - 1];
        		    	    	        		
        	for (int i = 0; i < workerThreads.length; i++)
        	{
        		workerThreads[i] = new Thread(new TegraWorker());
        		workerThreads[i].start();
        	}
    	}
	}		
}
