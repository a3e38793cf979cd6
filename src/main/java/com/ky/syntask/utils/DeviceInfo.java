/*
 * Collects device details to send with requests: the first non-loopback IPv4 address, the model,
 * the OS release and a random session id that lasts for the process.
 */
package com.ky.syntask.utils;

import android.content.Context;
import android.os.Build;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Collections;
import java.util.UUID;

/**
 * 随请求发送的设备信息
 */
public class DeviceInfo {

    /** 本次进程的会话 id，进程启动后第一次取时生成 */
    private static String sessionId;

    /**
     * 本机第一个非回环的 IPv4 地址，没有时返回 ""
     */
    public static String getClientIp(Context context) {
        try {
            // Walks interfaces and their addresses in enumeration order and returns the first
            // address that is IPv4 and not loopback. getNetworkInterfaces can return null when the
            // device has no interfaces, and Collections.list then throws the NullPointerException
            // caught below.
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(ni.getInetAddresses())) {
                    if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (SocketException | NullPointerException e) {
            // 取不到网卡时按无地址处理
        }
        return "";
    }

    public static String getDeviceType() {
        return Build.MODEL;
    }

    public static synchronized String getSessionId() {
        if (sessionId == null) {
            // A random UUID with its dashes removed is 32 hex characters. The method is
            // synchronized so two first callers cannot end up with different ids.
            sessionId = UUID.randomUUID().toString().replace("-", "");
        }
        return sessionId;
    }

    public static String getSystemVersion() {
        return Build.VERSION.RELEASE;
    }
}
