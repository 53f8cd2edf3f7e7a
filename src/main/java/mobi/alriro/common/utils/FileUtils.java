/*
 * Two file helpers: one reads a whole text file as UTF-8, the other maps a file or content Uri to
 * a File through MediaStore's DATA column. readFileToString passes any failure on unchanged
 * through sneakyThrow, so checked IOExceptions escape without being declared. getFileFromUri
 * returns null when no path can be found.
 */
package mobi.alriro.common.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;

public class FileUtils {
    /**
     * Lines are joined with no separator, so a file holding "a", newline, "b" gives "ab"; a path
     * that does not exist gives null, not an exception.
     */
    public static String readFileToString(String path) {
        try {
            StringBuilder content = new StringBuilder();
            File file = new File(path);// 从文件拿到数据
            if (!file.exists()) {
                return null;
            }
            FileInputStream fileInputStream;
            fileInputStream = new FileInputStream(file);
            InputStreamReader streamReader = new InputStreamReader(fileInputStream, "UTF-8");
            BufferedReader bufReader = new BufferedReader(streamReader);
            while (true) {
                String line = bufReader.readLine();
                if (line != null) {
                    content.append(line);
                } else {
                    break;
                }
            }
            streamReader.close();
            bufReader.close();
            return content.toString();
        } catch (Throwable t) {
            // sneakyThrow throws the original throwable itself; its RuntimeException return type
            // only lets this line compile as a throw.
            throw sneakyThrow(t);
        }
    }


    public static File getFileFromUri(Uri uri,Context context) {

        String path =null;
        // For file Uris the decoded path is looked up in MediaStore by an exact DATA match, and
        // any matching row overwrites path with its stored value, the last row winning.
        if ("file".equals(uri.getScheme())) {
            path =uri.getEncodedPath();
            if (path != null) {
                path = Uri.decode(path);
                ContentResolver cr = context.getContentResolver();
                StringBuffer buff = new StringBuffer();
                buff.append("(")
                        .append(MediaStore.Images.ImageColumns.DATA).append("=")
                        .append("?").append(")");
                Cursor cur = cr.query(
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        new String[] { MediaStore.Images.ImageColumns._ID,MediaStore.Images.ImageColumns.DATA },
                        buff.toString(), new String[] { path }, null);
                int index = 0;
                int dataIdx = 0;
                // With no matching row the loop body never runs, so index stays 0 and path keeps
                // the decoded Uri path.
                for (cur.moveToFirst(); !cur.isAfterLast(); cur.moveToNext()) {
                    index = cur.getInt(cur.getColumnIndex(MediaStore.Images.ImageColumns._ID));
                    dataIdx = cur.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
                    path = cur.getString(dataIdx);
                }

                cur.close();
                if (index != 0) {
                    // The rebuilt content Uri is only printed and plays no part in the result.
                    Uri u = Uri.parse("content://media/external/images/media/"	+ index);
                    System.out.println("temp uri is :" + u);
                }
            }
            // A file Uri therefore yields a File even when MediaStore holds no row for it.
            if (path != null) {
                return new File(path);
            }
        } else if ("content".equals(uri.getScheme())) {

            try {
                String[] column = { MediaStore.Images.Media.DATA };
                Cursor cur = context.getContentResolver().query(uri, column, null, null, null);
                String path2 = null;
                // Only the first row is read; getColumnIndexOrThrow throws if DATA is absent, and
                // the catch below then leads to null.
                if (cur.moveToFirst()) {
                    path2 = cur.getString(cur.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
                }
                cur.close();
                if (path2 != null) {
                    return new File(path2);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return null;
    }

    // 原样抛出受检异常
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
