/*
 * Builds ad-server request URLs and a JSON request body for preroll, midroll and postroll
 * placements, and picks video, image and logo assets out of parsed playlist video lists. Callers
 * inject collaborators through the setters (ad params, device info, config, playlist, player size)
 * before building anything. setPlaylistUrl fills requestUrl, buildRequestJson may extend it with
 * unrecognised query parameters while merging the rest into the JSON, and getRequestUrl returns
 * the result. Every video choice rests on findVideoIndices, which sorts a list into five slots
 * (3gpp, low, mid and high mp4, image) using static bitrate thresholds that setConfig may raise.
 * selectVideoUrl, selectPfVideoUrl, hasPlacementVideo and addPlaylistUrls each read those slots in
 * their own preference order, falling back to the first mp4 found by findMp4Index.
 */
package com.yume.android.sdk;

import android.net.Uri;
import android.os.Build;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * Builds and provides the ad server urls and request JSON
 * for the various placements (preroll/midroll/postroll).
 *
 */
final class RequestBuilder {
	
	//Hardcoded file names for the static assets
	private String prerollPlaylistFile		= "dynamic_preroll_playlist.xml";			//default preroll playlist
	private String midrollPlaylistFile		= "dynamic_midroll_playlist.xml";			//default midroll playlist
	private String postrollPlaylistFile		= "dynamic_postroll_playlist.xml";			//default postroll playlist
	/**
	 * Path segment that buildAdServerUrl appends to the ad server URL for the unfilled request.
	 */
	private String unfilledRequestFile		= "static_register_unfilled_request.gif";	//default register unfilled

	/**
	 * Player size stays 0 until setPlayerWidth and setPlayerHeight are called; the zeros are then
	 * sent as-is in the tracking URL, the unfilled URL and the request JSON.
	 */
	private int playerWidth					= 0;										//Player Width
	private int playerHeight				= 0;										//Player Height
	
	/**
	 * Set by setPlaylistUrl, extended by appendPublisherParams with unrecognised qsParams keys,
	 * and reset to null by clearRequestUrl.
	 */
	private String requestUrl 				= null;										//Selected request url
	
	private Logger			logger			=  Logger.getInstance();					//Logger class reference
	
	private YuMeAdParams	adParams ;													//AdParams reference
	private DeviceInfo		deviceInfo ;												//DeviceInfo reference
	/**
	 * Read by selectVideoUrl for Wi-Fi and 3G detection and by setConfig for the isGoogleTV flag;
	 * selectVideoUrl needs setConfig to have run when auto network detection is on.
	 */
	private FileCache		placementConfig ;											//Network and device configuration reference
	/**
	 * Source of the ads that buildAdGuids filters by block type; it must be set before an unfilled
	 * buildRequestJson call.
	 */
	private BandwidthThrottle			playlist ;													//Playlist reference
	
	/**
	 * These four values are copied into the static thresholds below by setConfig when the config's
	 * isGoogleTV flag is set.
	 */
	private int bitrateLowFallback			= 440;										//Google TV maximum bitrate of low bitrate video
	private int bitrateMidFallback			= 840;										//Google TV maximum bitrate of medium bitrate video
	private int bitrateHighFallback			= 1600;										//Google TV maximum bitrate of high bitrate video
	private int bitrateDefault				= 300;										//Google TV minimum bitrate
	
	/**
	 * The thresholds are static and mutable, so setConfig changes them for every instance and for
	 * the static helpers. An mp4 lands in the low slot for [minBitrate, maxBitrateLow], mid for
	 * (maxBitrateLow, maxBitrateMid] and high for (maxBitrateMid, maxBitrateHigh]. With these
	 * defaults, 120 is low, 140 is mid, 300 is high, and 90 or 500 get no slot.
	 */
	public static int maxBitrateLow			= 130;										//Maximum bitrate of low bitrate video
	public static int maxBitrateMid			= 150;										//Maximum bitrate of medium bitrate video
	public static int maxBitrateHigh		= 384;										//Maximum bitrate of high bitrate video
	public static int minBitrate			= 100;										//Minimum bitrate for any video
	
	public RequestBuilder() {
	}
	
	//Add the video and image urls of the placement to the response
	public static void addPlaylistUrls(AdResponse theRsp) {
		// Slated placements add, for each id in slateIds order, that slate's videos and then its
		// logo images, all tagged with the slate id. Unslated placements add their own videos and
		// then their companion images, untagged. addUrl drops repeated URLs.
		Placement placementObj = theRsp.placement;
		if (placementObj == null) {
			return;
		}
		
		VideoList placementVideos = null;
		
		if (placementObj.hasSlates) {
			if (placementObj.slates != null) {
				HashMap<String, Slate> slateList = placementObj.slates.slateMap;
				ArrayList<String> slateSeq = placementObj.slates.slateIds;
				
				// A slate map or id list that is missing ends the call with no assets added.
				if (slateList == null || slateSeq == null) {
					return;
				}
				
				for (int slateId=0, size = slateSeq.size(); slateId < size; slateId++) {
					String theSlateId = slateSeq.get(slateId);
					// Ids with no entry in the slate map are skipped, and the later ids are still
					// processed.
					Slate aSlate = slateList.get(theSlateId);
					
					if (aSlate != null) {
						placementVideos = aSlate.videos;
						addSlateUrls(theRsp, placementVideos, theSlateId);
						
						LogoSet theLogoSet = aSlate.logoSet;
						ArrayList<LogoComponent> theLogos = null;
						
						if (theLogoSet != null) {
							theLogos = theLogoSet.logos;
						}
						
						if (theLogos != null) {
							for (int i=0, size1 = theLogos.size(); i < size1; i++) {
								LogoComponent theLogo = theLogos.get(i);
								if (theLogo != null) {
									// Logos go in as images with bitrate 0; a null logo URL is
									// dropped inside addUrl.
									addUrl(theRsp, theLogo.url, AssetType.IMAGE, theLogo.width, 0, theSlateId);
								}
							}
						}
					}
				}
			}
		} else {
			placementVideos = placementObj.videos;
			addSlateUrls(theRsp, placementVideos, null);
			
			CompanionSet theCompanionSet = placementObj.companionSet;
			ArrayList<AdComponent> companions = null;
			
			if (theCompanionSet != null) {
				companions = theCompanionSet.companions;
			}
			
			// Returning here leaves the videos already added by addSlateUrls in place.
			if (companions == null) {
				return;
			}
			
			for (int i=0, size = companions.size(); i < size; i++) {
				AdComponent theCompanion = companions.get(i);
				
				if (theCompanion != null && theCompanion.url != null) {
					addUrl(theRsp, theCompanion.url, AssetType.IMAGE, theCompanion.width, 0, null);
				}
			}
		}
	}
	
