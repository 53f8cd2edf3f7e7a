package mobi.alriro.newsticker.util;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import mobi.alriro.lib.download.ResourceDownloader;
import mobi.alriro.newsticker.loader.StickerBitmapLoader;

/**
 * The recently used stickers: each sticker added to a picture is kept as a PNG in the history
 * folder (.stickers/history/), named after its key; the history page lists them newest first.
 */
public class RecentStickerManager {
    /** The most stickers the history keeps. */
    public static final int MAX_COUNT = 40;
    /**
     * getInstance ignores its context; one instance serves every caller.
     */
    private static RecentStickerManager instance;

    public static RecentStickerManager getInstance(Context context) {
        if (instance == null) {
            instance = new RecentStickerManager();
        }
        return instance;
    }

    public void add(StickerBitmapLoader sticker) {
        if (sticker == null) {
            return;
        }
        File dir = new File(ResourceDownloader.getStickerHistoryPath());
        dir.mkdirs();
        // A '/' would mean a subfolder, so it becomes '_': stickers/default_1.png gives
        // stickers_default_1.png.
        File file = new File(dir, sticker.getName().replace('/', '_'));
        if (file.exists()) {
            // Used again: it moves to the front.
            file.setLastModified(System.currentTimeMillis());
        } else {
            Bitmap bitmap = sticker.loadImage();
            if (bitmap == null) {
                return;
            }
            try (OutputStream out = new FileOutputStream(file)) {
                // PNG is lossless and keeps transparency; the quality argument has no effect for
                // PNG.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            } catch (IOException e) {
                e.printStackTrace();
                // A partly written file would still appear in the history, so it is removed.
                file.delete();
                return;
            }
        }
        File[] files = dir.listFiles();
        // Trimming starts only past 40 files. The newest 40 by modification time stay and the rest
        // are deleted.
        if (files != null && files.length > MAX_COUNT) {
            // The list is backed by the array, so it can be sorted in place; nothing is added or
            // removed.
            List<File> list = Arrays.asList(files);
            Collections.sort(list, new Comparator<File>() {
                @Override
                public int compare(File a, File b) {
                    return Long.compare(b.lastModified(), a.lastModified());
                }
            });
            for (File old : list.subList(MAX_COUNT, list.size())) {
                old.delete();
            }
        }
    }
}
