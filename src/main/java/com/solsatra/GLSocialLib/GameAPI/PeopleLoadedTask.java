/*
 * Runnable run on the worker thread that turns a loaded people buffer into a JSON array and sends
 * it to native code. A null buffer, a null status or an unsuccessful status each produce a single
 * failure callback. On success, each non-null person becomes an object with id, name, gender and,
 * when an image exists, picture.
 */
package com.solsatra.GLSocialLib.GameAPI;

import com.solsatra.GLSocialLib.ConsoleAndroidGLSocialLib;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.plus.model.people.Person;
import com.google.android.gms.plus.model.people.PersonBuffer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class PeopleLoadedTask
  implements Runnable
{
  final GameAPIAndroidGLSocialLib owner;
  final PersonBuffer personBuffer;
  final ConnectionResult status;

  PeopleLoadedTask(GameAPIAndroidGLSocialLib lib, PersonBuffer buffer, ConnectionResult result)
  {
    this.owner = lib;
    this.personBuffer = buffer;
    this.status = result;
  }

  public void run()
  {
    // The buffer is checked before the status, so a null buffer reports that failure even when the
    // status is also null.
    if (this.personBuffer == null)
    {
      GameAPIAndroidGLSocialLib.nativeGameAPIDidNotComplete("personBuffer is null!");
    }
    else if (this.status == null)
    {
      GameAPIAndroidGLSocialLib.nativeGameAPIDidNotComplete("status is null!");
    }
    else if (this.status.getErrorCode() == ConnectionResult.SUCCESS)
    {
      JSONArray result = new JSONArray();
      try
      {
        int count = this.personBuffer.getCount();
        // A JSONException fails only the current person: a failure callback is sent and the loop
        // continues with the next entry.
        for (int i = 0; i < count; i++)
          try
          {
            JSONObject obj = new JSONObject();
            Person mPerson = this.personBuffer.get(i);
            if (mPerson != null)
            {
              obj.put("id", mPerson.getId());
              obj.put("name", mPerson.getDisplayName());
              obj.put("gender", mPerson.getGender());
              if (mPerson.hasImage())
                obj.put("picture", mPerson.getImage().getUrl());
              result.put(obj);
            }
          }
          catch (JSONException e)
          {
            ConsoleAndroidGLSocialLib.Log_Debug("Google: GetUserData() Exception: " + e.toString());
            GameAPIAndroidGLSocialLib.nativeGameAPIDidNotComplete("JSONException: " + e.toString());
          }
      }
      finally
      {
        // This runs even after an exception, closing the buffer and sending whatever array has
        // been built so far; an empty buffer yields "[]".
        this.personBuffer.close();
        GameAPIAndroidGLSocialLib.nativeGameAPICompleteWithData(result.toString(), false, GameAPIAndroidGLSocialLib.mRawData);
      }
    }
    else
    {
      // The status's string form is included in both the log and the failure message.
      ConsoleAndroidGLSocialLib.Log_Major_Error("Error when listing people: " + this.status);
      GameAPIAndroidGLSocialLib.nativeGameAPIDidNotComplete("Error when listing people: " + this.status);
    }
  }
}