	/**
	 * Adds up to one asset per mp4 bitrate slot, falls back to a single first mp4 when no slot
	 * matched, and then adds the image slot. The 3gpp slot is never added.
	 */
	private static void addSlateUrls(AdResponse theRsp, VideoList slate, String slateId) {
		ArrayList<VideoFile> slateVideos = null;
		
		if (slate != null) {
			slateVideos = slate.videos;
		}
		
		if (slateVideos == null) {
			return;
		}
		
		int [] theBestVideos = findVideoIndices(slateVideos);
		
		if (theBestVideos == null) {
			return;
		}
		
		//Add the best mp4 video of each bitrate range
		int videosAdded = 0;
		// The bounds 1 to length-2 visit only slots 1, 2 and 3, which are low, mid and high mp4,
		// and skip 3gpp at 0 and image at 4.
		for (int i=1; i < theBestVideos.length-1; i++) {
			int theBestVideo = theBestVideos[i];
			if (theBestVideo != -1) {
				String theVideoUrl = slateVideos.get(theBestVideo).url;
				int theVideoBitrate = slateVideos.get(theBestVideo).bitrate;
				int theVideoWidth = slateVideos.get(theBestVideo).width;
				addUrl(theRsp, theVideoUrl, AssetType.VIDEO, theVideoWidth, theVideoBitrate, slateId);
				videosAdded++;
			}
		}
		
		//Fall back to the first mp4 video
		if (videosAdded == 0) {
			// This fallback only runs when every mp4 is outside all bitrate ranges. The asset is
			// then recorded with the current maxBitrateHigh instead of its own bitrate; for
			// example, a 2000 kbps mp4 with the default thresholds is stored as 384.
			int theBestVideo = findMp4Index(slateVideos);
			if (theBestVideo != -1) {
				String theVideoUrl = slateVideos.get(theBestVideo).url;
				int theVideoBitrate = maxBitrateHigh;
				int theVideoWidth = slateVideos.get(theBestVideo).width;
				addUrl(theRsp, theVideoUrl, AssetType.VIDEO, theVideoWidth, theVideoBitrate, slateId);
			}
		}
		
		//Add the image if any
		int companionIndex = 4;
		// Slot 4 holds the last image entry in the list, as set by findVideoIndices.
		if (theBestVideos[companionIndex] != -1) {
			String theCompanionUrl = slateVideos.get(theBestVideos[companionIndex]).url;
			int theCompanionWidth = slateVideos.get(theBestVideos[companionIndex]).width;
			addUrl(theRsp, theCompanionUrl, AssetType.IMAGE, theCompanionWidth, 0, slateId);
		}
	}
	
	//Add url to the rsp as necessary
	private static void addUrl(AdResponse theRsp, String theUrl, AssetType aType, int theWidth, int bitrate, String slateId) {
		// Null URLs are ignored, so callers may pass possibly-null URLs straight through.
		if (theUrl == null) {
			return;
		}
		
		ArrayList<AssetInfo> theUrls = theRsp.assets;
		if (theUrls != null) {
			// The check is by URL across the whole response, so the first asset with a URL wins.
			// The same video in two slates keeps the first slate's id, type and width.
			for (int i=0, size = theUrls.size(); i < size; i++) {
				AssetInfo theObj = theUrls.get(i);
				if (theObj != null && theUrl.equals(theObj.url)) {
					return;
				}
			}
		}
		
		AssetInfo theObj = new AssetInfo();
		theObj.url = theUrl;
		theObj.type = aType;
		theObj.width = theWidth;
		theObj.bitrate = bitrate;
		theObj.slateId = slateId;
		theObj.downloaded = false;
		
		// The asset list is created lazily on the first add.
		if (theRsp.assets == null) {
			theRsp.assets = new ArrayList<AssetInfo>();
		}
		theRsp.assets.add(theObj);
	}
	
