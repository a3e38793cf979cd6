/*
 * Decrypts server text that is Base64-encoded AES ciphertext in ECB mode with PKCS5 padding. A
 * lazily created shared instance holds no state, and each decrypt call reads the key from
 * configuration again.
 */
package com.ky.syntask.utils;

import android.text.TextUtils;
import android.util.Base64;

import com.ky.syntask.R;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * 解密服务器返回的加密文本（如上传接口的 fullurl）：Base64 编码的 AES/ECB/PKCS5Padding 密文。
 * 密钥由配置给出：系统属性 aes_key 或字符串资源 aes_key（16/24/32 字节）；未配置时 decrypt 抛出异常。
 */
public class AesCrypto {

    private static final String KEY_SETTING = "aes_key";

    private static AesCrypto instance;

    private AesCrypto() {
    }

    public static synchronized AesCrypto getInstance() {
        if (instance == null) {
            instance = new AesCrypto();
        }
        return instance;
    }

    /**
     * The key's UTF-8 bytes are the raw AES key, so their length picks the variant: 16 bytes gives
     * AES-128, 24 gives AES-192 and 32 gives AES-256, and any other length makes init throw. Bad
     * Base64 or bad padding also reaches the caller as an exception.
     */
    public String decrypt(String encrypted) throws Exception {
        String key = AppContext.getSetting(KEY_SETTING, R.string.aes_key);
        if (TextUtils.isEmpty(key)) {
            throw new IllegalStateException("aes_key is not set");
        }
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"));
        byte[] plain = cipher.doFinal(Base64.decode(encrypted, Base64.DEFAULT));
        return new String(plain, StandardCharsets.UTF_8);
    }
}
