/*
 * Extracts every entry of a zip file into a target folder and reports how many bytes were written.
 * The folder path is joined to entry names by plain string concatenation, so location must end
 * with a separator for entries to land inside it. The constructor creates the folder first, and
 * then unzip can be called. Each file entry is streamed through an 8 KB buffer, and the method
 * returns the byte total, or -1 on any exception.
 */
package com.melvolio.frenchalphabet.environment;

import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class UnzipUtil {
    private String zipFile;
    private String location;
    /**
     * Counts processed entries, including directories and skipped ones; the count is not reset
     * between unzip calls.
     */
    private int currentEntry = 0;
    public UnzipUtil(String zipFile, String location) {
        this.zipFile = zipFile;
        this.location = location;
        dirChecker("");
    }

    public int unzip() {
        int totalBytes = 0;
        // Any exception ends extraction, and -1 is returned so the caller sees the failure.
        try (FileInputStream fin = new FileInputStream(zipFile);
             ZipInputStream zin = new ZipInputStream(fin)) {
            ZipEntry ze = null;
            while ((ze = zin.getNextEntry()) != null) {
                if(ze.isDirectory()) {
                    dirChecker(ze.getName());
                } else {
                    // Example with location /data/out/: entry a/b.png maps to /data/out/a/b.png,
                    // whose canonical path starts with /data/out/, so it is written. Entry ../c
                    // maps to /data/out/../c, which is canonically /data/c, so it is skipped.
                    File outFile = new File(location + ze.getName());
                    // skip entries that would be written outside the target folder
                    if (outFile.getCanonicalPath().startsWith(new File(location).getCanonicalPath() + File.separator)) {
                        // Archives need not hold a directory entry for each folder.
                        outFile.getParentFile().mkdirs();
                        try (FileOutputStream fout = new FileOutputStream(outFile)) {
                            byte[] buffer = new byte[8192];
                            int len;
                            while ((len = zin.read(buffer)) != -1) {
                                fout.write(buffer, 0, len);
                                // Only bytes of entries that are actually written are counted;
                                // skipped entries add nothing.
                                totalBytes += len;
                            }
                        }
                    }
                    zin.closeEntry();

                }
                currentEntry++;
            }
        } catch(Exception e) {
            Log.i("DREG", "UnzipUtil Exception " + e);
            return -1;
        }
        return totalBytes;
    }

    /**
     * Creates location plus dir when that path is not already a directory; with an empty dir, this
     * is the target folder itself.
     */
    private void dirChecker(String dir) {
        File f = new File(location + dir);
        if(!f.isDirectory()) {
            f.mkdirs();
        }
    }

}
