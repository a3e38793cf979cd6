/*
 * Turns a throwable into crash log text and a file. stackTraceToString prints the throwable and
 * then each cause into one string. hashStackTrace strips parenthesised parts and hashes the rest
 * with MD5 to give an id. writeCrashLog stores a header of device and build details, followed by
 * the trace, in a file named by that id plus the crash suffix. CrashReport2 calls the three in
 * that order.
 */
package com.netease.nrtc.report.crash;

import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;

import com.netease.nrtc.utility.DeviceUtils;
import com.netease.nrtc.utility.HardwareUtils;
import com.netease.yunxin.base.crypto.MD5;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

class CrashLogWriter {
    public static File writeCrashLog(String reportDir, String log, String id) {
        File file = null;
        // Returns null without writing anything when external storage is not mounted.
        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            return null;
        }
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String time = format.format(new Date());
        BufferedWriter bw = null;
        try {
            // With reportDir "/data/x" and id "ab12" the path is "/data/x/ab12_v3101_crash.log"; a
            // trailing slash on reportDir is not doubled.
            String path = reportDir + (reportDir.endsWith("/") ? "" : "/") + id + "_v3101_crash.log";
            file = new File(path);
            File dir = file.getParentFile();
            if (!dir.exists()) {
                dir.mkdirs();
            }
            // An existing file with the same id, meaning the same stripped trace, is replaced, so
            // repeated identical crashes leave one file.
            if (file.exists()) {
                file.delete();
            }

            file.createNewFile();

            bw = new BufferedWriter(new FileWriter(file, true));
            bw.append(buildLogContent(time, log));
            bw.flush();
        } catch (Exception e) {
            e.printStackTrace();
            file = null;
        } finally {
            if (bw != null) {
                try {
                    bw.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return file;
    }

    static String hashStackTrace(String log) {
        if (TextUtils.isEmpty(log)) {
            return null;
        }
        // Removing every parenthesised part, such as "(Foo.java:42)", drops file names and line
        // numbers, so traces that differ only there hash to the same id.
        log = log.replaceAll("\\([^\\(]*\\)", ""); // 去除所有括号内容
        return MD5.md5(log);
    }

    private static String buildLogContent(String time, String log) {
        // LinkedHashMap keeps insertion order, so the header lines appear in the order put here,
        // each written as key followed by value.
        Map<String, String> debugInfo = new LinkedHashMap<>();
        debugInfo.put("buildBranch : ", "HEAD");
        debugInfo.put("buildHost : ", "builder@buildhost.example");
        debugInfo.put("buildRevision : ", "88dcc23");
        debugInfo.put("system : ", Build.DISPLAY);
        debugInfo.put("battery : ", DeviceUtils.getBatteryInfo());
        debugInfo.put("rooted : ", DeviceUtils.isRooted() ? "yes" : "no");
        debugInfo.put("ram : ", HardwareUtils.getRamInfo());
        debugInfo.put("disk : ", HardwareUtils.getDiskInfo());
        debugInfo.put("time : ", time);


        Iterator<Map.Entry<String, String>> iterator = debugInfo.entrySet().iterator();
        StringBuilder stringBuilder = new StringBuilder();
        while (iterator.hasNext()) {
            Map.Entry<String, String> entry = iterator.next();
            if (entry != null) {
                stringBuilder.append(entry.getKey()).append(entry.getValue()).append(System.getProperty("line.separator"));
            }
        }

        // A blank line separates the header from the trace, and three line separators follow the
        // trace.
        stringBuilder.append(System.getProperty("line.separator")).append(log)
                .append(System.getProperty("line.separator")).append(System.getProperty("line.separator"))
                .append(System.getProperty("line.separator"));
        return stringBuilder.toString();
    }

    static String stackTraceToString(Throwable throwable) {
        Writer writer = null;
        PrintWriter printWriter = null;
        try {
            String log = null;
            writer = new StringWriter();
            printWriter = new PrintWriter(writer);
            throwable.printStackTrace(printWriter);
            Throwable cause = throwable.getCause();
            // After the top-level trace, every cause in the chain is printed again as its own
            // trace into the same writer.
            while (cause != null) {
                cause.printStackTrace(printWriter);
                cause = cause.getCause();
            }
            log = writer.toString();
            return log;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (writer != null) {
                    writer.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            if (printWriter != null) {
                printWriter.close();
            }
        }
        // Returned when printing fails; hashStackTrace then yields null and no crash id is
        // recorded.
        return "";
    }

}
