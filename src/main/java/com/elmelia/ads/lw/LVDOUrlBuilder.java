/*
 * Builds three kinds of request URL (app resolver, ad fetch and tracker beacon) by filling
 * bracketed placeholder tokens in URL templates with app, device, ad-size and targeting values.
 * Each public builder fills a HashMap whose keys are regex patterns for the tokens, and
 * replaceVars then substitutes every entry. The resolver and tracker URLs are then passed through
 * signUrl, which writes an MD5 of part of the query into the sign token. All three paths share
 * createAdIdMap for the advertising ID and do-not-track flag.
 */
package com.elmelia.ads.lw;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

final class LVDOUrlBuilder {

	/**
	 * Each key is a regex, not literal text, because replaceVars uses String.replaceAll; the
	 * brackets are escaped so that "[vdo_caller]" matches as text rather than as a character
	 * class.
	 */
	static final String REPLACE_STR_KEY_CALLER = "\\[vdo_caller\\]"; // SDK
	static final String REPLACE_STR_KEY_LINEARITY = "\\[vdo_linearity\\]"; // SDK
	static final String REPLACE_STR_KEY_DIF = "\\[vdo_dif\\]"; // SDK
	static final String REPLACE_STR_KEY_AD_FORMAT = "\\[vdo_adFormat\\]"; // SDK
	static final String REPLACE_STR_KEY_AK = "\\[vdo_ak\\]"; // App ID
	static final String REPLACE_STR_KEY_CONTAINER = "\\[vdo_container\\]"; // SDK
	static final String REPLACE_STR_KEY_FULLSCREEN = "\\[vdo_fullscreen\\]"; // SDK
	static final String REPLACE_STR_KEY_EXPANDABLE = "\\[vdo_expandable\\]"; // SDK
	static final String REPLACE_STR_KEY_SHOW_CLOSE = "\\[vdo_showClose\\]"; // SDK
	static final String REPLACE_STR_KEY_TARGET_PARAMS = "\\[vdo_target_params\\]"; // SDK
	static final String REPLACE_STR_KEY_SIGN = "\\[vdo_sign\\]"; // SDK
	static final String REPLACE_STR_KEY_DEVICE_OS_VERSION = "\\[vdo_deviceosv\\]"; // Device
	static final String REPLACE_STR_KEY_DEVICE_MODEL = "\\[vdo_devicemodel\\]"; // Device
	static final String REPLACE_STR_KEY_CB = "\\[vdo_cb\\]"; // SDK
	static final String REPLACE_STR_KEY_TYPE = "\\[vdo_type\\]"; // SDK
	static final String REPLACE_STR_KEY_APP_DOMAIN = "\\[vdo_appDomain\\]"; // App
	static final String REPLACE_STR_KEY_APP_BUNDLE = "\\[vdo_appBundle\\]"; // App
	static final String REPLACE_STR_KEY_APP_NAME = "\\[vdo_appName\\]"; // App
	static final String REPLACE_STR_KEY_APP_STORE_URL = "\\[vdo_appStoreUrl\\]"; // App