	/* Add publisher specific parameters.
	 * The custom params are read from the "qsParams" string
	 * of the YuMeAdParams class.
	 */
	private void appendPublisherParams(JSONObject builtRequest) throws Exception {
		/**
		 * This should include the following sets of params:
		 * 		demography
		 * 		content
		 * 		geography
		 *		publisher_channel
		 *		publisher_page
		 *		playlist_version
		 *		imu
		 *		exclude_placements
		 */
		try {
			// Demography and content start with empty-string and empty-array defaults so their
			// keys are always present, and qsParams values then overwrite or extend them.
			// getJSONObject throws JSONException if geography or yume_sdk is absent, so this must
			// run after buildRequestJson has added those sections.
			JSONObject demography = new JSONObject();
			JSONObject content = new JSONObject();
			JSONObject geography = builtRequest.getJSONObject("geography");
			JSONObject yumeSDKJson = builtRequest.getJSONObject("yume_sdk");
			
			demography.put("age","");
			demography.put("gender","");
			appendArrayParam(demography, "interests", "");
			appendArrayParam(demography, "keywords", "");
			demography.put("income","");
			demography.put("education","");
			
			content.put("guid","");
			content.put("title","");
			content.put("duration","");
			appendArrayParam(content, "categories", "");
			appendArrayParam(content, "tags", "");
			
			Uri.Builder urlBuilder = null;
			// qsParams is read as key=value pairs joined by &, and only the first two pieces of
			// each split are used. For example, "tags=a,b&foo=1=2&age=" adds a and b to tags,
			// sends foo=1 to the URL and ignores "age=", because split drops the trailing empty
			// piece and leaves length 1.
			String customParams = adParams.qsParams;
			
			if (customParams != null) {
				// Without a requestUrl, as after clearRequestUrl, the keys the chain below does
				// not recognise are dropped instead of appended.
				if (requestUrl != null) {
					urlBuilder = Uri.parse(requestUrl).buildUpon();
				}
				String[] myParams = customParams.split("&");
				for (int i = 0; i < myParams.length; i++) {
					if (myParams[i].equals("")) {
						continue;
					}
					String[] aParam = myParams[i].split("=");
					if (aParam.length > 1) {
						String key = aParam[0];
						String value = aParam[1];
						
						// Keys match case-insensitively. A repeated scalar key overwrites the
						// earlier value, while a repeated array key accumulates through
						// appendArrayParam.
						if (key.equalsIgnoreCase("age")) {
							demography.put("age", value);
						} else if (key.equalsIgnoreCase("gender")) {
							demography.put("gender", value);
						} else if (key.equalsIgnoreCase("interests")) {
							appendArrayParam(demography, "interests", value);
						} else if (key.equalsIgnoreCase("keywords")) {
							appendArrayParam(demography, "keywords", value);
						} else if (key.equalsIgnoreCase("income")) {
							demography.put("income", value);
						} else if (key.equalsIgnoreCase("education")) {
							demography.put("education", value);
						} else if (key.equalsIgnoreCase("guid")) {
							content.put("guid", value);
						} else if (key.equalsIgnoreCase("title")) {
							content.put("title", value);
						} else if (key.equalsIgnoreCase("duration")) {
							content.put("duration", value);
						} else if (key.equalsIgnoreCase("categories")) {
							appendArrayParam(content, "categories", value);
						} else if (key.equalsIgnoreCase("tags")) {
							appendArrayParam(content, "tags", value);
						} else if (key.equalsIgnoreCase("state")) {
							if (geography != null) {
								geography.put("state", value);
							}
						} else if (key.equalsIgnoreCase("city")) {
							if (geography != null) {
								geography.put("city", value);
							}
						} else if (key.equalsIgnoreCase("postal_code")) {
							if (geography != null) {
								geography.put("postal_code", value);
							}
						} else if (key.equalsIgnoreCase("client_ip")) {
							// The query key client_ip is stored under the JSON name ip_address.
							if (geography != null) {
								geography.put("ip_address", value);
							}
						} else if (key.equalsIgnoreCase("publisher_channel")) {
							builtRequest.put("publisher_channel", value);
						} else if (key.equalsIgnoreCase("publisher_page")) {
							builtRequest.put("publisher_page", value);
						} else if (key.equalsIgnoreCase("playlist_version")) {
							builtRequest.put("playlist_version", value);
						} else if (key.equalsIgnoreCase("imu")) {
							appendArrayParam(builtRequest, "imu", value);
						} else if (key.equalsIgnoreCase("exclude_placements")) {
							appendArrayParam(yumeSDKJson, "exclude_placements", value);
						} else {
							// Any other key becomes a query parameter, and Uri.Builder encodes it.
							if (urlBuilder != null) {
								urlBuilder.appendQueryParameter(key, value);
							}
						}
					}
				}
				// The stored URL now includes the appended parameters, so building again without
				// calling setPlaylistUrl appends them a second time.
				if (urlBuilder != null) {
					requestUrl = urlBuilder.build().toString();
				}
			}
			
			builtRequest.put("demography", demography);
			builtRequest.put("content", content);
		} catch (JSONException e) {
			// Failures are logged and rethrown; buildRequestJson catches them and returns null.
			this.logger.error("Exception appending Publisher Params to JSON Object.");
			throw e;
		} catch (Exception e) {
			throw e;
		}
	}
	
	/* Appends a Json Array to the given param */
	private void appendArrayParam (JSONObject params, String type, String value) throws Exception {
		try {
			// An existing array under the key is reused, so repeated calls accumulate values. A
			// call with an empty value just ensures the key holds an array.
			JSONArray array = params.optJSONArray(type);
			
			if (array == null) {
				array = new JSONArray();
			}
			
			if (array != null) {
				if (value != "") {
					// Values split on commas and empty pieces are skipped, so "a,,b" adds a and b.
					String[] arrayValues = value.split(",");
					if (arrayValues != null) {
						for (int i=0; i < arrayValues.length; i++) {
							if (!arrayValues[i].equals("")) {
								array.put(arrayValues[i]);
							}
						}
					}
				}
				// The put is needed so that a newly created array is stored on the object.
				params.put(type, array);
			}
		} catch (JSONException e) {
			this.logger.error("Exception appending "+ type +" JSON Array.");
			throw e;
		} catch (Exception e) {
			throw e;
		}
	}
	
