/*
 * Process-wide singleton over one private SharedPreferences file that holds the IM server address,
 * the verify server address and the StartIM sign-in fields. Every setter writes synchronously with
 * commit. Every getter falls back to an empty string, zero or false when its key was never
 * written.
 */
package com.nd.sdp.im.transportlayer.Utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The core service's saved settings: the IM server's address, the last address that worked, and
 * the sign-in data of the StartIM request.
 */
public class CoreSharePrefUtils {
	private static final String PREF_NAME = "im_core";
	private static final String SERVER_ADDR = "server_addr";
	private static final String SERVER_PORT = "server_port";
	private static final String VERIFY_IP = "verify_ip";
	private static final String VERIFY_PORT = "verify_port";
	private static final String UID = "uid";
	private static final String ACCESS_TOKEN = "access_token";
	private static final String MAC_KEY = "mac_key";
	private static final String TOKEN_CURRENT_TIME = "token_current_time";
	private static final String TOKEN_LOGIN_TIME = "token_login_time";
	private static final String DEVICE_NAME = "device_name";
	private static final String NETWORK_TYPE = "network_type";
	private static final String APP_VERSION = "app_version";
	private static final String ENCRYPT = "encrypt";

	/**
	 * Built by the first getInstance call; later calls ignore their context.
	 */
	private static CoreSharePrefUtils instance = null;
	private final SharedPreferences mPrefs;

	private CoreSharePrefUtils(Context context) {
		// The application context is kept, so the singleton holds no Activity.
		mPrefs = context.getApplicationContext().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
	}

	public static synchronized CoreSharePrefUtils getInstance(Context context) {
		if (instance == null) {
			// A null context fails only while no instance exists yet; once the instance is built,
			// getInstance(null) returns it.
			if (context == null) {
				throw new IllegalArgumentException("Context can not be null");
			}
			instance = new CoreSharePrefUtils(context);
		}
		return instance;
	}

	/**
	 * Empty (never null) until an address is set.
	 */
	public String getServerAddr() {
		return mPrefs.getString(SERVER_ADDR, "");
	}

	public int getServerPort() {
		// 0 until saveServerAddrAndPort runs.
		return mPrefs.getInt(SERVER_PORT, 0);
	}

	public void saveServerAddrAndPort(String strAddr, int nPort) {
		// A null address is stored as an empty string, which keeps getServerAddr non-null; the
		// port is stored as given.
		mPrefs.edit().putString(SERVER_ADDR, strAddr == null ? "" : strAddr).putInt(SERVER_PORT, nPort).commit();
	}

	public String getVerifyServerIp() {
		return mPrefs.getString(VERIFY_IP, "");
	}

	public int getVerifyServerPort() {
		return mPrefs.getInt(VERIFY_PORT, 0);
	}

	public void saveVerifyServerIp(String strIp) {
		// A null ip removes the key, so getVerifyServerIp again returns an empty string.
		mPrefs.edit().putString(VERIFY_IP, strIp).commit();
	}

	public void saveVerifyServerPort(int nPort) {
		mPrefs.edit().putInt(VERIFY_PORT, nPort).commit();
	}

	/**
	 * Saves the sign-in data of a StartIM request.
	 */
	public void saveLoginInfo(long lUid, String strAccessToken, String strMacKey, long lTokenCurrentTime,
							  long lTokenLoginTime, String strDeviceName, String strNetworkType,
							  String strAppVersion, boolean bEncrypt) {
		// All nine fields go into one editor and one commit, so they are saved together rather
		// than one by one.
		mPrefs.edit().putLong(UID, lUid).putString(ACCESS_TOKEN, strAccessToken).putString(MAC_KEY, strMacKey)
				.putLong(TOKEN_CURRENT_TIME, lTokenCurrentTime).putLong(TOKEN_LOGIN_TIME, lTokenLoginTime)
				.putString(DEVICE_NAME, strDeviceName).putString(NETWORK_TYPE, strNetworkType)
				.putString(APP_VERSION, strAppVersion).putBoolean(ENCRYPT, bEncrypt).commit();
	}

	public long getUid() {
		// 0 when no uid has been saved.
		return mPrefs.getLong(UID, 0);
	}

	public String getAccessToken() {
		return mPrefs.getString(ACCESS_TOKEN, "");
	}

	public String getMacKey() {
		return mPrefs.getString(MAC_KEY, "");
	}

	public long getTokenCurrentTime() {
		return mPrefs.getLong(TOKEN_CURRENT_TIME, 0);
	}

	public long getTokenLoginTime() {
		return mPrefs.getLong(TOKEN_LOGIN_TIME, 0);
	}

	public String getDeviceName() {
		return mPrefs.getString(DEVICE_NAME, "");
	}

	public String getNetworkType() {
		return mPrefs.getString(NETWORK_TYPE, "");
	}

	public String getAppVersion() {
		return mPrefs.getString(APP_VERSION, "");
	}

	public boolean isEncrypt() {
		// false until saveLoginInfo or setEncrypt writes the flag.
		return mPrefs.getBoolean(ENCRYPT, false);
	}

	public void setEncrypt(boolean bEncrypt) {
		mPrefs.edit().putBoolean(ENCRYPT, bEncrypt).commit();
	}
}