	static final String REPLACE_STR_KEY_CATEGORY = "\\[vdo_Category\\]"; // App
	static final String REPLACE_STR_KEY_DNT = "\\[vdo_dnt\\]"; // Device
	static final String REPLACE_STR_KEY_POS = "\\[vdo_pos\\]"; // Device
	static final String REPLACE_STR_KEY_DEVICE_OS = "\\[vdo_deviceos\\]"; // SDK
	static final String REPLACE_STR_KEY_VERSION = "\\[vdo_version\\]"; // SDK
	static final String REPLACE_STR_KEY_VER = "\\[vdo_ver\\]"; // SDK
	static final String REPLACE_STR_KEY_AD_SIZE = "\\[vdo_adSize\\]"; // SDK
																		// AdSize
	static final String REPLACE_STR_KEY_TS = "\\[vdo_ts\\]"; // SDK, current
																// timestamp
	static final String REPLACE_STR_KEY_DEVID = "\\[vdo_di\\]"; // SDK,
																// AdvertisingID
	static final String REPLACE_STR_KEY_DEVTYPE = "\\[vdo_dt\\]"; // SDK, "A_" + device model
	static final String REPLACE_STR_KEY_OS = "\\[vdo_os\\]"; // SDK. OS version
	static final String REPLACE_STR_KEY_CHID = "\\[vdo_chi\\]"; // SDK, campaign
																// handler id
	static final String REPLACE_STR_KEY_ADTYPE = "\\[vdo_at\\]"; // Used in
																	// tracker
																	// beacons,
																	// ad type
	static final String REPLACE_STR_KEY_MEAS = "\\[vdo_measure\\]"; // Used in
																	// tracker
																	// beacons,
																	// tracker
																	// type
	static final String REPLACE_STR_KEY_DUR = "\\[vdo_du\\]"; // Duration
	static final String REPLACE_STR_KEY_CID = "\\[vdo_ci\\]"; // Final campaign
																// id
	static final String REPLACE_STR_KEY_ADID = "\\[vdo_ai\\]"; // Final ad id
	static final String REPLACE_STR_KEY_UA = "\\[vdo_ua\\]"; // User agent
	static final String REPLACE_STR_KEY_ST = "\\[vdo_st\\]"; // start time
																// in secs
	static final String REPLACE_STR_KEY_NT = "\\[vdo_nt\\]"; // Network type
	static final String REPLACE_STR_KEY_AD_TYPE = "\\[vdo_adtype\\]"; // Possible
																		// values
																		// :
																		// insert
																		// (full
																		// width),
																		// banner
																		// (otherwise)
	static final String REPLACE_STR_KEY_REQUESTER = "\\[vdo_requester\\]";
	static final String REPLACE_STR_KEY_PUBLISHER_DOMAIN = "\\[vdo_publisherdomain\\]";
	/**
	 * The same value fills both the vdo_version token in ad-fetch URLs and the vdo_ver token in
	 * resolver URLs.
	 */
	static final String API_VERSION = "lw1.5";
	static final String AD_FORMAT_INTERSTITIAL = "preappvideo";
	static final String AD_FORMAT_BANNER = "banner";
	static final String AD_CONTAINER = "androidWebNot";
	static final String CALLER = "vdosdk";
	static final String DIF = "dpid";
	static final String PLAYLIST_VER = "lw1.5";
	static final String LINEARITY = "2";
	static final String TYPE = "app";
	static final String REPLACE_STR_KEY_SLEEP_AFTER = "\\[vdo_sleepAfter\\]"; // SDK
	static final String REPLACE_STR_KEY_DIIM = "\\[vdo_diim\\]"; // Device
	static final String REPLACE_STR_KEY_DIMS = "\\[vdo_dims\\]"; // Device
	static final String REPLACE_STR_KEY_DIUS = "\\[vdo_dius\\]"; // Device
	static final String REPLACE_STR_KEY_DIIS = "\\[vdo_diis\\]"; // Device
	static final String REPLACE_STR_KEY_DIUM = "\\[vdo_dium\\]"; // Device
	static final String REPLACE_STR_KEY_DIMM = "\\[vdo_dimm\\]"; // Device

	/**
	 * Appended to the configured ad URL before substitution, so its unescaped tokens are filled
	 * from the ad-fetch and RTB maps in the same pass.
	 */
	static final String URL_EXTRA_REQUEST_PARAM = "&requester=[vdo_requester]&dif=[vdo_dif]&ua=[vdo_ua]&cb=[vdo_cb]"
			+ "&type=[vdo_type]&appDomain=[vdo_appDomain]&appBundle=[vdo_appBundle]"
			+ "&appName=[vdo_appName]&appStoreUrl=[vdo_appStoreUrl]&category=[vdo_Category]"
			+ "&dnt=[vdo_dnt]&pos=[vdo_pos]&linearity=[vdo_linearity]"
			+ "&publisherdomain=[vdo_publisherdomain]&devicemodel=[vdo_devicemodel]"
			+ "&deviceos=[vdo_deviceos]&deviceosv=[vdo_deviceosv]";

	private static String LOG_TAG = "LVDOAdActivity";

