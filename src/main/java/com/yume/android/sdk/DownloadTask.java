/*
 * Performs one HTTP job for the shared DownloadManager queue, chosen by request.type: bitmap and
 * tracker GETs, resumable asset downloads to a file, HEAD requests for Content-Length, and
 * playlist POSTs or GETs read into a string. Results go to handler as Messages whose obj is this
 * task, with what 0 at start, 2 on success, 1 on failure and 3 when the bandwidth throttle refuses
 * an asset. Asset and HEAD failures may start a RetryTask timer that re-enqueues the task instead
 * of reporting. The caller sets request, handler, httpClient, cache, throttle and the directories
 * before run; for each type with a case, run then removes the task from the queue and starts the
 * next one.
 */
package com.yume.android.sdk;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Timer;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.StatusLine;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpHead;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.BufferedHttpEntity;
import org.apache.http.entity.StringEntity;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.protocol.HttpContext;
import org.json.JSONObject;

final class DownloadTask implements Runnable
{
	Logger logger = Logger.getInstance();

	String url = null;
	JSONObject requestBody = null;
	String contentType = null;
	DownloadRequest request = null;
	/**
	 * Set from each response's entity, where -1 means the length is unknown; the HEAD path starts
	 * it at -1 until a header is parsed.
	 */
	long contentLength = 0;

	/**
	 * Cleared at the start of run; while it is set, the asset failure path neither reports nor
	 * deletes the partial file.
	 */
	boolean cancelled;
	
	/**
	 * Set by abort; like cancelled, it silences the asset failure path that the abort itself
	 * provokes.
	 */
	private boolean stopped;
	
	FileCache cache;

	BandwidthThrottle throttle;

	/**
	 * Bytes budgeted before the download; resumeDownload returns any surplus to throttle or asks
	 * it for the shortfall.
	 */
	long availableSpace = 0;
	 
	String result = null;
	Bitmap bitmap = null;
	byte[] gifData = null;
	int statusCode = 0;
	String reasonPhrase = null;
	
	/**
	 * Partial asset files are written in downloadDirectory and renamed into moveToDirectory once
	 * complete.
	 */
	String moveToDirectory = null, downloadDirectory = null;

	Handler handler;

	boolean ready = false;

	/**
	 * Seconds, converted to milliseconds in applyTimeouts; 0 leaves HttpClient with no timeout.
	 */
	int timeoutSeconds = 0;
	/**
	 * Retries need both retryIntervalSeconds and maxRetries to be non-zero; retryCount is advanced
	 * by RetryTask, not here.
	 */
	int retryIntervalSeconds = 0;
	int maxRetries = 0;
	int retryCount = 0;

	private Timer retryTimer;

	HttpClient httpClient;
	HttpContext httpContext = null;
	/**
	 * Bytes already in targetFile; a non-zero value makes the next GET send a Range header and
	 * opens the file for append.
	 */
	private long bytesDownloaded = 0;
	/**
	 * Full size of the asset; saveToFile finishes the file only when bytesDownloaded reaches
	 * exactly this value.
	 */
	private long expectedLength = 0;
	private HttpGet getRequest = null;
	private HttpHead headRequest = null;
	private HttpPost postRequest = null;
	/**
	 * Thread running this task, which the abort methods interrupt and join.
	 */
	Thread worker = null;
	private File targetFile;
	private FileOutputStream outputStream = null;

	public DownloadTask( String url )
	{
		this.cancelled = false;
		this.stopped = false;
		this.cache = null;
		this.url = url;
		this.httpClient = null;
		this.timeoutSeconds = 0;
		this.retryIntervalSeconds = 0;
		this.maxRetries = 0;
		this.retryCount = 0;
		this.handler = null;
		this.ready = false;
		this.bitmap = null;
		this.gifData = null;
		this.result = null;
		
		this.request = null;
		this.contentLength = 0;
		this.statusCode = 0;
		this.reasonPhrase = null;
		this.requestBody = null;
		this.contentType = null;
	}