	/** Build the comma separated Ad Guids of the given placement */
	private String buildAdGuids (YuMeAdBlockType aPlacement) {
		
		// Joins the guids of ads whose block type equals aPlacement. A comma follows each match
		// unless it is the list's last element, and a trailing comma is trimmed at the end. For
		// example, ads [A pre, B mid, C pre] give "A,C" for preroll, and "B," trimmed to "B" for
		// midroll.
		String adGuids = "";
		
		ArrayList<PlaylistAd> ads = null;
		int totalAds = 0;
		
		// With no ads list the result is the empty string.
		if (playlist.ads != null) {
			ads = playlist.ads;
			totalAds = ads.size();
		}
		
		if (ads != null) {
			for (int i=0; i < totalAds; i++) {
				PlaylistAd ad = ads.get(i);
				
				if (ad == null) {
					continue;
				}
				
				if (ad.blockType == aPlacement) {
					adGuids += ad.guid;
					if (i < (totalAds -1)) {
						adGuids += ",";
					}
				}
			}
		}
		
		if (adGuids != "") {
			//Remove the trailing comma from the Ad Guids
			int index = adGuids.length();
			// The trim is needed when the last matching ad is not the last element of the list.
			if (adGuids.lastIndexOf(",") == (index-1)) {
				adGuids = adGuids.substring(0,index-1);
			}
		} else {
			adGuids = "";
		}
		
		return adGuids;	
	}
	
	/**
	 * Get the URL of the currently built request.
	 */
	public final String getRequestUrl () {
		return this.requestUrl;
	}
	
	/**
	 * This is for videos that are received in the playlist.
	 * Cannot be used for PF playlist video object.
	 */
	public final String selectVideoUrl (VideoList aVPAIDResponse) {
		// Picks one URL from the five slots in an order set by the adParams format flags, falling
		// back to the first mp4 and then to 3gpp; it returns null when nothing fits.
		String aVideoUrl = null;
		ArrayList<VideoFile> theVideos = null;
		
		if (aVPAIDResponse != null) {
			theVideos = aVPAIDResponse.videos;
		}

		if (theVideos == null) {
			this.logger.error("No video urls received in the playlist.");
			return aVideoUrl;
		}
		
		/* Populate the best video array */
		int[] theBestVideos = findVideoIndices(theVideos);
		
		if (theBestVideos == null) {
			this.logger.error("No required video urls received in the playlist.");
			return aVideoUrl;
		}
		
		boolean bIsWiFi = false;
		boolean bIs3G = false;
		
		// Network state is read only when auto detection is enabled; otherwise both flags stay
		// false and only bSupport3GPP can choose the 3gpp branch.
		if (adParams.bSupportAutoNetworkDetect) {
			bIsWiFi = this.placementConfig.isWiFi();
			bIs3G = this.placementConfig.is3G();
		}
		
		// The 3gpp branch runs when 3gpp is forced, or on 3G without Wi-Fi. Its order is 3gpp,
		// low, mid, high and then the first mp4.
		if (adParams.bSupport3GPP || (!bIsWiFi && bIs3G)) {
			
			if (theBestVideos[0] != -1) {
				aVideoUrl = theVideos.get(theBestVideos[0]).url;
			} else {
				this.logger.info("3GPP format not present in the playlist.");
				if (theBestVideos[1] != -1) {
					aVideoUrl = theVideos.get(theBestVideos[1]).url;
				} else if (theBestVideos[2] != -1) {
					aVideoUrl = theVideos.get(theBestVideos[2]).url;
				} else if (theBestVideos[3] != -1) {
					aVideoUrl = theVideos.get(theBestVideos[3]).url;
				}
				
				if (aVideoUrl == null) {
					int theBestVideo = findMp4Index(theVideos);
					if (theBestVideo != -1) {
						aVideoUrl = theVideos.get(theBestVideo).url;
					}
				}
			}
		} else if (adParams.bSupportMP4 && !adParams.bSupportHighBitRate) {
			if (theBestVideos[1] != -1) {
				aVideoUrl = theVideos.get(theBestVideos[1]).url;
			} else {
				this.logger.info("Low bitrate mp4 format not present in the playlist.");
				
				if (theBestVideos[2] != -1) {
					aVideoUrl = theVideos.get(theBestVideos[2]).url;
				} else if (theBestVideos[3] != -1) {
					aVideoUrl = theVideos.get(theBestVideos[3]).url;
				} else {
					int theBestVideo = findMp4Index(theVideos);
					if (theBestVideo != -1) {
						aVideoUrl = theVideos.get(theBestVideo).url;
					}
				}

				if (aVideoUrl == null && theBestVideos[0] != -1) {
					aVideoUrl = theVideos.get(theBestVideos[0]).url;
				}
			}
		} else if (adParams.bSupportMP4 && adParams.bSupportHighBitRate) {
			if (theBestVideos[3] != -1) {
				aVideoUrl = theVideos.get(theBestVideos[3]).url;
			} else {
				this.logger.info("High bitrate mp4 format not present in the playlist.");
				
				if (theBestVideos[2] != -1) {
					aVideoUrl = theVideos.get(theBestVideos[2]).url;
				} else if (theBestVideos[1] != -1) {
					aVideoUrl = theVideos.get(theBestVideos[1]).url;
				} else {
					int theBestVideo = findMp4Index(theVideos);
					if (theBestVideo != -1) {
						aVideoUrl = theVideos.get(theBestVideo).url;
					}
				}

				if (aVideoUrl == null && theBestVideos[0] != -1) {
					aVideoUrl = theVideos.get(theBestVideos[0]).url;
				}
			}
		} else {
			// With no mp4 preference the order matches the high-bitrate branch.
			this.logger.info("No ad format preference received. Hence, auto-selecting the ad format.");
			
			if (theBestVideos[3] != -1) {
				aVideoUrl = theVideos.get(theBestVideos[3]).url;
			} else if (theBestVideos[2] != -1) {
				aVideoUrl = theVideos.get(theBestVideos[2]).url;
			} else if (theBestVideos[1] != -1) {
				aVideoUrl = theVideos.get(theBestVideos[1]).url;
			} else {
				int theBestVideo = findMp4Index(theVideos);
				if (theBestVideo != -1) {
					aVideoUrl = theVideos.get(theBestVideo).url;
				}
			}

			if (aVideoUrl == null && theBestVideos[0] != -1) {
				aVideoUrl = theVideos.get(theBestVideos[0]).url;
			}
			
			if (aVideoUrl == null) {
				int theBestVideo = findMp4Index(theVideos);
				if (theBestVideo != -1) {
					aVideoUrl = theVideos.get(theBestVideo).url;
				}
			}
			
			if (aVideoUrl == null) {
				this.logger.error("No appropriate video url received in the playlist.");
			}
		}
		
		return aVideoUrl;
	}
	
