/*
 * RunQuery stores the URL and starts the thread, so one worker serves one query; the owner's token
 * is read again on each attempt.
 */
package com.solsatra.GLSocialLib.GameAPI;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Sends one REST call (a POST with the owner's token as bearer) on its own thread, retrying on
 * I/O errors up to RETRY_COUNT times, and hands the answer to the listener.
 */
class RestWorker extends Thread
{
  final RestManager owner;
  final RestManagerListener listener;
  String rest;

  RestWorker(RestManager owner, RestManagerListener listener)
  {
    this.owner = owner;
    this.listener = listener;
  }

  void RunQuery(String rest)
  {
    this.rest = rest;
    start();
  }

  public void run()
  {
    IOException error = null;
    for (int i = 0; i < RestManager.RETRY_COUNT; i++)
    {
      try
      {
        HttpURLConnection conn = (HttpURLConnection) new URL(this.rest).openConnection();
        conn.setRequestMethod("POST");
        conn.setRequestProperty("Authorization", "Bearer " + this.owner.authToken);
        conn.setDoOutput(true);
        // Closing the empty output stream sends the POST with no body.
        conn.getOutputStream().close();
        int code = conn.getResponseCode();
        // From 400 up the body is read from the error stream, which may be null, hence the check
        // below.
        InputStream in = code < 400 ? conn.getInputStream() : conn.getErrorStream();
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        if (in != null)
        {
          byte[] buffer = new byte[RestManager.IO_BUFFER_SIZE];
          for (int n; (n = in.read(buffer)) != -1; )
            body.write(buffer, 0, n);
          in.close();
        }
        conn.disconnect();
        // A 404 with body "x" reaches onRestError as "404 x".
        if (code < 400)
          this.listener.onRestResponse(body.toString("UTF-8"));
        else
          this.listener.onRestError(code + " " + body.toString("UTF-8"));
        // Any HTTP answer, error codes included, ends the loop; only an IOException leads to
        // another attempt.
        return;
      }
      catch (IOException e)
      {
        error = e;
      }
    }
    // All attempts failed: the last IOException's text is reported.
    this.listener.onRestError(error.toString());
  }
}
