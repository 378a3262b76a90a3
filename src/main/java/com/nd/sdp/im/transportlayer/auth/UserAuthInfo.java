/*
 * Holds one user's login credentials and derives from them the nonce and the HMAC-SHA256 MAC used
 * to authenticate. The constructor validates and stores its arguments, then calls recalcToken
 * once, so the getters are filled as soon as an instance exists. Calling recalcToken again
 * replaces the nonce and MAC with new values built from a new time estimate and new random
 * characters.
 */
package com.nd.sdp.im.transportlayer.auth;

import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import java.security.SecureRandom;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * 用户登录信息类
 */
public class UserAuthInfo {
	/** 用户ID */
	private long lUID;
	/** 是否打开加密 Socket */
	private boolean bEncrypt;
	/** 用户授权码 */
	private String strAccessToken;
	/** 使用 Access Token 及其他相关参数,计算出来的 MAC 校验码 */
	private String strMac;
	/** 随机数, 每次登录连接时, 应重新生成 */
	private String strNonce;
	/** 自手机启动以来的间隔时间, 登录时间 */
	private long lLoginTime;
	/** 服务器当前时间戳 */
	private long lCurrentTime;
	/** Mac Key */
	private String strMacKey;

	/**
	 * Constructor
	 * @param pUID UID
	 * @param pEncrypt 是否加密
	 * @param pAccessToken Access Token
	 * @param pLoginTime 登录时间
	 * @param pCurrentTime 当前时间
	 * @param pMacKey Mac Key
	 */
	public UserAuthInfo(long pUID, boolean pEncrypt, String pAccessToken, long pLoginTime,
			long pCurrentTime, String pMacKey) {
		// Defaults are set first, and every one of them is overwritten once validation passes.
		this.lUID = 0;
		this.bEncrypt = false;
		this.strAccessToken = "";
		this.strMac = "";
		this.strNonce = "";
		this.lLoginTime = 0;
		this.lCurrentTime = 0;
		this.strMacKey = "";

		// A UID, login time or current time of zero or less, or an empty token or MAC key, is
		// rejected, so recalcToken always has usable inputs.
		if (pUID <= 0 || pLoginTime <= 0 || TextUtils.isEmpty(pAccessToken) ||
				pCurrentTime <= 0 || TextUtils.isEmpty(pMacKey)) {
			throw new IllegalArgumentException("Init UserAuthInfo With Wrong Argument");
		}

		this.lUID = pUID;
		this.bEncrypt = pEncrypt;
		this.strAccessToken = pAccessToken;
		this.lLoginTime = pLoginTime;
		this.lCurrentTime = pCurrentTime;
		this.strMacKey = pMacKey;

		recalcToken();
	}

	// 计算 MAC
	public void recalcToken() {
		String strUri = "/id=" + lUID;
		// Estimates the server's current time as the stored server time plus the time elapsed
		// since login on the elapsedRealtime clock, e.g. lCurrentTime 1000000, lLoginTime 5000 and
		// elapsedRealtime 8000 give runTime 3000 and currentTime 1003000.
		long runTime = SystemClock.elapsedRealtime() - lLoginTime ;
		long currentTime = lCurrentTime + runTime;

		// The nonce is "<estimated time>:<8 random alphanumerics>", and it is also the first line
		// of the signed content below.
		strNonce = currentTime + ":" + generateMixRandomCode(8);
		String content = strNonce + "\nPOST\n" + strUri + "\nuc.im\n";
		// If HMAC computation fails, strMac becomes an empty string rather than null.
		strMac = encryptHMac256(content, strMacKey);
	}

	public long getUID() {
		return lUID;
	}

	public boolean isEncrypt() {
		return bEncrypt;
	}

	public String getAccessToken() {
		return strAccessToken;
	}

	public String getMac() {
		return strMac;
	}

	public String getNonce() {
		return strNonce;
	}

	/**
	 * Each of the nSum characters is picked from the 62 letters and digits, with nextInt(62)
	 * covering every index of strAllowString.
	 */
	private String generateMixRandomCode(int nSum) {
		final String strAllowString = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
		SecureRandom random = new SecureRandom();
		StringBuilder builderMixRandomCode = new StringBuilder();
		for (int i = 0; i < nSum; i++) {
			int number = random.nextInt(62);
			builderMixRandomCode.append(strAllowString.charAt(number));
		}
		return builderMixRandomCode.toString();
	}

	/**
	 * Base64.DEFAULT appends a line break, which trim removes. Any exception is logged and the
	 * method then returns an empty string. Both key and content use the platform default charset
	 * from getBytes.
	 */
	private static String encryptHMac256(String strContent, String strKey) {
		String resultString = "";
		try {
			SecretKeySpec e = new SecretKeySpec(strKey.getBytes(), "HmacSHA256");
			Mac mac = Mac.getInstance(e.getAlgorithm());
			mac.init(e);
			resultString = Base64.encodeToString(mac.doFinal(strContent.getBytes()),
					Base64.DEFAULT).trim();
		} catch (Exception ex) {
			Log.e("UCManager", ex.getMessage());
		}
		return resultString;
	}
}
