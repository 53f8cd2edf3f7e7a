/*
 * Extracts every entry of a zip file under a destination folder. Each entry path is resolved and
 * checked by checkInside against the folder's canonical path before anything is created or
 * written. Any failure, including an entry that resolves outside the folder, ends the extraction,
 * and the original exception reaches the caller as if unchecked through sneakyThrow.
 */
package mobi.alriro.lib.download;

import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class ZipUtils {
    public static void unzip(String zipFile, String location) {
        try {
            ZipInputStream in = new ZipInputStream(new FileInputStream(zipFile));
            ZipEntry entry = null;
            // The canonical form is computed once, so each entry can be compared against it after
            // symlinks and ".." are resolved.
            String basePath = new File(location + File.separator).getCanonicalPath();

            while ((entry = in.getNextEntry()) != null) {
                String zipEntryName = entry.getName();
                if (entry.isDirectory()) {
                    // Drops the trailing separator of a directory entry, so "img/" becomes "img".
                    zipEntryName = zipEntryName.substring(0, zipEntryName.length() - 1);
                    File folder = new File(location + File.separator + zipEntryName);
                    // The check runs before mkdirs or any write, so a rejected entry creates
                    // nothing on disk.
                    checkInside(basePath, folder, entry.getName());
                    folder.mkdirs();
                } else {
                    Log.e("ZIP", location + File.separator + zipEntryName);
                    File targetFile = new File(location + File.separator + zipEntryName);
                    checkInside(basePath, targetFile, entry.getName());
                    if (!targetFile.exists()) {
                        Log.e("ZIP", "Create the file:" + location + File.separator + zipEntryName);
                        // Creates any missing parent folders, since file entries can arrive before
                        // their directory entries or without them.
                        targetFile.getParentFile().mkdirs();
                        targetFile.createNewFile();
                    }
                    // Opening the stream truncates any existing file, so an entry overwrites what
                    // is already there.
                    FileOutputStream out = new FileOutputStream(targetFile);
                    byte[] buffer = new byte[1024];
                    int len;
                    // ZipInputStream.read returns -1 at the end of the current entry, not the
                    // whole archive, so this copies just one entry.
                    while ((len = in.read(buffer)) != -1){
                        out.write(buffer, 0, len);
                        out.flush();
                    }
                    out.close();
                }
            }
            in.close();
        } catch (Exception e) {
            // pass the failure on to the caller unchanged
            throw sneakyThrow(e);
        }
    }

    /**
     * Throws IOException unless the target resolves to the base folder itself or somewhere beneath
     * it.
     */
    private static void checkInside(String basePath, File target, String entryName) throws IOException {
        String targetPath = target.getCanonicalPath();
        // A separator is appended so a sibling with a shared prefix fails: base "/data/x" gives
        // "/data/x/", which rejects "/data/xy/a".
        String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
        if (!targetPath.equals(basePath) && !targetPath.startsWith(prefix)) {
            throw new IOException("Zip entry is outside of the target folder: " + entryName);
        }
    }

    /**
     * The unchecked cast to T lets the checked exception propagate without being declared or
     * wrapped; the RuntimeException return type only lets the caller write "throw", since the
     * method always throws first.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