	/** Append the request parameters to the given url */
	public final String buildTrackingUrl (String aUrl, YuMeAdBlockType aPlacement) {
		// Values are concatenated without URL encoding, unlike in buildAdServerUrl. The first
		// parameter starts with &, so aUrl is expected to already carry a query string. A null
		// aUrl yields null.
		String aTrackingUrl = null;
		if (aUrl == null) {
			return aTrackingUrl;
		}
		
		aTrackingUrl = aUrl + "&domain=" + adParams.domainId;
		aTrackingUrl += "&width=" + Integer.toString(this.playerWidth);
		aTrackingUrl += "&height=" + Integer.toString(this.playerHeight);
		aTrackingUrl += "&sdk_ver=" + SdkInfo.getVersion();
		aTrackingUrl += "&platform=" + "Android";
		aTrackingUrl += "&make=" + Build.MANUFACTURER;
		aTrackingUrl += "&model=" + Build.MODEL;
		aTrackingUrl += "&sw_ver=" + Build.VERSION.RELEASE;
		
		// Every qsParams pair is appended here, including the keys that buildRequestJson moves
		// into the JSON body.
		String customParams = adParams.qsParams;
		if (customParams != null) {
			String[] myParams = customParams.split("&");
			for (int i = 0; i < myParams.length; i++) {
				if (myParams[i].equals("")) {
					continue;
				}
				String[] aParam = myParams[i].split("=");
				if (aParam.length > 1) {
					aTrackingUrl += "&"+ aParam[0] +"="+ aParam[1];
				}
			}
		}

		// A placement other than the three listed sends an empty slot_type.
		String slotType ="";
		
		if (aPlacement == YuMeAdBlockType.YUME_ADBLOCKTYPE_PREROLL) {
			slotType = "PREROLL";
		} else if (aPlacement == YuMeAdBlockType.YUME_ADBLOCKTYPE_MIDROLL) {
			slotType = "MIDROLL";
		} else if (aPlacement == YuMeAdBlockType.YUME_ADBLOCKTYPE_POSTROLL) {
			slotType = "POSTROLL";
		}
		
		aTrackingUrl += "&slot_type=" + slotType;
		
		return aTrackingUrl;
	}
	