	/**
	 * The placeholders are replaced before signing, so the MD5 covers the real values; signing
	 * first would hash the token text instead.
	 */
	static String getAppResolverUrl(final String appId, Context cx) {
		String urlStr = LVDOConstants.URL_APP_RESOLVER;
		Map<String, String> replaceWithMap = createInitReplaceMap(appId,
				cx);
		urlStr = replaceVars(urlStr, replaceWithMap);

		urlStr = signUrl(urlStr);
		return urlStr;
	}

	/**
	 * Both maps write into the same HashMap, so the RTB entries join the ad-fetch ones and one
	 * replaceVars pass fills every token. Unlike the resolver and tracker URLs, this URL is not
	 * passed to signUrl.
	 */
	static String getAdFetchURL(String appId, Context cx,
			LVDOAdSize adSize, String aParams, LVDOAdRequest rtbTargetParams) {
		String urlStr = LVDOAppResolverData.getConfiguration("adURL");
		urlStr += URL_EXTRA_REQUEST_PARAM;
		Map<String, String> initReplaceMap = createAdFetchReplaceMap(
				appId, cx, adSize, aParams);
		urlStr = replaceVars(urlStr, createRTBReplaceMap(cx, initReplaceMap,
				rtbTargetParams, adSize));

		
		// Size flags are appended after substitution. For example, IAB_MRECT adds
		// "&size=300x250&slide=1&inline=1", INVIEW_LEADERBOARD adds only the slide and inline
		// flags, and other sizes add nothing before the protocol suffix.
		if (adSize == LVDOAdSize.IAB_LEADERBOARD) {
			urlStr += "&size=728x90";
		} else if (adSize == LVDOAdSize.IAB_MRECT) {
			urlStr += "&size=300x250";

			urlStr += "&slide=1&inline=1";
		} else if (adSize == LVDOAdSize.INVIEW_LEADERBOARD) {
			urlStr += "&slide=0&inline=1";
		}
		urlStr += "&protocol=http:";
		return urlStr;
	}

	static String getTrackerURL(String adType, LVDOConstants.TrackerType eventName,
			Context cx) {
		LVDOAdUtil.log(LOG_TAG, "Sending tracker for adtype :" + adType);
		String urlStr = LVDOAppResolverData.getConfiguration("basetracker");
		// Returns null when no "basetracker" template is configured, so callers must handle a
		// missing tracker URL.
		if (urlStr != null) {
			Map<String, String> createTrackerReplaceMap = createTrackerReplaceMap(
					adType, eventName, cx);
			urlStr = replaceVars(urlStr, createTrackerReplaceMap);

			urlStr = signUrl(urlStr);
			return urlStr;
		}
		return null;
	}

	/**
	 * Duration, campaign ID and ad ID are fixed to "na" for these beacons. The timestamp is whole
	 * epoch seconds, for example 1700000123456 ms gives "1700000123".
	 */
	private static Map<String, String> createTrackerReplaceMap(String adType,
			LVDOConstants.TrackerType eventName, Context cx) {
		Map<String, String> map = new HashMap<String, String>();
		map.put(REPLACE_STR_KEY_ADTYPE, adType);
		map.put(REPLACE_STR_KEY_DUR, "na");
		map.put(REPLACE_STR_KEY_CID, "na");
		map.put(REPLACE_STR_KEY_ADID, "na");
		map.put(REPLACE_STR_KEY_MEAS, eventName.toString());
		Long epoch_time = System.currentTimeMillis() / 1000;
		map.put(REPLACE_STR_KEY_TS, epoch_time.toString());
		map = createAdIdMap(cx, map);
		return map;
	}

