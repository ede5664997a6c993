/*
 * Builds the free-ad request URL from its template by swapping placeholder tokens for locale, game
 * and device values. It then queries the server over HTTP and records on the shared AdServer
 * whether an offer exists. It writes the same URL and flag as FreeAdCheckTask but loads no offer
 * and shows no dialog.
 */
package com.solsatra.android.ANMP.GloftIMHM;

import android.os.Build;

import com.solsatra.android.ANMP.GloftIMHM.GLUtils.Device;

import java.util.Locale;

final class AdAvailabilityTask implements Runnable
{
	final AdServer server;
	
	AdAvailabilityTask(AdServer server)
	{
		this.server = server;
	}
	
	public final void run()
	{
		String deviceName = Build.MANUFACTURER + "_" + Build.MODEL;
		String firmware = Build.VERSION.RELEASE;
		
		// Each replace works on the previous result and never on the template, so the template
		// stays intact for later runs.
		server.freeAdUrl = server.freeAdUrlTemplate.replace("LANGUAGE", AdServer.languages[AdServer.languageIndex]);
		server.freeAdUrl = server.freeAdUrl.replace("COUNTRY", Locale.getDefault().getCountry());
		server.freeAdUrl = server.freeAdUrl.replace("GAME_CODE", AdServer.gameCode);
		server.freeAdUrl = server.freeAdUrl.replace("ANDROIDID", Device.getAndroidId());
		server.freeAdUrl = server.freeAdUrl.replace("UDID", Device.getDeviceId());
		server.freeAdUrl = server.freeAdUrl.replace("HDIDFV", Device.getHDIDFV());
		server.freeAdUrl = server.freeAdUrl.replace("DEVICE_NAME", deviceName);
		server.freeAdUrl = server.freeAdUrl.replace("FIRMWARE", firmware);
		server.freeAdUrl = server.freeAdUrl.replace("GAMEVERSION", AdServer.gameVersion);
		// Spaces are stripped after substitution, so a device name like "LGE_Nexus 5" is sent as
		// "LGE_Nexus5".
		server.freeAdUrl = server.freeAdUrl.replaceAll(" ", "");
		server.freeAdUrl += (AdServer.isPAU) ? "&is_pau=1" : "&is_pau=0";
		
		String link = AdServer.getHttpResponse(server.freeAdUrl);
		// A null reply, an empty reply or the literal "0" all count as no offer.
		if(link != null && link.equals("") == false && link.equals("0") == false) {
			server.freeAdAvailable = true;
		}
		else {
			server.freeAdAvailable = false;
		}
	}
	
}