	/**
	 * This will build the request JSON Object for the given placement.
	 */
	public final JSONObject buildRequestJson (YuMeAdBlockType aPlacement, boolean aUnfilled) {
		// Sections are built in the order common, device, player, connection, geography and sdk,
		// and then publisher params, which need geography and the sdk object to exist already. Any
		// exception in a section discards the whole object and returns null, so callers must check
		// for null.
		JSONObject builtRequest = null;
		
		try {
			builtRequest = new JSONObject();
			//Common Scope
			try {
				builtRequest.put("domain", this.adParams.domainId);
				builtRequest.put("publisher_channel","");
				builtRequest.put("publisher_page","");
				// The default "v3" can be overridden by a playlist_version key in qsParams.
				builtRequest.put("playlist_version","v3");
				appendArrayParam(builtRequest,"imu","");
				builtRequest.put("referrer","");
			} catch (JSONException e) {
				this.logger.error("Exception appending Common Params to JSON Object.");
				throw e;
			} catch (Exception e) {
				throw e;
			}
			//Device Scope
			try {
				JSONObject theDeviceObj = new JSONObject();
				theDeviceObj.put("uuid", DeviceInfo.uuid);
				theDeviceObj.put("make", DeviceInfo.make);
				theDeviceObj.put("model", DeviceInfo.model);
				theDeviceObj.put("os", DeviceInfo.os);
				theDeviceObj.put("os_version", DeviceInfo.osVersion);
				theDeviceObj.put("width", DeviceInfo.width);
				theDeviceObj.put("height", DeviceInfo.height);
				// Storage size, like the player width and height below, is sent as a string.
				theDeviceObj.put("storage_quota_in_mb", Float.toString(adParams.storageSize));
				theDeviceObj.put("hardware_version", DeviceInfo.hardwareVersion);
				builtRequest.put("device", theDeviceObj);
			} catch (JSONException e) {
				this.logger.error("Exception appending Device Params to JSON Object.");
				throw e;
			} catch (Exception e) {
				throw e;
			}
			//Player Scope
			try {
				JSONObject thePlayerObj = new JSONObject();
				
				thePlayerObj.put("version","");
				thePlayerObj.put("width",Integer.toString(this.playerWidth));
				thePlayerObj.put("height",Integer.toString(this.playerHeight));
				builtRequest.put("player",thePlayerObj);
			} catch (JSONException e) {
				this.logger.error("Exception appending Player Params to JSON Object.");
				throw e;
			} catch (Exception e) {
				throw e;
			}
			
			//Connection
			try {
				JSONObject theConnectionObj = new JSONObject();
				theConnectionObj.put("service_provider", DeviceInfo.serviceProvider);
				theConnectionObj.put("type",deviceInfo.getConnectionType());
				theConnectionObj.put("bandwidth",DeviceInfo.bandwidth);
				builtRequest.put("connection",theConnectionObj);
			} catch (JSONException e) {
				this.logger.error("Exception appending Connection Params to JSON Object.");
				throw e;
			} catch (Exception e) {
				throw e;
			}
		
			//geography
			try {
				JSONObject theGeographyObj = new JSONObject();
				
				// updateLocation runs first so that the static location fields read below are
				// current.
				deviceInfo.updateLocation();
				theGeographyObj.put("country", DeviceInfo.country);
				theGeographyObj.put("state", DeviceInfo.state);
				theGeographyObj.put("city", DeviceInfo.city);
				theGeographyObj.put("postal_code", DeviceInfo.postalCode);
				theGeographyObj.put("longitude", DeviceInfo.longitude);
				theGeographyObj.put("latitude", DeviceInfo.latitude);
				theGeographyObj.put("gyroscope", deviceInfo.getGyroscope());
				// ip_address stays empty unless qsParams supplies client_ip.
				theGeographyObj.put("ip_address", "");
				builtRequest.put("geography",theGeographyObj);
			} catch (JSONException e) {
				this.logger.error("Exception appending Geography Params to JSON Object.");
				throw e;
			} catch (Exception e) {
				throw e;
			}
		
			//yume_sdk params
			try {
				JSONObject theYumeSDKObj = new JSONObject();
				
				theYumeSDKObj.put("version", SdkInfo.getVersion());
				theYumeSDKObj.put("pre_fetch", "false");
				appendArrayParam(theYumeSDKObj, "ad_guid", "");
				// For an unfilled request, pre_fetch flips to "true" and the placement's guids are
				// added to the ad_guid array created just above. For example, "A,C" becomes
				// ["A","C"].
				if (aUnfilled) {
					theYumeSDKObj.put("pre_fetch", "true");
					appendArrayParam(theYumeSDKObj, "ad_guid", buildAdGuids(aPlacement));	
				}
				appendArrayParam(theYumeSDKObj, "exclude_placements", "");
				
				builtRequest.put("yume_sdk",theYumeSDKObj);
			} catch (JSONException e) {
				this.logger.error("Exception appending YuMe SDK Params to JSON Object.");
				throw e;
			} catch (Exception e) {
				throw e;
			}
			
			//Content and demography
			appendPublisherParams(builtRequest);
		} catch (JSONException e) {
			// A failure in any section, or in the publisher params, ends up here and returns null.
			e.printStackTrace();
			this.logger.error("Exception creating Request JSON Object.");
			builtRequest = null;
		} catch (Exception e) {
			e.printStackTrace();
			builtRequest = null;
		}
		return builtRequest;
	}
	
	/**
	 * Sets the player width attribute.
	 * @param aWidth player width
	 */
	public final void setPlayerWidth (int aWidth) {
		this.playerWidth = aWidth;
	}
	
	/**
	 * Sets the Device information
	 * @param aDeviceInfo
	 */
	public final void setDeviceInfo (DeviceInfo aDeviceInfo) {
		this.deviceInfo = aDeviceInfo;
	}
	
	/**
	 * Builds the playlist request url for the given placement.
	 * @param aPlacement preroll/midroll/postroll
	 */
	public final void setPlaylistUrl (YuMeAdBlockType aPlacement) {
		// The switch has no default, so a placement outside the three keeps "/" as the appended
		// path segment.
		String nextPlaylist = "/";
		
		switch (aPlacement) {
			case YUME_ADBLOCKTYPE_PREROLL:
				nextPlaylist = prerollPlaylistFile;
				break;
			case YUME_ADBLOCKTYPE_MIDROLL:
				nextPlaylist = midrollPlaylistFile;
				break;
			case YUME_ADBLOCKTYPE_POSTROLL:
				nextPlaylist = postrollPlaylistFile;
		}
		
		// Needs adParams with adServerUrl set. The result replaces any earlier requestUrl,
		// including parameters appended by a previous build.
		Uri.Builder urlBuilder = Uri.parse(this.adParams.adServerUrl).buildUpon();
		urlBuilder.appendPath(nextPlaylist);
		this.requestUrl = urlBuilder.build().toString();
	}
	
	/** Sets the YuMe ad params */
	public final void setAdParams (YuMeAdParams aAdParams) {
		this.adParams = aAdParams;
	}
	
	/** Sets the playlist reference */
	public final void setPlaylist (BandwidthThrottle aPlaylist) {
		this.playlist = aPlaylist;
	}

	/** Sets the configuration and switches to the Google TV bitrates when needed */
	public final void setConfig(FileCache aConfig) {
		// aConfig must be non-null. The change only goes one way: a later config without
		// isGoogleTV leaves the raised static thresholds in place.
		this.placementConfig = aConfig;
		
		if (this.placementConfig.isGoogleTV) {
			this.logger.info("Setting bitrates for Google TV...");
			minBitrate = bitrateDefault;
			maxBitrateLow = bitrateLowFallback;
			maxBitrateMid = bitrateMidFallback;
			maxBitrateHigh = bitrateHighFallback;
		}
	}
	
