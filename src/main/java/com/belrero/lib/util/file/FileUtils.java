/*
 * Resolves the app's storage directory, takes the extension from a file name, and extracts a zip
 * archive. upZipFile checks each entry's canonical path against the canonical target, so names
 * with ".." cannot write outside it. It creates parent directories for files whose directory
 * entries are absent, and closes the archive even when copying fails.
 */
package com.belrero.lib.util.file;

import android.content.Context;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * File helpers.
 */
public class FileUtils {

    /** The app's external files dir (or its files dir when there is none), ending with "/". */
    public static String getSDPath(Context context) {
        File dir = context.getExternalFilesDir(null);
        if (dir == null) {
            dir = context.getFilesDir();
        }
        String path = dir.getAbsolutePath();
        // The trailing "/" lets callers append a file name directly.
        return path.endsWith("/") ? path : path + "/";
    }

    /** The extension of a file name without the dot ("zip"), "" when there is none. */
    public static String getFileFormat(String fileName) {
        if (fileName == null) {
            return "";
        }
        int dot = fileName.lastIndexOf('.');
        // "a.b.zip" gives "zip", while "archive." and "README" give "".
        if (dot < 0 || dot == fileName.length() - 1) {
            return "";
        }
        return fileName.substring(dot + 1);
    }

    /** Unzips zipFile into destDir; an entry that would land outside destDir is an error. */
    public static void upZipFile(File zipFile, String destDir) throws IOException {
        File dest = new File(destDir);
        // The exists check comes first because mkdirs also returns false for a directory that is
        // already there.
        if (!dest.exists() && !dest.mkdirs()) {
            throw new IOException("cannot create " + destDir);
        }
        // The trailing separator keeps a sibling such as /data/out2 from passing the prefix test
        // for /data/out.
        String destPath = dest.getCanonicalPath() + File.separator;
        ZipFile zip = new ZipFile(zipFile);
        try {
            Enumeration<? extends ZipEntry> entries = zip.entries();
            byte[] buffer = new byte[8192];
            while (entries.hasMoreElements()) {
                ZipEntry entry = entries.nextElement();
                File out = new File(dest, entry.getName());
                // An entry like "../x.txt" resolves outside destDir and stops extraction with an
                // IOException; entries already written stay on disk.
                if (!out.getCanonicalPath().startsWith(destPath)) {
                    throw new IOException("zip entry outside target dir: " + entry.getName());
                }
                if (entry.isDirectory()) {
                    out.mkdirs();
                    continue;
                }
                // Archives can list a file without its directory entry, so parents are made on
                // demand.
                File parent = out.getParentFile();
                if (parent != null && !parent.exists()) {
                    parent.mkdirs();
                }
                InputStream in = zip.getInputStream(entry);
                OutputStream os = new BufferedOutputStream(new FileOutputStream(out));
                try {
                    int n;
                    while ((n = in.read(buffer)) > 0) {
                        os.write(buffer, 0, n);
                    }
                } finally {
                    os.close();
                    in.close();
                }
            }
        } finally {
            zip.close();
        }
    }
}