	/**
	 * Sends status to handler, but holds back a failure (1) while retries remain. Example with
	 * maxRetries 3 and retryIntervalSeconds 5: the first failure finds retryCount 0 and only
	 * starts the timer, failures at retryCount 1 or 2 send nothing, and once RetryTask has raised
	 * retryCount to 3 the next failure is reported.
	 */
	private void notifyStatus( int status )
	{
		if( handler != null )
		{
			if( status != 1 )
			{
				// Any status other than failure stops pending retries, so a success during the
				// retry cycle ends it.
				cancelTimer();

				// Always notify on anything but failure.
				handler.sendMessage( Message.obtain( handler, status, this ) );
			}
			else
			{
				if( maxRetries == 0 || retryIntervalSeconds == 0 )
				{
					// Always notify of failure if no retries are set.
					handler.sendMessage( Message.obtain( handler, status, this ) );
				}
				else
				{
					if( retryCount == maxRetries )
					{
						// Notify of failure only if the retries are exhausted.
						handler.sendMessage( Message.obtain( handler, status, this ) );
					}
					else if( retryCount == 0 )
					{
						// Start the first retry if we haven't already.
						startRetryTimer();
					}
				}
			}
		}
	}

	/**
	 * Playlist results skip the retry logic; result is stored on the task for the handler to read
	 * from the message's obj.
	 */
	private void notifyResult( int status, String result )
	{
		if( handler != null )
		{
			this.result = result;
			handler.sendMessage( Message.obtain( handler, status, this ) );
		}
	}

	/**
	 * Reads the whole body line by line and appends the platform line separator after every line,
	 * including the last; an empty body is reported as failure 1 with a null result.
	 */
	private void readResponse( HttpEntity httpEntity ) throws IOException
	{
		String line = "";
		String result = "";

		// Read the content stream.
		contentLength = httpEntity.getContentLength();
		// An unknown length of -1 passes this check, so bodies without a Content-Length are still
		// read.
		if (contentLength <= Integer.MAX_VALUE){
			InputStream instream = httpEntity.getContent();
			BufferedReader reader = new BufferedReader( new InputStreamReader( instream ) );

			// Read content & Log
			StringBuffer stringBuffer = new StringBuffer( "" );
			String separator = System.getProperty( "line.separator" );
			while( (line = reader.readLine()) != null )
			{
				stringBuffer.append( line + separator );
			}
			result = stringBuffer.toString();
			reader.close();
		} else {
			logger.warn( "HTTP Content too large to be buffered in memory: Length: "+contentLength );
			result = "";
		}
		
		if( result.length() == 0 )
			notifyResult( 1, null );
		else
			notifyResult( 2, result );
	}

	/**
	 * Copies the stream into memory in 1024-byte chunks until read returns -1; an IOException ends
	 * the loop, and the bytes read so far are returned.
	 */
	private static byte[] readAll( InputStream in )
	{
		final int BUF_SIZE = 1024;
		byte[] buf = new byte[BUF_SIZE];
		int n;
		ByteArrayOutputStream result = new ByteArrayOutputStream( BUF_SIZE );

		try
		{
			while (0 <= (n = in.read(buf)))
			{
		        result.write(buf, 0, n);
			}
		}
		catch( IOException e ) {}

		return result.toByteArray();
	}

	/**
	 * Same retry gating as notifyStatus, used by the HEAD path.
	 */
	private void notifyStatusAgain( int status )
	{
		if( handler != null )
		{
			if( status != 1 )
			{
				cancelTimer();

				// Always notify on anything but failure.
				handler.sendMessage( Message.obtain( handler, status, this ) );
			}
			else
			{
				if( maxRetries == 0 || retryIntervalSeconds == 0 )
				{
					// Always notify of failure if no retries are set.
					handler.sendMessage( Message.obtain( handler, status, this ) );
				}
				else
				{
					if( retryCount == maxRetries )
					{
						// Notify of failure only if the retries are exhausted.
						handler.sendMessage( Message.obtain( handler, status, this ) );
					}
					else if( retryCount == 0 )
					{
						// Start the first retry if we haven't already.
						startRetryTimer();
					}
				}
			}
		}
	}

