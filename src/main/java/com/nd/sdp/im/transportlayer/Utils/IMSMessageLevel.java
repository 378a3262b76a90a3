/*
 * Three send priorities, declared in order from HIGH to LOW.
 */
package com.nd.sdp.im.transportlayer.Utils;

/**
 * 发送优先级
 */
public enum IMSMessageLevel {
	HIGH,
	MIDDLE,
	LOW
}
