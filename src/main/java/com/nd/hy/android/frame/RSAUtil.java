/*
 * Offers decrypt for project keys, but every call ends in an exception, so a caller never receives
 * plaintext.
 */
package com.nd.hy.android.frame;

import android.text.TextUtils;

import java.security.GeneralSecurityException;

/**
 * 项目密钥的 RSA 解密。解密用的私钥不在本工程中，因此这里不解密任何密文：
 * 空串报参数错误，其余一律报无私钥，调用方按解密失败处理。
 */
public class RSAUtil {

    public static String decrypt(String src) throws Exception {
        if (TextUtils.isEmpty(src)) {
            throw new IllegalArgumentException("nothing to decrypt");
        }
        throw new GeneralSecurityException("RSA private key is not available in this build");
    }
}
