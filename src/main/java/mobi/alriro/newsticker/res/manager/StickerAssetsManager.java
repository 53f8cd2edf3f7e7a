package mobi.alriro.newsticker.res.manager;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import beshield.github.com.base_libs.Utils.BaseConfig;
import beshield.github.com.base_libs.Utils.PreferenceUtil;
import mobi.alriro.lib.appinfo.FileNames;
import mobi.alriro.lib.download.ResourceDownloader;
import mobi.alriro.lib.imageres.BaseRes;
import mobi.alriro.newsticker.loader.StickerBitmapLoader;
import mobi.alriro.newsticker.resource.AssetGroup;
import mobi.alriro.newsticker.resource.FrameAssetGroup;

/**
 * The stickers of one group, as StickerBitmapLoaders: from the assets for a bundled group, from
 * the files on the card for a downloaded pack, the cut-outs, the history and the online
 * stickers. Asset stickers are named by their asset path, a pack's stickers folder_file and the
 * other file stickers by their file name.
 */
public class StickerAssetsManager {
    private final Context context;
    private final List<StickerBitmapLoader> items = new ArrayList<>();

    public StickerAssetsManager(Context context, AssetGroup group) {
        this.context = context;
        // The cut-outs are the files in the diy folder on external storage, newest first.
        if (group == AssetGroup.DIY) {
            addFiles(new File(Environment.getExternalStorageDirectory().getPath() + "/"
                    + FileNames.aliasFor(context.getPackageName()) + "/diy"));
        } else if (group == AssetGroup.SPECIAL) {
            addFiles(new File(ResourceDownloader.getStickerHistoryPath()));
        } else if (group == AssetGroup.ONLINE) {
            // The online stickers are 1.png ... up to the count the last version check showed.
            int show = 0;
            try {
                // The stored value goes through its string form whatever its type. A value that is
                // not a number leaves show at 0, and the page has no stickers.
                show = Integer.parseInt(String.valueOf(PreferenceUtil.get(context, "sticker_online_only",
                        "refresh_local_show", BaseConfig.refreshLocalShowValue)));
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            for (int i = 1; i <= show; i++) {
                // The file may still be missing: the online page downloads it when shown.
                add(ResourceDownloader.getOnlineStickerPath() + i + group.getSuffix(), i + group.getSuffix(), true);
            }
        } else if (group.isOnline()) {
            // These packs name their files 1.png ... 10.png; the other packs pad numbers below ten
            // with a zero.
            boolean unpadded = group == AssetGroup.UNPADDED_FIRST || group == AssetGroup.UNPADDED_SECOND
                    || group == AssetGroup.UNPADDED_THIRD;
            for (int i = 1; i <= group.getCount(); i++) {
                // For i = 3 this gives "03.png" in ADAPTIVE and "3.png" in UNPADDED_FIRST.
                String name = (i < 10 && !unpadded ? "0" + i : "" + i) + group.getSuffix();
                // A file not yet on the card is skipped, so a partly downloaded pack shows fewer
                // stickers. The folder prefix, as in adaptive_03.png, keeps the names of different
                // packs apart.
                addFile(new File(ResourceDownloader.getStickerPath(group.getFolder() + "/" + name)), group.getFolder() + "_" + name);
            }
        } else {
            for (int i = 1; i <= group.getCount(); i++) {
                // For DEFAULT this gives stickers/default_1.png to stickers/default_3.png.
                addAsset("stickers/" + group.getFolder() + "_" + i + group.getSuffix());
            }
        }
    }

    public StickerAssetsManager(Context context, FrameAssetGroup group) {
        this.context = context;
        for (int i = 1; i <= group.getCount(); i++) {
            if (group.isOnline()) {
                // Brush pack files are never zero-padded: 1.png, 2.png ....
                addFile(new File(ResourceDownloader.getStickerPath(group.getFolder() + "/" + i + group.getSuffix())),
                        "brush_" + group.getFolder() + "_" + i + group.getSuffix());
            } else {
                addAsset("stickers/brush_" + group.getFolder() + "_" + i + group.getSuffix());
            }
        }
    }

    public StickerBitmapLoader get(int position) {
        return items.get(position);
    }

    public int size() {
        return items.size();
    }

    /** The picture files of a folder, the newest first. */
    private void addFiles(File dir) {
        File[] files = dir.listFiles();
        // listFiles gives null when the folder is missing or unreadable; the group then stays
        // empty.
        if (files == null) {
            return;
        }
        List<File> list = new ArrayList<>(Arrays.asList(files));
        Collections.sort(list, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                // b is compared before a to put the newest first. Long.compare cannot overflow,
                // unlike subtracting the times.
                return Long.compare(b.lastModified(), a.lastModified());
            }
        });
        for (File file : list) {
            addFile(file, file.getName());
        }
    }

    private void addFile(File file, String name) {
        // Folders and missing files are left out.
        if (file.isFile()) {
            add(file.getPath(), name, true);
        }
    }

    private void addAsset(String path) {
        add(path, path, false);
    }

    private void add(String path, String name, boolean isFile) {
        StickerBitmapLoader sticker = new StickerBitmapLoader();
        sticker.setContext(context);
        sticker.setName(name);
        // The icon and the full image are read from the same path.
        sticker.setIconFileName(path);
        sticker.setImageFileName(path);
        // Files are read through CACHE and assets through ASSERT.
        BaseRes.ImageSource source = isFile ? BaseRes.ImageSource.CACHE : BaseRes.ImageSource.ASSERT;
        sticker.setIconType(source);
        sticker.setImageType(source);
        // StickerBitmapLoader decodes its icon from the file when this is set, else from the assets.
        sticker.setIsShowText(isFile);
        items.add(sticker);
    }
}
