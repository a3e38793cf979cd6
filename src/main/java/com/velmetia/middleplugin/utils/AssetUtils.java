package com.velmetia.middleplugin.utils;

import android.content.Context;
import android.content.res.AssetManager;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * 读取本地文件
 *
 */
public class AssetUtils {

    /**
     * Line breaks are dropped, because readLine strips them and nothing is appended back. On an
     * IOException, whatever was read so far is returned. The reader is closed before returning.
     */
    public String readAssetText(Context context, String asset) {
        StringBuilder sb = new StringBuilder();
        BufferedReader br = null;
        try {
            AssetManager am = context.getAssets();
            br = new BufferedReader(new InputStreamReader(am
                    .open(asset)));
            String next = "";
            while (null != (next = br.readLine())) {
                sb.append(next);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (br != null) {
                try {
                    br.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return sb.toString();
    }
}