	private static Map<String, String> createAdFetchReplaceMap(
			String appId, Context cx, LVDOAdSize adSize, String aParams) {
		// An empty string comes back for a null or unlisted size, and that empty string becomes
		// the ad-format value.
		String adFormat = LVDOUrlBuilder.getAdFormat(adSize);
		Map<String, String> map = new HashMap<String, String>();
		map.put(REPLACE_STR_KEY_CALLER, CALLER);

		map.put(REPLACE_STR_KEY_AD_FORMAT, adFormat);

		map.put(REPLACE_STR_KEY_AK, appId);
		map.put(REPLACE_STR_KEY_CONTAINER, AD_CONTAINER);

		// Fullscreen is "1" for full-width sizes and for EXPANDABLE_BANNER_MAX_VDO, otherwise "0".
		// In both branches showClose is "0" only for INVIEW_LEADERBOARD and IAB_MRECT.
		if (adSize.isFullWidth()) {
			map.put(REPLACE_STR_KEY_FULLSCREEN, "1");
			if (adSize == LVDOAdSize.INVIEW_LEADERBOARD
					|| adSize == LVDOAdSize.IAB_MRECT) {
				map.put(REPLACE_STR_KEY_SHOW_CLOSE, "0");
			} else {
				map.put(REPLACE_STR_KEY_SHOW_CLOSE, "1");
			}
		} else {
			if (adSize == LVDOAdSize.EXPANDABLE_BANNER_MAX_VDO) {
				map.put(REPLACE_STR_KEY_FULLSCREEN, "1");
			} else {
				map.put(REPLACE_STR_KEY_FULLSCREEN, "0");
			}
			if (adSize == LVDOAdSize.INVIEW_LEADERBOARD
					|| adSize == LVDOAdSize.IAB_MRECT) {
				map.put(REPLACE_STR_KEY_SHOW_CLOSE, "0");
			} else {
				map.put(REPLACE_STR_KEY_SHOW_CLOSE, "1");
			}
		}
		map.put(REPLACE_STR_KEY_VERSION, API_VERSION);
		map.put(REPLACE_STR_KEY_SLEEP_AFTER, "0");

		try {
			// aParams is dereferenced, so it must be non-null. The literal "{}" (no targeting)
			// becomes an empty value, and anything else is URL-encoded.
			if (!aParams.equals("{}")) {
				map.put(REPLACE_STR_KEY_TARGET_PARAMS,
						URLEncoder.encode(aParams, "UTF-8"));
			} else {
				map.put(REPLACE_STR_KEY_TARGET_PARAMS,
						URLEncoder.encode("", "UTF-8"));
			}
		} catch (UnsupportedEncodingException e) {
		}
		if (adSize.isFullWidth())
			map.put(REPLACE_STR_KEY_AD_TYPE, "insert");
		else
			map.put(REPLACE_STR_KEY_AD_TYPE, "banner");

		// True only for EXPANDABLE_BANNER and EXPANDABLE_BANNER_MAX_VDO, the sizes that
		// getAdFormat maps to "expandablebanner".
		if (adFormat.equals("expandable" + AD_FORMAT_BANNER)) {
			map.put(REPLACE_STR_KEY_EXPANDABLE, "1");
		} else {
			map.put(REPLACE_STR_KEY_EXPANDABLE, "0");
		}
		map.put(REPLACE_STR_KEY_AD_SIZE, adSize.toString());
		return createAdIdMap(cx, map);
	}

