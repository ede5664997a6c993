/*
 * Fetches reward items for a game from the server's rewards.php and parses the JSON reply,
 * reporting failure to a BrowserCallback. Any exception, whether from the language index, the
 * request, malformed JSON or a missing key, ends in listener.onError(). A null response ends
 * silently, with no callback.
 */
package com.solsatra.android.ANMP.GloftIMHM;

import com.solsatra.android.ANMP.GloftIMHM.GLUtils.Device;

import org.json.JSONArray;
import org.json.JSONObject;

final class RewardsFetchTask
  implements Runnable
{
  final String gameCode;
  final int langIndex;
  final BrowserCallback listener;

  RewardsFetchTask(String gameCode, int langIndex, BrowserCallback listener)
  {
    this.gameCode = gameCode;
    this.langIndex = langIndex;
    this.listener = listener;
  }

  @Override
  public final void run()
  {
    try
    {
      // langIndex must be a valid index into IGPFreemiumActivity.languages, or the exception is
      // caught and the listener told of the error.
      String url = IGPFreemiumActivity.getServerUrl() + "rewards.php?action=retrieveItems&game_code=" + this.gameCode + "&game_ver=1.5.0l" + "&lang=" + IGPFreemiumActivity.languages[this.langIndex] + "&androidid=" + Device.getAndroidId() + "&user=" + Device.getDeviceId() + "&hdidfv=" + Device.getHDIDFV();
      String response = IGPFreemiumActivity.getHttpResponse(url);
      if (response != null)
      {
        JSONObject json = new JSONObject(response);
        int status = json.getInt("status");
        // Status 0 means an items array plus, when that array is non-empty, a message object with
        // a title and content; any other status carries a plain message string.
        if (status == 0)
        {
          JSONArray items = json.getJSONArray("items");
          for (int index = 0; index < items.length(); index++)
          {
            // Each item must hold all six keys with matching types; JSONObject getters throw on a
            // missing or mistyped key, and the exception reaches onError.
            JSONObject item = items.getJSONObject(index);
            int id = item.getInt("id");
            String type = item.getString("type");
            int amount = item.getInt("amount");
            int isInstall = item.getInt("isInstall");
            String destGameCode = item.getString("destGameCode");
            String creation = item.getString("creation");
          }
          if (items.length() != 0)
          {
            JSONObject message = json.getJSONObject("message");
            String title = message.getString("title");
            String content = message.getString("content");
          }
        }
        else
        {
          String message = json.getString("message");
        }
      }
    }
    catch (Exception e)
    {
      this.listener.onError();
    }
    // Runs after both the success path and the failure path.
    System.gc();
  }
}
