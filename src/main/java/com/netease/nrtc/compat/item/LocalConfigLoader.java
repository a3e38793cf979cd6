/*
 * Loads the "default" section of a config file through the spec's parser and feeds it to
 * addValues, keeping a serialized cache beside the file so the file is not reparsed. prepare runs
 * once from the constructor: it checks the parser, the path and the file, tries the cache first,
 * and parses the file and rewrites the cache only if the cache is absent, stale or unreadable.
 * Failures caught here are logged instead of propagated.
 */
package com.netease.nrtc.compat.item;

import android.os.SystemClock;

import com.netease.nrtc.compat.parser.ConfigParser;
import com.netease.yunxin.base.trace.Trace;
import com.netease.yunxin.base.utils.StreamUtils;
import com.netease.yunxin.base.utils.StringUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Map;

public class LocalConfigLoader extends CompatItem
{
    private final String filePath;
    private final ConfigParser parser;
    private final String configName;

    LocalConfigLoader(String filePath, ConfigSpec configSpec) {
        super(configSpec);
        this.filePath = filePath;
        this.parser = configSpec.parser;
        this.configName = configSpec.name;
        prepare();
    }

    public void prepare() {
        if (parser == null) {
            Trace.e("Compat", "prepare " + this.configName + " config error: no parser!");
            return;
        }
        if (StringUtils.isBlank(filePath)) {
            Trace.e("Compat", "prepare " + this.configName + " config error: file path is blank!");
            return;
        }
        long time = SystemClock.elapsedRealtime();
        File file = new File(filePath);
        if (!file.exists() || !file.isFile() || !file.canRead()) {
            Trace.e("Compat", "prepare " + this.configName + " config error: file error!");
            return;
        }
        final File dir = file.getParentFile();
        // The cache lives in the source file's directory and is named after the config, so a
        // config named "local" uses local_config.
        final File cacheFile = new File(dir, this.configName + "_config");
        if (cacheFile.exists() && cacheFile.isFile() && cacheFile.canRead()) {
            ObjectInputStream cacheStream = null;
            try {
                cacheStream = new ObjectInputStream(new FileInputStream(cacheFile));
                // the cache is only valid while it matches the source file's modification time
                long lastModified = cacheStream.readLong();
                // On a mismatch the stream is closed in finally and control falls through to
                // reparse the file.
                if (file.lastModified() == lastModified) {
                    Map<String, Object> cache = (Map<String, Object>) cacheStream.readObject();
                    if (cache != null) {
                        Map<String, Object> values = (Map<String, Object>) cache.get("default");
                        if (values != null) {
                            addValues(values, false);
                        }
                    }
                    Trace.i("Compat", "prepare " + this.configName + " config from cache used " + (SystemClock.elapsedRealtime() - time) + " ms");
                    // Returning here skips the parse and the cache rewrite below.
                    return;
                }
            }
            catch (IOException | ClassNotFoundException e) {
                // A corrupt or unreadable cache is dropped so that the next step rebuilds it from
                // the file.
                cacheFile.delete();
                Trace.e("Compat", "prepare " + this.configName + " config from cache error: exception " + e.getMessage());
            }
            finally {
                StreamUtils.closeQuietly(cacheStream);
            }
        }
        ObjectOutputStream objectOutputStream = null;
        try {
            Map<String, Object> parseRes = this.parser.parseFile(this.filePath);
            if (parseRes != null) {
                Map<String, Object> values = (Map<String, Object>) parseRes.get("default");
                if (values != null) {
                    addValues(values, false);
                }
            }
            // Reached whenever the cache was not used; the old file is removed before a fresh one
            // is written in the same layout: the source modification time, then the whole parse
            // result, including a null one.
            if (cacheFile.exists()) {
                cacheFile.delete();
            }
            objectOutputStream = new ObjectOutputStream(new FileOutputStream(cacheFile));
            objectOutputStream.writeLong(file.lastModified());
            objectOutputStream.writeObject(parseRes);
            objectOutputStream.flush();
            Trace.i("Compat", "prepare " + this.configName + " config from file used " + (SystemClock.elapsedRealtime() - time) + " ms");
        }
        catch (IOException e2) {
            Trace.e("Compat", "prepare " + this.configName + " config from file error: " + e2.getMessage());
        }
        finally {
            StreamUtils.closeQuietly(objectOutputStream);
        }
    }
}