	/**
	 * Checks whether the placement (or its first slate) has any of the required videos.
	 */
	public final boolean hasPlacementVideo (Placement aPlacementObj, boolean aBanner) {
		
		// aBanner is passed as the skippable flag, so for banners a 3gpp-only list does not count.
		if (aPlacementObj == null) {
			return false;
		} 
		
		if (aPlacementObj.hasSlates) {
			HashMap<String,Slate> slateList = null;
		
			if (aPlacementObj.slates != null)
				slateList = aPlacementObj.slates.slateMap;
			
			//No Slates
			if (slateList == null) {
				this.logger.error("No Slates present in the playlist.");
				return false;
			}
			
			// Only the first id in slateIds is checked, and for a slate an image alone is enough.
			ArrayList<String> slateSeq = aPlacementObj.slates.slateIds;
			boolean bFoundVideo = false;
			int slateId = 0;
			
			// Only the first slate in slateIds is checked. An empty slateIds list finds no video.
			if (slateSeq != null && !slateSeq.isEmpty()) {
				Slate aSlate = slateList.get(slateSeq.get(slateId));
				if (aSlate != null) {
					bFoundVideo = hasRequiredVideo(aSlate.videos, aBanner, true);
				}
			}
			
			if (!bFoundVideo) {
				this.logger.error("None of the required video urls (or) Logo url present: Placement: "+ ((aPlacementObj.info!=null) ? aPlacementObj.info.name : ""));
				return false;
			}
			
			return true;
		} else {
			boolean bFoundVideo = hasRequiredVideo(aPlacementObj.videos, aBanner, false);
			
			if (!bFoundVideo) {
				this.logger.error("None of the required video urls present: Placement: "+ ((aPlacementObj.info!=null) ? aPlacementObj.info.name : ""));
				return false;
			}
		
			return true;
		}
	}
	
	/**
	 * Checks whether the given video list has any of the required videos.
	 * When called for a slate, an image alone is enough.
	 */
	private static boolean hasRequiredVideo (VideoList aVPAIDResponse, boolean aSkippable, boolean calledFromSlate) {
		// Counts a list as usable if it yields any mp4 slot, any mp4 at all through findMp4Index,
		// or 3gpp when aSkippable is false. For slates an image slot alone also counts.
		ArrayList<VideoFile> theVideos = null;
	
		boolean hasVideo = false;
	
		if (aVPAIDResponse != null) {
			theVideos = aVPAIDResponse.videos;
		}
		
		if (theVideos != null) {
			/* Populate the best video array */
			int[] theBestVideos = findVideoIndices(theVideos);
		
			if (theBestVideos == null) {
				hasVideo = false;
			} else {
				if (aSkippable) {
					if (theBestVideos[1] != -1 || theBestVideos[2] != -1 || theBestVideos[3] != -1 || findMp4Index(theVideos) != -1) {
						hasVideo = true;
					}
				} else {
					if (theBestVideos[0] != -1 || theBestVideos[1] != -1 || theBestVideos[2] != -1 || theBestVideos[3] != -1 || findMp4Index(theVideos) != -1) {
						hasVideo = true;
					}
				}
				// An image counts only for slates, so an unslated placement with only an image
				// fails.
				if (!hasVideo && calledFromSlate && theBestVideos[4] != -1) {
					hasVideo = true;
				}
			}
		}
		return hasVideo;
	}
	
	/* 
	 * This will populate the Integer array containing index to the best videos
	 * array
	 */
	private static int[] findVideoIndices (ArrayList<VideoFile> theVideos) {
		/* Index: 0 = 3gpp, 1 = low mp4, 2 = medium mp4, 3 = high mp4, 4 = image */
		int[] theBestVideos = new int[] { -1, -1, -1, -1, -1};
		// A single pass over the list. The 3gpp and image slots take the last match, while each
		// mp4 slot keeps the highest bitrate and ties stay with the first because of the strict
		// comparison. For example, with the defaults, mp4s at 120, 100, 140, 300 and 150 give low
		// at index 0, mid at index 4 and high at index 3.
		for (int i = 0, size = theVideos.size(); i < size; i++) {
			VideoFile theVideo = theVideos.get(i);
			
			// Entries with a null or empty URL or no mime type are never assigned a slot.
			if (theVideo == null || theVideo.mimeType == null) {
				continue;
			}
			
			String theType = theVideo.mimeType.toLowerCase();
			int theBitrate = theVideo.bitrate;
			
			String videoUrl = theVideo.url;
			
			if (videoUrl == null || videoUrl.equals("")) {
				continue;
			}
			
			// The mime type is lowercased and compared exactly for video types, while any type
			// containing "image" fills slot 4.
			if (theType.equals("video/3gpp")) {
				theBestVideos[0] = i;
			} else if (theType.equals("video/mp4")) {
				// An mp4 below minBitrate or above maxBitrateHigh fits no slot and can only be
				// reached through findMp4Index.
				if (theBitrate >= minBitrate && theBitrate <= maxBitrateLow) {
					if (theBestVideos[1] == -1)
						theBestVideos[1] = i;
					else {
						if (theVideos.get(theBestVideos[1]).bitrate < theBitrate) {
							theBestVideos[1] = i;
						}
					}
				} else if (theBitrate > maxBitrateLow && theBitrate <= maxBitrateMid) {
					if (theBestVideos[2] == -1)
						theBestVideos[2] = i;
					else {
						if (theVideos.get(theBestVideos[2]).bitrate < theBitrate) {
							theBestVideos[2] = i;
						}
					}
				} else if (theBitrate > maxBitrateMid && theBitrate <= maxBitrateHigh) {
					if (theBestVideos[3] == -1) {
						theBestVideos[3] = i;
					}
					else {
						if (theVideos.get(theBestVideos[3]).bitrate < theBitrate) {
							theBestVideos[3] = i;
						}
					}
				}
			} else if (theType.contains("image")) {
				String theImage = theVideo.url;
				if (theImage != null && theImage.length() > 0) {
					theBestVideos[4] = i;
				}
			}
		}
		
		return theBestVideos;
	}
	
