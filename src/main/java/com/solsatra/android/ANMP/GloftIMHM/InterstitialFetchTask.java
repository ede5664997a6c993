/*
 * Fetches interstitial definitions in the background. It first checks the PAU gate. If the gate
 * passes, it builds the interstitial URL and the preload URL from their templates, using locale,
 * game, device and screen values. It then asks the server and tries each returned definition until
 * AdServer.loadInterstitial caches one. Every URL is written into shared AdServer fields.
 * isFetchingInterstitials is cleared at the end whether or not the gate allowed the fetch.
 */
package com.solsatra.android.ANMP.GloftIMHM;

import android.content.Context;
import android.os.Build;
import android.view.Display;
import android.view.WindowManager;

import com.solsatra.android.ANMP.GloftIMHM.GLUtils.Device;

import java.util.Locale;

final class InterstitialFetchTask implements Runnable 
{
	final AdServer server;
	/**
	 * Appended as-is after the is_pau parameter, so to form extra parameters it has to begin with
	 * &; null adds nothing.
	 */
	final String extraParams;
	
	InterstitialFetchTask(AdServer server, String extraParams)
	{
		this.server = server;
		this.extraParams = extraParams;
	}
	
	public final void run()
	{
		boolean ok;
		// With isPAU set, setPAUBooleans is called when PAU is not yet initialized. The fetch goes
		// ahead only if PAU is then initialized and not disabled; otherwise nothing is requested.
		if ( AdServer.isPAU ) 
		{
			if ( !AdServer.pauInitialized ) {
				AdServer.setPAUBooleans();
			}
			
			ok = AdServer.pauInitialized && !AdServer.pauDisabled;
		}
		else {
			ok = true;
		}
		
		if (ok)
		{
			String udidPhone = Device.getDeviceId();
			String deviceName = Build.MANUFACTURER + "_" + Build.MODEL;
			String firmware = Build.VERSION.RELEASE;
			
			String country = Locale.getDefault().getCountry();
			// The country is stored on the server and sent twice in the interstitial URL: once
			// through the COUNTRY token and once as the appended country parameter.
			server.country = Locale.getDefault().getCountry();
			
			server.interstitialUrl = server.interstitialUrlTemplate.replace("LANGUAGE", AdServer.languages[AdServer.languageIndex]);
			server.interstitialUrl = server.interstitialUrl.replace("COUNTRY", Locale.getDefault().getCountry());
			server.interstitialUrl = server.interstitialUrl.replace("GAME_CODE", AdServer.gameCode);
			server.interstitialUrl = server.interstitialUrl.replace("ANDROIDID", Device.getAndroidId());
			server.interstitialUrl = server.interstitialUrl.replace("UDID", udidPhone);
			server.interstitialUrl = server.interstitialUrl.replace("HDIDFV", Device.getHDIDFV());
			server.interstitialUrl = server.interstitialUrl.replace("DEVICE_NAME", deviceName);
			server.interstitialUrl = server.interstitialUrl.replace("FIRMWARE", firmware);
			server.interstitialUrl = server.interstitialUrl.replace("GAMEVERSION", AdServer.gameVersion);
			server.interstitialUrl = server.interstitialUrl.replaceAll(" ", "");
			server.interstitialUrl += "&interstitials=1";
			server.interstitialUrl += "&country="+ server.country;
			server.interstitialUrl += (AdServer.isPAU) ? "&is_pau=1" : "&is_pau=0";
			
			if ( extraParams != null ) {
				server.interstitialUrl += extraParams;
			}
			
			//preload link
			server.preloadUrl = server.preloadUrlTemplate;
			
			// The preload template uses its own token names: VERSION, LANG, FROM, DEVICE and
			// UDIDPHONE take the places of GAMEVERSION, LANGUAGE, GAME_CODE, DEVICE_NAME and UDID.
			server.preloadUrl = server.preloadUrl.replace("VERSION", AdServer.gameVersion);
			server.preloadUrl = server.preloadUrl.replace("LANG", AdServer.languages[AdServer.languageIndex]);
			server.preloadUrl = server.preloadUrl.replace("COUNTRY", country);
			server.preloadUrl = server.preloadUrl.replace("FROM", AdServer.gameCode);
			server.preloadUrl = server.preloadUrl.replace("DEVICE", deviceName);
			server.preloadUrl = server.preloadUrl.replace("FIRMWARE", firmware);
			server.preloadUrl = server.preloadUrl.replace("ANDROIDID", Device.getAndroidId());
			server.preloadUrl = server.preloadUrl.replace("UDIDPHONE", udidPhone);
			server.preloadUrl = server.preloadUrl.replace("HDIDFV", Device.getHDIDFV());
			server.preloadUrl = server.preloadUrl.replaceAll(" ", "");
			server.preloadUrl += (AdServer.isPAU) ? "&is_pau=1" : "&is_pau=0";
			
			server.preloadUrl = server.preloadUrl.replace("COUNTRY", server.country);
			WindowManager windowManager = (WindowManager)server.activity.getSystemService(Context.WINDOW_SERVICE);
			Display display = windowManager.getDefaultDisplay();
			// The default display's size is appended to the preload URL as width and height
			// parameters.
			int height = display.getHeight();
			int width = display.getWidth();
			
			// Height is reduced by 48 on API 11 and 12, and by 20 when the lower-cased
			// manufacturer_model contains "kindle"; for example, a reported height of 800 on API
			// 11 is sent as 752.
			if ( Build.VERSION.SDK_INT == Build.VERSION_CODES.HONEYCOMB || Build.VERSION.SDK_INT == Build.VERSION_CODES.HONEYCOMB_MR1 ) {
				height -= 48;
			}
			else if ( deviceName.toLowerCase().contains("kindle")) {
				height -= 20;
			}
			server.preloadUrl = server.preloadUrl + "&width="+width+"&height="+height;
			
			String intersDefs = AdServer.getHttpResponse(server.interstitialUrl);
			// Only a null reply or "0" is rejected here; an empty reply splits into one empty
			// token, which is still passed to loadInterstitial.
			if (intersDefs != null && intersDefs.equals("0") == false)
			{
				// The reply is an INTERSTITIALS: prefix followed by |-separated definitions, tried
				// in order until one is cached.
				intersDefs = intersDefs.replace( "INTERSTITIALS:", "");
				String[] tokens = intersDefs.split("\\|");
				
				for(int i = 0; i < tokens.length; i++) {
					boolean cached = server.loadInterstitial(tokens[i]);
					if ( cached ) {
						break;
					}
				}
			}
		}
		
		// This is also reached when the PAU gate blocked the fetch; an exception thrown above
		// skips it and leaves the flag set.
		server.isFetchingInterstitials = false;
	}
	
}
