/*
 * Stand-in for sromku's Storage (not served from Maven Central): text files in named directories
 * under a root directory, written and read as UTF-8.
 */
package com.sromku.simple.storage;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

public class Storage {

    private final File root;

    Storage(File root) {
        this.root = root;
    }

    /** Creates the directory as needed and writes content over any file of that name. */
    public boolean createFile(String directoryName, String fileName, String content) {
        File directory = new File(root, directoryName);
        if (!directory.isDirectory() && !directory.mkdirs()) {
            return false;
        }
        try (OutputStream out = new FileOutputStream(new File(directory, fileName))) {
            out.write(content.getBytes(StandardCharsets.UTF_8));
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /** The file's text, or null when there is no such file. */
    public String readTextFile(String directoryName, String fileName) {
        File file = new File(new File(root, directoryName), fileName);
        if (!file.isFile()) {
            return null;
        }
        try (InputStream in = new FileInputStream(file)) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) != -1; ) {
                bytes.write(buffer, 0, n);
            }
            return new String(bytes.toByteArray(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    public boolean deleteDirectory(String directoryName) {
        return delete(new File(root, directoryName));
    }

    private static boolean delete(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        return file.delete();
    }
}