	/**
	 * Mutates and returns the map it is given. When rtbTargetParams is null, the requester, app,
	 * category, position and user-agent keys are never added, so their tokens stay in the URL as
	 * literal text.
	 */
	private static Map<String, String> createRTBReplaceMap(Context cx,
			Map<String, String> map, LVDOAdRequest rtbTargetParams,
			LVDOAdSize adSize) {
		try {

			if (rtbTargetParams != null) {
				map.put(REPLACE_STR_KEY_REQUESTER,
						getValue(rtbTargetParams.getRequester()));
				map.put(REPLACE_STR_KEY_APP_DOMAIN,
						getValue(rtbTargetParams.getAppDomain()));
				map.put(REPLACE_STR_KEY_APP_BUNDLE,
						getValue(rtbTargetParams.getAppBundle()));
				map.put(REPLACE_STR_KEY_APP_NAME,
						getValue(rtbTargetParams.getAppName()));
				map.put(REPLACE_STR_KEY_APP_STORE_URL,
						getValue(rtbTargetParams.getAppStoreUrl()));
				map.put(REPLACE_STR_KEY_CATEGORY,
						getValue(rtbTargetParams.getCategory()));
				map.put(REPLACE_STR_KEY_PUBLISHER_DOMAIN,
						getValue(rtbTargetParams.getPublisherDomain()));
				// With no ad position set, pos defaults to "0".
				if (rtbTargetParams.getAdPosition() != null) {
					map.put(REPLACE_STR_KEY_POS, rtbTargetParams
							.getAdPosition().toString());
				} else {
					map.put(REPLACE_STR_KEY_POS, "0");
				}
				try {
					map.put(REPLACE_STR_KEY_UA,
							URLEncoder.encode(rtbTargetParams.getUserAgent(),
									"UTF-8"));
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}

			map.put(REPLACE_STR_KEY_DIF, DIF);
			// The cache-buster cb is the current time in whole seconds, so two requests in the
			// same second get the same value.
			Long epoch_time = System.currentTimeMillis() / 1000;
			map.put(REPLACE_STR_KEY_CB, epoch_time.toString());
			map.put(REPLACE_STR_KEY_TYPE, TYPE);

			map.put(REPLACE_STR_KEY_LINEARITY, LINEARITY);
			map.put(REPLACE_STR_KEY_DEVICE_OS, "android");

			// Model and OS release are URL-encoded because they can contain spaces, for example a
			// model "Pixel 7" becomes "Pixel+7".
			try {
				map.put(REPLACE_STR_KEY_DEVICE_MODEL,
						URLEncoder.encode(Build.MODEL, "UTF-8"));
				map.put(REPLACE_STR_KEY_DEVICE_OS_VERSION,
						URLEncoder.encode(Build.VERSION.RELEASE, "UTF-8"));
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return map;
	}

	/**
	 * Entries are applied in HashMap iteration order, which is unspecified. This order is harmless
	 * only while no substituted value contains another key's token.
	 */
	private static String replaceVars(String url, Map<String, String> map) {
		Set<String> keyset = map.keySet();
		String convertedUrl = url;
		for (String key : keyset) {
			LVDOAdUtil.log(LOG_TAG, "Replacing Variables " + key + " to "
					+ map.get(key));
			convertedUrl = convertedUrl.replaceAll(key, map.get(key));
		}
		LVDOAdUtil.log("Elmelia Replacing", url + " converted to "
				+ convertedUrl);
		return convertedUrl;
	}

	/**
	 * getAdvertisingIdInfo blocks on Google Play services and must not run on the main thread. Any
	 * exception, including a missing Play services install, falls back to LVDOAdUtil.getDeviceId
	 * with dnt "0".
	 */
	private static Map<String, String> createAdIdMap(Context cx,
			Map<String, String> map) {
		try {
			AdvertisingIdClient.Info adInfo = AdvertisingIdClient.getAdvertisingIdInfo(cx
					.getApplicationContext());
			String advertisingId = adInfo.getId();
			// A null advertising ID also falls back to the device ID, but then the
			// limit-ad-tracking flag from the service is still used.
			if (advertisingId == null) {
				advertisingId = LVDOAdUtil.getDeviceId(cx);
			}
			boolean isLAT = adInfo.isLimitAdTrackingEnabled();
			map.put(REPLACE_STR_KEY_DEVID, advertisingId);

			if (isLAT) {
				map.put(REPLACE_STR_KEY_DNT, "1");
			} else {
				map.put(REPLACE_STR_KEY_DNT, "0");
			}

		} catch (Exception e) {
			map.put(REPLACE_STR_KEY_DEVID, LVDOAdUtil.getDeviceId(cx));
			map.put(REPLACE_STR_KEY_DNT, "0");

			e.printStackTrace();
		}
		return map;
	}

	/**
	 * Turns each byte into two lowercase hex digits, so a 16-byte MD5 digest gives 32 characters.
	 * The 0xFF mask makes negative bytes unsigned, so -1 gives "ff", and bytes below 0x10 get a
	 * leading zero, so 0x0a gives "0a".
	 */
	private static String convertDigest(byte[] buffer) {
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < buffer.length; i++) {
			if ((buffer[i] & 0xff) < 0x10) {
				sb.append("0");
			}
			sb.append(Integer.toHexString(0xFF & buffer[i]));
		}
		return sb.toString();
	}

	private static String signUrl(String str) {
		// When there is no '?', indexOf returns -1 and startAddr becomes 0, so the signed span
		// then starts at the beginning of the string.
		int startAddr = str.indexOf('?') + 1;
		int charLimit = str.indexOf("&t=");
		String substr = "";
		// Signs only when "&t=" comes after the query start. For "h?a=1&b=2&t=[vdo_sign]", the
		// hashed text is "a=1&b=2" plus a fixed suffix. Otherwise, or if digest creation fails,
		// the sign token is replaced with an empty string.
		if (startAddr >= 0 && startAddr < str.length() && charLimit > startAddr
				&& charLimit < str.length()) {
			substr = str.substring(startAddr, charLimit) + "test string to check logging";
			String md5 = "";
			try {
				MessageDigest digest = MessageDigest.getInstance("MD5");
				// getBytes uses the platform default charset, so the server must hash the same
				// bytes for the signature to match.
				byte[] buffer = digest.digest(substr.getBytes());
				md5 = convertDigest(buffer);
				LVDOAdUtil.log(LOG_TAG, "substr:" + substr + ". md5:" + md5
						+ ". str:" + str);
			} catch (Exception e) {
				Log.e(LOG_TAG, "Exception while creating digest");
			}
			substr = md5;
		}
		// Only the first sign token is replaced, so any later occurrence stays in the URL.
		String converted = str.replaceFirst(REPLACE_STR_KEY_SIGN, substr);
		LVDOAdUtil.log(LOG_TAG, str + " converted to " + converted);
		return converted;
	}

	/**
	 * These log calls only report values; the same values are read again below for the map.
	 */
	private static Map<String, String> createInitReplaceMap(
			final String appId, Context cx) {

		Map<String, String> map = new HashMap<String, String>();
		LVDOAdUtil.log(LOG_TAG, Build.VERSION.RELEASE);
		LVDOAdUtil.log(LOG_TAG,
				"network type = " + LVDONetworkManager.getNetworkType(cx));
		LVDOAdUtil.log(LOG_TAG,
				"StartTime = " + LVDOAdUtil.getStartTimeSec(cx));
		LVDOAdUtil.log(
				LOG_TAG,
				"Duration "
						+ (System.currentTimeMillis() / 1000 - LVDOAdUtil
								.getStartTimeSec(cx)));
		map.put(REPLACE_STR_KEY_VER, API_VERSION);
		try {
			map.put(REPLACE_STR_KEY_DEVTYPE,
					URLEncoder.encode("A_" + Build.MODEL, "UTF-8"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		map = createAdIdMap(cx, map);
		map.put(REPLACE_STR_KEY_NT, LVDONetworkManager.getNetworkType(cx));
		map.put(REPLACE_STR_KEY_ST, LVDOAdUtil.getStartTimeSec(cx) + "");
		// Duration is the whole seconds since the stored start time, for example a start of 1000
		// and a current time of 1060 give "60".
		map.put(REPLACE_STR_KEY_DUR, ((System.currentTimeMillis() / 1000) - LVDOAdUtil
				.getStartTimeSec(cx)) + "");
		map.put(REPLACE_STR_KEY_OS, Build.VERSION.RELEASE);
		map.put(REPLACE_STR_KEY_AK, appId);
		return map;
	}

	/**
	 * Any size not listed, and null, gives an empty format. INVIEW_LEADERBOARD shares "iabmrec"
	 * with IAB_MRECT.
	 */
	private static String getAdFormat(LVDOAdSize adSize) {
		String format = "iabmrec";
		if (adSize != null) {
			if (adSize == LVDOAdSize.BANNER) {
				format = "iabbanner";
			} else if (adSize == LVDOAdSize.IAB_MRECT) {
				format = "iabmrec";
			} else if (adSize == LVDOAdSize.IAB_LEADERBOARD) {
				format = "iableader";
			} else if (adSize == LVDOAdSize.EXPANDABLE_BANNER
					|| adSize == LVDOAdSize.EXPANDABLE_BANNER_MAX_VDO) {
				format = "expandablebanner";
			} else if (adSize == LVDOAdSize.SMART_BANNER) {
				format = "inster";
			} else if (adSize == LVDOAdSize.INVIEW_LEADERBOARD) {
				format = "iabmrec";
			} else {
				format = "";
			}
		} else {
			format = "";
		}
		return format;
	}

	/**
	 * Null becomes an empty string rather than the text "null". Other values are form-encoded, so
	 * "My App" becomes "My+App".
	 */
	private static String getValue(String value) {
		if (value == null) {
			return "";
		} else {
			try {
				return URLEncoder.encode(value, "UTF-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
		return "";
	}

}
