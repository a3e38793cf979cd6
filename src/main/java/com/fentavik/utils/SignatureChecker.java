/*
 * check reads the signing certificates of the installed package and hashes each one with the
 * algorithm given to the constructor. It writes each hash as uppercase hex and compares it with
 * the stored publisher digest. Any exception counts as a mismatch.
 */
package com.fentavik.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import java.security.MessageDigest;

/**
 * 校验应用签名：用给定的摘要算法（如 "MD5"）计算已安装包的签名证书摘要，与发布者的证书摘要比较。
 * 发布者的摘要值不在本项目中（没有密钥，也不从任何设置读取），所以在这里构建的包上 check() 总是返回false。
 */
public class SignatureChecker {

    /**
     * 发布者签名证书的摘要（十六进制，大写，无冒号）。本项目不持有该值，留空。
     */
    private static final String PUBLISHER_DIGEST = "";

    private Context context;
    private String algorithm;

    public SignatureChecker(Context context, String algorithm) {
        this.context = context;
        this.algorithm = algorithm;
    }

    /**
     * @return 安装包的签名证书摘要与发布者的一致时返回true
     */
    public boolean check() {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(),
                    PackageManager.GET_SIGNATURES);
            // No certificates means there is nothing to match.
            if (info.signatures == null) {
                return false;
            }
            for (Signature signature : info.signatures) {
                // One matching certificate is enough.
                if (PUBLISHER_DIGEST.equals(digest(signature.toByteArray()))) {
                    return true;
                }
            }
        } catch (Exception e) {
            // Errors such as an unknown algorithm name from MessageDigest.getInstance end up here,
            // and check then returns false.
            e.printStackTrace();
        }
        return false;
    }

    private String digest(byte[] data) throws Exception {
        MessageDigest messageDigest = MessageDigest.getInstance(algorithm);
        byte[] bytes = messageDigest.digest(data);
        StringBuilder builder = new StringBuilder();
        for (byte b : bytes) {
            // Two uppercase hex digits per byte with no separators, so 0x0A becomes 0A. The & 0xff
            // turns a negative byte into 0..255 before formatting.
            builder.append(String.format("%02X", b & 0xff));
        }
        return builder.toString();
    }
}
