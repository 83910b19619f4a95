// Stand-in of the reader app (host): its file helper.
package com.torbedor.iReader.tools;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class FILE {

    /**
     * Writes the bytes to path, making its folders first; false when that fails.
     */
    public static boolean writeFile(byte[] data, String path) {
        File file = new File(path);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(data);
            return true;
        } catch (IOException e) {
            LOG.E("FILE", "writeFile " + path + ": " + e);
            return false;
        }
    }

    /**
     * The file's text, or null when there is no such file.
     */
    public static String read(String path) {
        File file = new File(path);
        if (!file.isFile()) {
            return null;
        }
        try {
            return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
        } catch (IOException e) {
            LOG.E("FILE", "read " + path + ": " + e);
            return null;
        }
    }
}