	/**
	 * Finds the first mp4 video that has a url.
	 * 
	 * @param theVideos the videos to search
	 * @return the index of the video, or -1
	 */
	private static int findMp4Index (ArrayList<VideoFile> theVideos) {
		// Returns the first mp4, matched case-insensitively, that has a non-empty URL, whatever
		// its bitrate, or -1 when the list is null or has none.
		int theBestVideoIndex = -1;
		
		if (theVideos == null) {
			return theBestVideoIndex;
		}
		
		for (int i = 0, size = theVideos.size(); i < size; i++) {
			VideoFile theVideo = theVideos.get(i);
			
			if (theVideo == null) {
				continue;
			}
			
			String theType = theVideo.mimeType;
			String videoUrl = theVideo.url;
			
			if (videoUrl == null || videoUrl.equals("")) {
				continue;
			}
			
			if (theType == null) {
				continue;
			}
			
			if (theType.equalsIgnoreCase("video/mp4")) {
				theBestVideoIndex = i;
				break;
			}
		}
		
		return theBestVideoIndex;
	}
	
	/**
	 * Build the ad server url.
	 * This is used for unfilled request.
	 * 
	 * @param aPlacement preroll/midroll/postroll
	 * @return the built url
	 */
	public final String buildAdServerUrl (YuMeAdBlockType aPlacement) {
		/* Append version, device and player params */
		Uri.Builder urlBuilder = Uri.parse(this.adParams.adServerUrl).buildUpon();
		// Unlike buildTrackingUrl, every value here goes through Uri.Builder and is encoded. All
		// qsParams pairs are appended, including the ones buildRequestJson would map into JSON.
		urlBuilder.appendPath(unfilledRequestFile);
		urlBuilder.appendQueryParameter("domain", this.adParams.domainId);
		urlBuilder.appendQueryParameter("width", Integer.toString(this.playerWidth));
		urlBuilder.appendQueryParameter("height", Integer.toString(this.playerHeight));
		urlBuilder.appendQueryParameter("sdk_ver", SdkInfo.getVersion());
		urlBuilder.appendQueryParameter("platform", "Android");
		urlBuilder.appendQueryParameter("make", Build.MANUFACTURER);
		urlBuilder.appendQueryParameter("model", Build.MODEL);
		urlBuilder.appendQueryParameter("sw_ver", Build.VERSION.RELEASE);
		
		String customParams = adParams.qsParams;
		if (customParams != null) {
			String[] myParams = customParams.split("&");
			for (int i = 0; i < myParams.length; i++) {
				if (myParams[i].equals(""))
					continue;
				String[] aParam = myParams[i].split("=");
				if (aParam.length > 1)
					urlBuilder.appendQueryParameter(aParam[0], aParam[1]);
			}
		}
		
		String slotType ="";
	
		// As in buildTrackingUrl, a placement outside the three listed sends an empty slot_type.
		if (aPlacement == YuMeAdBlockType.YUME_ADBLOCKTYPE_PREROLL) {
			slotType = "PREROLL";
		} else if (aPlacement == YuMeAdBlockType.YUME_ADBLOCKTYPE_MIDROLL) {
			slotType = "MIDROLL";
		} else if (aPlacement == YuMeAdBlockType.YUME_ADBLOCKTYPE_POSTROLL) {
			slotType = "POSTROLL";
		}
	
		urlBuilder.appendQueryParameter("slot_type", slotType);
		
		return urlBuilder.build().toString();
	}
	
	/**
	 * This is for videos that are received in the PF playlist.
	 * Prefers the highest bitrate mp4 video.
	 */
	public final String selectPfVideoUrl (VideoList aVPAIDResponse) {
		// Prefers high, then mid, then low, then the first mp4, and never returns 3gpp. It does
		// not read adParams or network state.
		String aVideoUrl = null;
		ArrayList<VideoFile> theVideos = null;
		
		if (aVPAIDResponse != null) {
			theVideos = aVPAIDResponse.videos;
		}

		if (theVideos == null) {
			this.logger.error("No video urls received in the PF playlist.");
			return aVideoUrl;
		}
		
		/* Populate the best video array */
		int[] theBestVideos = findVideoIndices(theVideos);
		
		if (theBestVideos[3] != -1) {
			aVideoUrl = theVideos.get(theBestVideos[3]).url;
		}
		
		if (aVideoUrl == null && theBestVideos[2] != -1) {
			aVideoUrl = theVideos.get(theBestVideos[2]).url;
		}
		
		if (aVideoUrl == null && theBestVideos[1] != -1) {
			aVideoUrl = theVideos.get(theBestVideos[1]).url;
		}
		
		if (aVideoUrl == null) {
			int theBestVideo = findMp4Index(theVideos);
			if (theBestVideo != -1) {
				aVideoUrl = theVideos.get(theBestVideo).url;
			}
		}
		
		return aVideoUrl;
	}

	/**
	 * Clears the Request Url.
	 */
	public final void clearRequestUrl() {
		// After this call, appendPublisherParams has no URL to extend, and getRequestUrl returns
		// null until setPlaylistUrl runs again.
		this.requestUrl = null;
	}

	/**
	 * Sets the player height attribute.
	 * @param aHeight player height
	 */
	public final void setPlayerHeight(int aHeight) {
		this.playerHeight = aHeight;
	}
	
}
