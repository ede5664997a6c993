/*
 * Asks the server for free-ad offers using a URL built from the free-ad template, then tries each
 * offer in turn until AdServer.loadFreeAd accepts one. The results go into shared AdServer fields.
 * freeAdAvailable says the server answered with offers, and freeCashReady says one actually
 * loaded. When nothing loads, the stored offer and page are cleared and a no-ad dialog is posted.
 */
package com.solsatra.android.ANMP.GloftIMHM;

import android.os.Build;

import com.solsatra.android.ANMP.GloftIMHM.GLUtils.Device;

import java.util.Locale;

final class FreeAdCheckTask implements Runnable 
{
	final AdServer server;
	
	FreeAdCheckTask(AdServer server)
	{
		this.server = server;
	}
	
	public final void run() 
	{
		// Stays false when the server returns no offers, which sends the run down the no-ad path.
		boolean found = false;
		String deviceName = Build.MANUFACTURER + "_" + Build.MODEL;
		String firmware = Build.VERSION.RELEASE;
		
		server.freeAdUrl = server.freeAdUrlTemplate.replace("LANGUAGE", AdServer.languages[AdServer.languageIndex]);
		server.freeAdUrl = server.freeAdUrl.replace("COUNTRY", Locale.getDefault().getCountry());
		server.freeAdUrl = server.freeAdUrl.replace("GAME_CODE", AdServer.gameCode);
		server.freeAdUrl = server.freeAdUrl.replace("ANDROIDID", Device.getAndroidId());
		server.freeAdUrl = server.freeAdUrl.replace("UDID", Device.getDeviceId());
		server.freeAdUrl = server.freeAdUrl.replace("HDIDFV", Device.getHDIDFV());
		server.freeAdUrl = server.freeAdUrl.replace("DEVICE_NAME", deviceName);
		server.freeAdUrl = server.freeAdUrl.replace("FIRMWARE", firmware);
		server.freeAdUrl = server.freeAdUrl.replace("GAMEVERSION", AdServer.gameVersion);
		server.freeAdUrl = server.freeAdUrl.replaceAll(" ", "");
		server.freeAdUrl += (AdServer.isPAU) ? "&is_pau=1" : "&is_pau=0";
		
		String link = AdServer.getHttpResponse(server.freeAdUrl);
		if(link != null && link.equals("") == false && link.equals("0") == false)
		{
			server.freeAdAvailable = true;
			// The reply is a FREE: prefix followed by |-separated entries; for FREE:a|b, a is
			// tried first and b only if a fails to load.
			link = link.replace("FREE:", "");
			String[] tokens = link.split("\\|");
			for(int i = 0; i < tokens.length; i++){
				found = server.loadFreeAd(tokens[i]);
				if ( found ) {
					break;
				}
			}
		}
		else {
			server.freeAdAvailable = false;
		}
		
		server.freeCashReady = found;
		// The dialog is posted to the UI thread when nothing loaded, including on a network
		// failure; no earlier offer is kept then.
		if ( !found ) {
			server.freeAdOffer = server.freeAdPage = null;
			server.activity.runOnUiThread( new AlertDialogTask(this));
		}
	}
	
}
