/*
 * Bundle key names shared by the cross-process notifications; each value is the same as the
 * constant's name. The sender builds a Bundle whose CODE entry picks the notification type, and
 * the other keys carry that notification's payload, so both processes must use the same strings.
 */
package com.nd.sdp.im.transportlayer.crossprocess;

public class BundleFieldConst {

	public final static String UID = "UID";
	public final static String UIDS = "UIDS";
	public final static String SERVER_ADDR = "SERVER_ADDR";
	public final static String SERVER_PORT = "SERVER_PORT";
	public final static String ACCESS_TOKEN = "ACCESS_TOKEN";
	public final static String MAC_KEY = "MAC_KEY";
	public final static String TOKEN_CURRENT_TIME = "TOKEN_CURRENT_TIME";
	public final static String TOKEN_LOGIN_TIME = "TOKEN_LOGIN_TIME";
	public final static String DEVICE_NAME = "DEVICE_NAME";
	public final static String NETWORK_TYPE = "NETWORK_TYPE";
	public final static String APP_VERSION = "APP_VERSION";
	public final static String ONLINE_INFO = "ONLINE_INFO";
	public final static String ENCRYPT = "ENCRYPT";
	/**
	 * MSG holds a single parcelable message, while MSGES holds an ArrayList of them.
	 */
	public final static String MSG = "MSG";
	public final static String MSGES = "MSGES";
	public final static String START_INBOX_ID = "START_INBOX_ID";
	public final static String MAX_INBOX_ID = "MAX_INBOX_ID";
	public final static String COUNT = "COUNT";
	public final static String MSG_ID = "MSG_ID";
	public final static String MSG_TIME = "MSG_TIME";
	public final static String LIMIT = "LIMIT";
	public final static String CONV_ID = "CONV_ID";
	public final static String CONV_IDS = "CONV_IDS";
	public final static String CONV_MSG_ID = "CONV_MSG_ID";
	public final static String CURSORS = "CURSORS";
	public final static String STATUS = "STATUS";
	public final static String POINT_ID = "POINT_ID";
	public final static String SERVER_TIME = "SERVER_TIME";
	public final static String REMAIN_MSG_NUM = "REMAIN_MSG_NUM";
	/**
	 * Holds the Exception itself, stored with putSerializable.
	 */
	public final static String TRANSPORT_EXCEPTION = "TRANSPORT_EXCEPTION";
	/**
	 * Set on every notification Bundle by BaseNotification.genBundle, holding one of the
	 * NotificationCode values.
	 */
	public final static String CODE = "CODE";
	public final static String ERR_MSG = "ERR_MSG";
}
