/*
 * Loads config from a cache file and refreshes that cache from a URL on a background thread.
 * prepare reads the cache (engine version, ETag, map) under a class-wide lock and applies its
 * "default" section. For the "official" config on a matching engine version it also applies the
 * "extra" section, then decides whether to refetch. fetchFromServer sends the stored ETag as
 * If-None-Match and touches the cache on a 304 response; on a 200 response it writes a new cache
 * to a temp file and renames it into place under the same lock. Values fetched in the background
 * take effect only the next time a loader reads the cache.
 */
package com.netease.nrtc.compat.item;

import com.netease.nrtc.compat.parser.ConfigParser;
import com.netease.nrtc.engine.rawapi.IRtcEngine;
import com.netease.yunxin.base.trace.Trace;
import com.netease.yunxin.base.utils.StreamUtils;
import com.netease.yunxin.base.utils.StringUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

public class RemoteConfigLoader extends CompatItem
{
    private final String url;
    private final String cacheDir;
    /**
     * Milliseconds, compared against the time since the cache file was last modified.
     */
    private final long refreshInterval;
    private final ConfigParser parser;
    private final String configName;

    RemoteConfigLoader(String url, String cacheDir, long refreshInterval, ConfigSpec configSpec) {
        super(configSpec);
        this.url = url;
        this.cacheDir = cacheDir;
        this.refreshInterval = refreshInterval;
        this.parser = configSpec.parser;
        this.configName = configSpec.name;
        prepare();
    }

    private void fetchFromServer(File cacheFile, String tag) {
        HttpURLConnection connection = null;
        ObjectOutputStream objectOutputStream = null;
        try {
            connection = (HttpURLConnection)new URL(this.url).openConnection();
            // An empty tag, which is what gets written when the server sent no ETag, skips the
            // conditional header.
            connection.setConnectTimeout(5000);
            if (StringUtils.isNotEmpty(tag)) {
                connection.setRequestProperty("If-None-Match", tag);
                Trace.i("Compat", "request new " + this.configName + " compat from server(" + tag + ")");
            }
            final int responseCode = connection.getResponseCode();
            final File tempFile = new File(cacheFile.getParentFile(), "config_temp_" + System.currentTimeMillis());
            if (responseCode != 200) {
                if (responseCode == 304) {
                    // Touching the file resets lastModified, which prepare uses as the last update
                    // time, so the refresh interval starts over.
                    synchronized (RemoteConfigLoader.class) {
                        cacheFile.setLastModified(System.currentTimeMillis());
                    }
                    Trace.i("Compat", "prepare " + this.configName + " config from server: unmodified");
                    return;
                }
                Trace.i("Compat", "prepare " + this.configName + " config from server: http error code " + responseCode);
                return;
            }
            else {
                final Map<String, Object> configInfo = this.parser.parseStream(connection.getInputStream());
                final String etag = connection.getHeaderField("ETag");
                connection.disconnect();
                // An empty parse result leaves the existing cache in place.
                if (configInfo.isEmpty()) {
                    Trace.i("Compat", "prepare " + this.configName + " config from server: flush error");
                    return;
                }
                tempFile.deleteOnExit();
                objectOutputStream = new ObjectOutputStream(new FileOutputStream(tempFile));
                // The field order must match the reads in prepare: int version, then UTF tag, then
                // the map.
                objectOutputStream.writeInt(IRtcEngine.versionCode());
                objectOutputStream.writeUTF((etag == null) ? "" : etag);
                objectOutputStream.writeObject(configInfo);
                objectOutputStream.flush();
                boolean success;
                // Writing to a temp file first and renaming under the lock keeps a reader in
                // prepare, which holds the same lock, from seeing a half-written cache.
                synchronized (RemoteConfigLoader.class) {
                    cacheFile.deleteOnExit();
                    success = tempFile.renameTo(cacheFile);
                }
                Trace.i("Compat", "prepare " + this.configName + " config from server: updated (" + etag + ") , rename : " + success);
            }
        }
        catch (Exception e) {
            Trace.e("Compat", "prepare " + this.configName + " config from server: " + e.getMessage());
        }
        finally {
            StreamUtils.closeQuietly(objectOutputStream);
        }
    }

    private void refreshInBackground(File cacheFile, String tag) {
        fetchFromServer(cacheFile, tag);
    }

    public void prepare() {
        if (this.parser == null) {
            Trace.e("Compat", "prepare " + this.configName + " config error: no parser!");
            return;
        }
        if (StringUtils.isBlank(this.url)) {
            Trace.e("Compat", "prepare " + this.configName + " config error: url is blank!");
            return;
        }
        if (StringUtils.isBlank(this.cacheDir)) {
            Trace.e("Compat", "prepare " + this.configName + " config error: cache path is blank!");
            return;
        }
        final File cacheFile = new File(this.cacheDir, this.configName + "_config");
        Map<String, Object> cache = null;
        // With no usable cache these stay 0 and null, so interval becomes the full current epoch
        // time and the version check compares against 0.
        long lastUpdate = 0L;
        int lastVersion = 0;
        String tag = null;
        synchronized (RemoteConfigLoader.class) {
            if (cacheFile.exists() && cacheFile.isFile() && cacheFile.canRead()) {
                ObjectInputStream cacheStream = null;
                final long localVerTime = System.currentTimeMillis();
                try {
                    // cache layout: engine version, ETag, config map
                    cacheStream = new ObjectInputStream(new FileInputStream(cacheFile));
                    lastVersion = cacheStream.readInt();
                    tag = cacheStream.readUTF();
                    cache = (Map<String, Object>)cacheStream.readObject();
                    lastUpdate = cacheFile.lastModified();
                    Trace.i("Compat", "prepare " + this.configName + " config from cache used " + (System.currentTimeMillis() - localVerTime) + " ms");
                }
                catch (Exception e) {
                    Trace.e("Compat", "prepare " + this.configName + " config from cache error:" + e.getMessage());
                    cacheFile.delete();
                }
                finally {
                    StreamUtils.closeQuietly(cacheStream);
                }
            }
        }
        boolean official = false;
        if (cache != null) {
            Map<String, Object> values = (Map<String, Object>)cache.get("default");
            if (values != null) {
                addValues(values, false);
            }
            values = (Map<String, Object>)cache.get("extra");
            // Extras apply only to the "official" config and only when the cache was written by
            // the running engine version.
            if (values != null && !values.isEmpty() && lastVersion == IRtcEngine.versionCode() && this.configName.equals("official")) {
                official = true;
                addValues(values, true);
            }
        }
        // For example, a refreshInterval of 3600000 and a cache modified two hours ago give an
        // interval near 7200000, which triggers a refetch.
        final long interval = System.currentTimeMillis() - lastUpdate;
        Trace.i("Compat", this.configName + " compat need refresh ? (interval=" + interval + ", lastVer=" + lastVersion + ", currentVer=" + IRtcEngine.versionCode() + ", gray=" + official + ")");
        // Having applied extras also forces a refetch, so official extras are rechecked on every
        // prepare.
        if (interval > this.refreshInterval || lastVersion != IRtcEngine.versionCode() || official) {
            final String finalTag = tag;
            // The fetch runs on a new thread, so prepare returns once the cached values are
            // applied, without waiting on the network.
            new Thread(() -> this.refreshInBackground(cacheFile, finalTag)).start();
        }
    }
}