	/**
	 * Streams the entity into targetFile, then moves the file into moveToDirectory only if the
	 * byte total matches expectedLength. Example: 4000 bytes on disk plus a 206 body of 6000 give
	 * expectedLength 10000, and after the write bytesDownloaded is 10000, so the rename decides
	 * between 2 and 1. A total that falls short, or an unknown expectedLength of -1, sends no
	 * status and leaves the file in downloadDirectory.
	 */
	private void saveToFile( HttpEntity httpEntity ) throws IOException
	{
		int bytesRead = 0;
		
		try 
		{
			InputStream instream = httpEntity.getContent();
			if( instream != null )
			{				
				// Append only when resuming; otherwise the file is truncated, which matches the
				// reset of bytesDownloaded after a 200 response.
				outputStream = new FileOutputStream(targetFile, bytesDownloaded > 0);
				
				byte buffer[] = new byte[ 2048 ];
				
				while( (bytesRead = instream.read(buffer)) > 0 )
				{
					outputStream.write(buffer, 0, bytesRead);
					bytesDownloaded += bytesRead;
				}

				if( (bytesDownloaded == expectedLength) ) 
				{					
					File dir = new File(moveToDirectory);																
										
					// renameTo returns false instead of throwing when the move fails, and that is
					// reported as failure 1.
					if(targetFile.renameTo(new File(dir,targetFile.getName()))) 						
					{
						notifyStatus( 2 );
					}
					else 
					{
						notifyStatus( 1 );
					}
				}
								
				instream.close();
				outputStream.close();
				
				return;
			}
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
			// The run's ASSET failure path reports it (unless aborted) and drops the partial file.
			if( outputStream != null )
				outputStream.close();
			throw e;
		}
	}
	
	/**
	 * Checks the asset size against the pre-budgeted availableSpace before writing. Example: with
	 * 5000 budgeted, a 3000-byte asset gives 2000 back to the throttle and is saved; an 8000-byte
	 * asset must get a further 3000 from tryConsume, and if that is refused the task reports 3 and
	 * deletes the partial file. IOExceptions from saveToFile are printed and rethrown to run's
	 * asset failure path.
	 */
	private void resumeDownload(HttpEntity httpEntity) throws IOException
	{	
		if( expectedLength <= availableSpace )
		{			
			float difference = availableSpace - expectedLength;					
			
			if( difference > 0 ) throttle.giveBack( difference );
			
			try {
				saveToFile(httpEntity);
			} catch (IOException e) {
				e.printStackTrace();
				throw e;
			}		
		}
		else
		{
			float shortfall = expectedLength - availableSpace;
			boolean bandwidthOkay = throttle.tryConsume( shortfall );
			
			if( bandwidthOkay )
			{									
				try {
					saveToFile(httpEntity);
				} catch (IOException e) {
					e.printStackTrace();
					throw e;
				}					
			}
			else 
			{
				notifyStatus( 3 );
				targetFile.delete(); // delete partial download					
			}
		}	
	}
	
	/**
	 * Applies timeouts to the first request found, checking POST, then GET, then HEAD. Example
	 * with timeoutSeconds 10: an asset GET gets a 10000 ms connect timeout, a bitmap, tracker or
	 * playlist request gets 20000 ms, and each gets a 10000 ms socket timeout.
	 */
	private void applyTimeouts()
	{
		if (postRequest != null){
			if( request.type == DownloadType.YUME_DOWNLOADTYPE_ASSET )
				HttpConnectionParams.setConnectionTimeout(postRequest.getParams(), timeoutSeconds*1000);	
			else
				HttpConnectionParams.setConnectionTimeout(postRequest.getParams(), 2*timeoutSeconds*1000);	
			
			HttpConnectionParams.setSoTimeout(postRequest.getParams(), timeoutSeconds*1000);
		} else if (getRequest != null){
			if( request.type == DownloadType.YUME_DOWNLOADTYPE_ASSET )
				HttpConnectionParams.setConnectionTimeout(getRequest.getParams(), timeoutSeconds*1000);	
			else
				HttpConnectionParams.setConnectionTimeout(getRequest.getParams(), 2*timeoutSeconds*1000);	
			HttpConnectionParams.setSoTimeout(getRequest.getParams(), timeoutSeconds*1000);
		} else if (headRequest != null){
			// A HEAD request gets a connect timeout only when the type is HEAD; the socket timeout
			// is set either way.
			if( request.type == DownloadType.YUME_DOWNLOADTYPE_HEAD )
				HttpConnectionParams.setConnectionTimeout(headRequest.getParams(), timeoutSeconds*1000);
			
			HttpConnectionParams.setSoTimeout(headRequest.getParams(), timeoutSeconds*1000);
		}
	}
	
