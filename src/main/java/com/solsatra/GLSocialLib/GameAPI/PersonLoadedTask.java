/*
 * Runnable run on the worker thread that formats a single loaded person for native code. After the
 * null and status checks, the shared isAvatarRequest flag decides the format: an avatar request
 * returns only the image URL, and any other request returns a one-element JSON array with the same
 * keys PeopleLoadedTask uses.
 */
package com.solsatra.GLSocialLib.GameAPI;

import com.solsatra.GLSocialLib.ConsoleAndroidGLSocialLib;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.plus.model.people.Person;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class PersonLoadedTask
  implements Runnable
{
  final GameAPIAndroidGLSocialLib owner;
  final Person person;
  final ConnectionResult status;

  PersonLoadedTask(GameAPIAndroidGLSocialLib lib, Person person, ConnectionResult result)
  {
    this.owner = lib;
    this.person = person;
    this.status = result;
  }

  public void run()
  {
    if (this.person == null)
    {
      GameAPIAndroidGLSocialLib.nativeGameAPIDidNotComplete("person is null!");
    }
    else if (this.status == null)
    {
      GameAPIAndroidGLSocialLib.nativeGameAPIDidNotComplete("status is null!");
    }
    else if (this.status.getErrorCode() == ConnectionResult.SUCCESS)
    {
      // The flag is cleared before the image check, so the next load is formatted as JSON even if
      // this person has no image.
      if (GameAPIAndroidGLSocialLib.isAvatarRequest)
      {
        GameAPIAndroidGLSocialLib.isAvatarRequest = false;
        if (this.person.hasImage())
        {
          String avatarUrl = this.person.getImage().getUrl();
          ConsoleAndroidGLSocialLib.Log_Debug("Google: onPersonLoaded: avatarUrl = " + avatarUrl);
          GameAPIAndroidGLSocialLib.nativeGameAPICompleteWithData(avatarUrl, false, GameAPIAndroidGLSocialLib.mRawData);
        }
        else
        {
          GameAPIAndroidGLSocialLib.nativeGameAPIDidNotComplete("Person does not have an image!");
        }
      }
      else
      {
        // The result is wrapped in an array so it has the same shape as a friends list of length
        // one.
        JSONArray result = new JSONArray();
        try
        {
          JSONObject obj = new JSONObject();
          obj.put("id", this.person.getId());
          obj.put("name", this.person.getDisplayName());
          obj.put("gender", this.person.getGender());
          if (this.person.hasImage())
            obj.put("picture", this.person.getImage().getUrl());
          result.put(obj);
        }
        catch (JSONException e)
        {
          ConsoleAndroidGLSocialLib.Log_Debug("Google: GetUserData() Exception: " + e.toString());
          GameAPIAndroidGLSocialLib.nativeGameAPIDidNotComplete("JSONException: " + e.toString());
        }
        finally
        {
          // This runs even after a JSONException, so a failure callback can be followed by a data
          // callback carrying the partial array.
          GameAPIAndroidGLSocialLib.nativeGameAPICompleteWithData(result.toString(), false, GameAPIAndroidGLSocialLib.mRawData);
        }
      }
    }
    else
    {
      ConsoleAndroidGLSocialLib.Log_Major_Error("Error when listing people: " + this.status);
      GameAPIAndroidGLSocialLib.nativeGameAPIDidNotComplete("Error when listing people: " + this.status);
    }
  }
}
