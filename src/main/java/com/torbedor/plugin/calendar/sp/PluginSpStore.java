/*
 * Stores strings as UTF-8 files in the plugin's external cache directory, one file per key named
 * with a ".sptmp" suffix, behind a lazily created single instance. put writes the text, clear
 * writes zero bytes, and get reads the file back with FILE.read. CalendarPresenter uses yyyymm
 * keys here.
 */
package com.torbedor.plugin.calendar.sp;

import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.tools.FILE;

import java.io.UnsupportedEncodingException;

public class PluginSpStore {
    private static PluginSpStore instance;

    private PluginSpStore() {
    }

    public static PluginSpStore getInstance() {
        if (instance == null) {
            synchronized (PluginSpStore.class) {
                instance = new PluginSpStore();
            }
        }
        return instance;
    }

    private String getCachePath(String sid) {
        // The key is appended straight to the directory string, with no separator added.
        return PluginRely.getExternalCacheDir()
                + sid + ".sptmp";
    }

    public void put(String sid, String value) {
        String filepath = getCachePath(sid);
        try {
            FILE.writeFile(value.getBytes("utf-8"), filepath);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    public void clear(String sid) {
        String filepath = getCachePath(sid);
        try {
            // Writes an empty file instead of deleting it, so the file stays in the cache
            // directory.
            FILE.writeFile("".getBytes("utf-8"), filepath);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    public String get(String sid) {
        String filepath = getCachePath(sid);
        String json = FILE.read(filepath);
        return json;
    }
}