	/**
	 * Serves bitmap and tracker downloads. Non-200 responses and exceptions send failure 1
	 * straight to handler, bypassing notifyStatus and its retries; a 200 for any other type sends
	 * nothing.
	 */
	private void executeGet() 
	{
		HttpResponse response = null;
		
		try
		{
			getRequest = new HttpGet(url);

			applyTimeouts();
			
			// Fetch the response.
			response = httpClient.execute( getRequest, httpContext );

			if( handler != null )
			{
				// Check the HTTP response status code.
				StatusLine statusLine = response.getStatusLine();
				statusCode = statusLine.getStatusCode();
				reasonPhrase = statusLine.getReasonPhrase();

				if( statusCode == HttpStatus.SC_OK )
				{
					if( request.type == DownloadType.YUME_DOWNLOADTYPE_BITMAP)
					{
						HttpEntity entity = response.getEntity();
						contentLength = entity.getContentLength();
						// Buffering lets the content be read twice: once to decode the bitmap and
						// again at the GIF check for the raw bytes.
						BufferedHttpEntity bufferedEntity = new BufferedHttpEntity(entity);
						bitmap = BitmapFactory.decodeStream( bufferedEntity.getContent() );
						Header contentTypeHeader = entity.getContentType();
						String type = (contentTypeHeader != null) ? contentTypeHeader.getValue() : null;
						// gifData is filled only when the Content-Type is exactly image/gif; a
						// value with added parameters does not match.
						if( type != null && type.equals("image/gif") )
							gifData = readAll( bufferedEntity.getContent() );

						handler.sendMessage( Message.obtain( handler, 2, this ) );
					} else if (request.type == DownloadType.YUME_DOWNLOADTYPE_TRACKER){
							handler.sendMessage( Message.obtain( handler, 2, this ) );
					}
				} else
					handler.sendMessage( Message.obtain( handler, 1, this ) );
			}
			
			// Consume the remainder of the content stream.
			response.getEntity().consumeContent();
		} catch( Exception ex )
		{
			ex.printStackTrace();
			// The download process has failed.
			if( handler != null )
				handler.sendMessage( Message.obtain( handler, 1, this ) );
			
			try
			{
				// The response is null when execute itself threw, and then there is nothing to
				// release.
				if( response != null && response.getEntity() != null )
				{
					response.getEntity().consumeContent();
				}
			}
			catch( IOException e ) {}
		}
	}
	
	/**
	 * Starts a repeating timer whose RetryTask re-enqueues this task; a call while a timer exists
	 * does nothing. With retryIntervalSeconds 5, retries fire 5000 ms after the first failure and
	 * every 5000 ms after that, whether or not the previous attempt has finished, until RetryTask
	 * cancels the timer at maxRetries or cancelTimer runs.
	 */
	private void startRetryTimer()
	{
		if( retryTimer == null )
		{
			int delay = retryIntervalSeconds * 1000;
    		retryTimer = new Timer();
    		RetryTask retryTask = new RetryTask(this);
    		retryTimer.schedule( retryTask, delay, delay );
		}
	}
	
	
	/**
	 * All three enqueue methods hand the task to the shared DownloadManager and return true.
	 */
	public final boolean enqueue()
	{
		DownloadManager.getInstance().enqueue( this );

		return true;
	}
	
	public final boolean enqueueAgain()
	{
		DownloadManager.getInstance().enqueue( this );

		return true;
	}
	
	public final boolean enqueueNow()
	{
		DownloadManager.getInstance().enqueue( this );

		return true;
	}

	/**
	 * Only asset, HEAD and playlist downloads can be aborted; bitmap and tracker tasks keep
	 * running. Setting stopped first keeps the asset path from reporting the failure that the
	 * abort causes.
	 */
	public final void abort()
	{
		if(request.type == DownloadType.YUME_DOWNLOADTYPE_ASSET || request.type== DownloadType.YUME_DOWNLOADTYPE_HEAD || request.type== DownloadType.YUME_DOWNLOADTYPE_PLAYLIST){
			stopped = true;
			cancelTimer();
			if(request.type== DownloadType.YUME_DOWNLOADTYPE_HEAD){
				abortHeadRequest();
			} else if(request.type== DownloadType.YUME_DOWNLOADTYPE_ASSET || request.type== DownloadType.YUME_DOWNLOADTYPE_PLAYLIST){
				abortGetRequest();
			}
		}
	}
	
