/*
 * Eager singleton whose single auth provider, an UnEncryptAuthProvider, is created with it and
 * shared by every caller.
 */
package com.nd.sdp.im.transportlayer.auth;

/**
 * 鉴权方式工厂. Bodies travel unencrypted.
 */
public class EncryptFactory {
	private static final EncryptFactory INSTANCE = new EncryptFactory();
	private final IAuthProvider mAuthProvider = new UnEncryptAuthProvider();

	public static EncryptFactory getInstance() {
		return INSTANCE;
	}

	public IAuthProvider getAuthProvider() {
		return mAuthProvider;
	}
}