	/**
	 * If no request was issued yet, the task is only taken off the queue. Otherwise the stream is
	 * closed before aborting the GET (or a playlist's POST), and this thread waits for the worker
	 * to finish.
	 */
	final void abortGetRequest()
	{
		// A request object means a request was started; otherwise the task is still queued and
		// only needs to be dequeued.
		if ( getRequest != null || postRequest != null){
			// Closing the file first makes a write in progress fail, so the worker leaves
			// saveToFile.
			if (outputStream != null){
				try {
					outputStream.flush();
					outputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
				outputStream = null;
			}
			if ( getRequest != null )
				getRequest.abort();
			else
				postRequest.abort();
			
			// join blocks the caller until the worker finishes run, so these methods must not be
			// called from the worker thread itself.
			worker.interrupt();
			try {
				worker.join();
			} catch (InterruptedException e) {
			}
		} else {
			DownloadManager.getInstance().dequeue(this);
		}
	}
	
	final void abortHeadRequest()
	{
		if ( headRequest != null ){
			headRequest.abort();
			
			worker.interrupt();
			try {
				worker.join();
			} catch (InterruptedException e) {
			}
		} else {
			DownloadManager.getInstance().dequeue(this);
		}
	}
		
	/**
	 * Synchronized because the worker, the abort caller and the timer thread in RetryTask all call
	 * it.
	 */
	final synchronized void cancelTimer()
	{
		if( retryTimer != null )
		{
			retryTimer.cancel();
			retryTimer = null;
		}
	}

	/**
	 * Message 0 is sent before any work as the start signal.
	 */
	public final void run()
	{
		// Do Work
		HttpResponse response = null;
		// Clearing cancelled lets this run report failures even if an earlier run was cancelled.
		if (this.cancelled){
			this.cancelled = false;
		}
		
		if( handler != null )
			handler.sendMessage( Message.obtain( handler, 0, this ) );
		switch(request.type){
			case YUME_DOWNLOADTYPE_BITMAP:
			{
				executeGet();
				break;
			}
			case YUME_DOWNLOADTYPE_ASSET:
			{
				try {
					bytesDownloaded = 0;
					expectedLength = 0;
					
					String localFileName = FileCache.getFileName( url );
					
					// A cached asset counts as success without any request; break leaves the
					// switch and goes to the queue cleanup below.
					if (cache.contains( url )) {						
						notifyStatus( 2 );
						break;
						
					} else {						
						
						File dir = new File(downloadDirectory);						
						targetFile = new File(dir, localFileName);
						
						if (targetFile != null){
							
							if ( !targetFile.exists() ) {
								targetFile.createNewFile();
								bytesDownloaded = 0;								
							} else {								
								// An existing file is a partial download, and its length becomes
								// the resume offset.
								bytesDownloaded = targetFile.length();								
							}	
						}

						getRequest = new HttpGet(url);
						
						// Example: 4000 bytes on disk sends Range: bytes=4000-.
						if (bytesDownloaded > 0) getRequest.addHeader("Range", "bytes=" + bytesDownloaded + "-");
						
						applyTimeouts();
						
						// Fetch the response.
						response = httpClient.execute( getRequest, httpContext );
												
						if( handler != null )
						{	
							// Check the HTTP response status code.
							StatusLine statusLine = response.getStatusLine();
							statusCode = statusLine.getStatusCode();
							reasonPhrase = statusLine.getReasonPhrase();
							contentLength = response.getEntity().getContentLength();
							
							switch(statusCode) 
							{
								// A 200 means the server ignored the Range and sent the whole
								// file, so the offset is dropped and saveToFile overwrites the
								// file.
								case HttpStatus.SC_OK:																
									bytesDownloaded = 0;
									expectedLength = contentLength;	
									resumeDownload(response.getEntity());								
									break;
								// A 206 carries only the rest: with 4000 bytes on disk and 6000 in
								// the body, expectedLength is 10000.
								case HttpStatus.SC_PARTIAL_CONTENT:
									expectedLength = (contentLength + bytesDownloaded);						
									resumeDownload(response.getEntity());
									break;
								// Any other status, such as 416 for a bad range, fails through the
								// retry logic and discards the partial file.
								default:
									notifyStatus( 1 );
									targetFile.delete(); //delete partial download
									break;
							}					
						}
												
						// Consume the remainder of the content stream.
						response.getEntity().consumeContent();
					}
				} catch( Exception ex )
				{
					// After abort has set stopped, the exception it provoked is not reported and
					// does not delete the partial file, which stays for a resume.
					if (!cancelled && !stopped){
						// The download process has failed.
						notifyStatus( 1 );
						
						targetFile.delete(); //delete partial download
						try
						{
							if( response != null && response.getEntity() != null )
							{
								response.getEntity().consumeContent();
							}
						}
						catch( IOException e ) {}
					}
				}
				break;
			}
			case YUME_DOWNLOADTYPE_TRACKER: {
				executeGet();
				break;
			}			
			case YUME_DOWNLOADTYPE_HEAD:
			{
				// -1 marks the length as unknown until the header is parsed.
				contentLength = -1; //init Content-Length to negative value

				headRequest = new HttpHead( url );
				applyTimeouts();

				HttpResponse httpResponse;
				try 
				{					
					httpResponse = httpClient.execute( headRequest, httpContext );
					if( httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK )
					{
						Header[] headers = httpResponse.getHeaders( "Content-Length" );
						// A 200 without Content-Length sends no message; a malformed value throws
						// NumberFormatException and is reported as failure.
						if(headers.length > 0) 
						{							
							contentLength = Long.parseLong( headers[0].getValue() );
							notifyStatusAgain( 2 );
						}
					}
					else
					{
						notifyStatusAgain( 1 );
					}					
				} 
				catch (Exception e) 
				{
					// The download process has failed.
					notifyStatusAgain( 1 );
				}
				break;
			}
			case YUME_DOWNLOADTYPE_PLAYLIST: {
				HttpResponse httpResponse = null;
				try{
					boolean isPlaylistRequest = false;
					// POST is used only when both a JSON body and a content type are set;
					// otherwise the playlist is fetched with GET.
					if (this.requestBody != null && this.contentType != null){
						isPlaylistRequest = true;
					}
					
					if (isPlaylistRequest){
						postRequest = new HttpPost( url );
						String strContent = this.requestBody.toString();
						
						StringEntity strEntity = new StringEntity(strContent);				
						strEntity.setContentType(this.contentType);	
						postRequest.setEntity(strEntity);
					} else {
						getRequest = new HttpGet( url );		
					}
					

					applyTimeouts();

					if (isPlaylistRequest){
						httpResponse = httpClient.execute( postRequest, httpContext );
					} else {
						httpResponse = httpClient.execute( getRequest, httpContext );
					}
					
					if( handler != null )
					{
						// Check the HTTP response status code.
						StatusLine statusLine = httpResponse.getStatusLine();
						statusCode = statusLine.getStatusCode();
						reasonPhrase = statusLine.getReasonPhrase();						
						if( statusCode == HttpStatus.SC_OK )
						{							
							// readResponse sends 2 with the text, or 1 if the body is empty;
							// playlist failures are never retried.
							readResponse( httpResponse.getEntity() );
							
						} else
							notifyResult( 1, null );
					}

					// Consume the remainder of the content stream.
					httpResponse.getEntity().consumeContent();
				} catch( Exception ex )
				{
					// The download process has failed.
					notifyResult( 1, null );

					try
					{
						if( httpResponse != null && httpResponse.getEntity() != null )
						{
							httpResponse.getEntity().consumeContent();
						}
					}
					catch( IOException e ) {}
				}
				break;
			}
			// Types with no case, such as NONE, return without removing the task from the queue or
			// starting the next one.
			default:
				return;
		}
		// Each handled type ends here: the task leaves the queue under the queue's lock, and the
		// next queued task is started.
		DownloadManager downloadManager = DownloadManager.getInstance();
		try {
			synchronized (downloadManager.queue){
				downloadManager.queue.remove(this);
			}
			downloadManager.processNext();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
