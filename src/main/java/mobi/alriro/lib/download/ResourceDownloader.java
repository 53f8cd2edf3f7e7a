/*
 * Downloads content packs (fonts, brushes, frames, backgrounds, patterns, themes, online stickers,
 * stickers and shopping files) into hidden folders under external storage, and refreshes the flags
 * that say whether a newer online-sticker set exists. Each public download entry point creates its
 * folders and then tries Firebase Storage when useGoogleSource is set. A failure there that is not
 * a cancel calls the matching *Qiniu method, which fetches the same item over HTTP from
 * AppConfig.packServer through FileDownloader. Most methods download into a .tmp path and rename
 * it into place on completion; zips are then unpacked next to themselves and replaced by an empty
 * file with the zip's name, which the existence check at the top of each method treats as
 * "installed". Results reach the caller only through the DownloadListener, so setListener must run
 * before any download, while the loading dialog, the contexts and the source flags are static and
 * shared by every caller.
 */
package mobi.alriro.lib.download;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import beshield.github.com.base_libs.Utils.BaseConfig;
import beshield.github.com.base_libs.Utils.PreferenceUtil;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.google.firebase.storage.FileDownloadTask;
import com.google.firebase.storage.StorageException;
import com.google.firebase.storage.StorageTask;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadListener;
import com.liulishuo.filedownloader.FileDownloader;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;

import mobi.alriro.lib.network.HttpUtil;
import mobi.alriro.lib.resource.R;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Most state is static and shared by all instances: the dialog, both contexts, the source flags
 * and the singleton. Only listener, storageTask, downloadTask and frameAnimation belong to an
 * instance, which is why setListener copies the listener onto the singleton.
 */
public class ResourceDownloader {

    /**
     * Must be an Activity. showDownloadDialog inflates and shows the dialog with it, and
     * dismissLoadingDialog casts it to Activity to check whether the Activity is finishing; with
     * any other context that cast throws and dismissal is skipped in the catch.
     */
    public static Context dialogContext;
    /**
     * Singleton built by createInstance, or lazily by setListener from the static appContext when
     * createInstance was never called.
     */
    private static ResourceDownloader instance;
    /**
     * Static, yet assigned by every constructor call, so the most recently built
     * ResourceDownloader decides which context FileDownloader.setup receives on later downloads.
     */
    public static Context appContext;
    public static Activity currentActivity;

    /**
     * Receives every outcome. Each download path calls it without a null check, so setListener
     * must have run before any download method is called.
     */
    public DownloadListener listener;
    /**
     * Resolved once when the class loads; every local path below starts with it. The doubled
     * slashes in the suffixes are harmless because java.io.File collapses repeated separators when
     * it parses a path.
     */
    public static final String storageRoot = Environment.getExternalStorageDirectory().getPath();
    /**
     * When left null, getStorage builds a fresh root reference on every call instead of caching
     * one here.
     */
    public static com.google.firebase.storage.StorageReference storage = null;
    /**
     * Assigned by fetchRemoteConfig; until then getRemoteConfig falls back to the default Remote
     * Config instance without storing it.
     */
    public static FirebaseRemoteConfig remoteConfig = null;
    public static com.google.firebase.firestore.FirebaseFirestore firestore = null;

    /**
     * Returns the injected reference if one was set, otherwise the default bucket's root
     * reference. The result is not written back into the field.
     */
    public static com.google.firebase.storage.StorageReference getStorage(){
        if(storage==null) {
            return com.google.firebase.storage.FirebaseStorage.getInstance().getReference();
        }else {
            return storage;
        }
    }

    /**
     * Same pattern as getStorage: the cached field if present, else the default instance, which is
     * not stored here.
     */
    public static FirebaseRemoteConfig getRemoteConfig(){
        if(remoteConfig==null) {
            return FirebaseRemoteConfig.getInstance();
        }else {
            return remoteConfig;

        }
    }

    //获取framer json文件路径
    public static String getFramerJsonPath(String name) {
        // For name "heart" this gives <root>/photocollage//.framer/heart/heart.json, inside the
        // folder that the frame downloads unpack into. No folder is created here.
        return storageRoot + "/photocollage//.framer/" + name + "/" + name + ".json";
    }

    //获取拼图路径
    public static String getPhotocollagePath(String name) {
        // Joins with a single slash and points at the photocollage folder itself, not at one of
        // the hidden subfolders.
        return storageRoot + "/photocollage/" + name;
    }

    //获取字体路径
    public static String getFontPath(String name) {
        // Creates the .font folder first, so the caller can write to the returned path even if no
        // font download has run yet.
        ensureFontDir();
        return storageRoot + "/photocollage//.font/" + name;
    }

    //获取文件历史目录
    public static String getStickerHistoryPath() {
        // Creates both folder levels before returning, because the history folder cannot be made
        // without its parent.
        ensureStickerDirs();
        return storageRoot + "/photocollage//.stickers//history/";
    }

    /**
     * mkdir creates only the last path segment, so .stickers must be made before history. Neither
     * call creates photocollage itself, which must already exist, and a failed mkdir is silently
     * ignored.
     */
    private static void ensureStickerDirs() {
        File file = new File(storageRoot + "/photocollage//.stickers/");
        if (!file.exists()) {
            file.mkdir();
        }
        File fileOnline = new File(storageRoot + "/photocollage//.stickers//history/");
        if (!fileOnline.exists()) {
            fileOnline.mkdir();
        }
    }

    //获取在线贴纸目录
    public static String getOnlineStickerPath() {
        ensureOnlineStickerDir();
        return storageRoot + "/photocollage//.stickers//online/";
    }

    /**
     * Same two-step creation as ensureStickerDirs, but for the online folder. It is public and is
     * also called by downloadOnlineSticker before each transfer.
     */
    public static void ensureOnlineStickerDir() {
        File file = new File(storageRoot + "/photocollage//.stickers/");
        if (!file.exists()) {
            file.mkdir();
        }
        File fileOnline = new File(storageRoot + "/photocollage//.stickers//online/");
        if (!fileOnline.exists()) {
            fileOnline.mkdir();
        }
    }

    /**
     * Stopped and cleared by dismissLoadingDialog when it is set.
     */
    private AnimationDrawable frameAnimation;

    //字体相关
    public void downloadFont(String fileName) {
        ensureFontDir();
        if (useGoogleSource) {
            downloadFontGoogle(fileName);
        } else if (useQiniuSource) {
            downloadFontQiniu(fileName);
        }
    }

    /**
     * Builds the folder from Environment directly rather than from storageRoot; both resolve to
     * the same base directory.
     */
    public static void ensureFontDir() {
        File file = new File(Environment.getExternalStorageDirectory().getPath() + "/photocollage//.font/");
        if (!file.exists()) {
            file.mkdir();
        }
    }

    /**
     * Fonts are single files, so there is no unzip step. The object font/<name> is written to
     * <name>.tmp and renamed to <name> once Firebase reports success.
     */
    public void downloadFontGoogle(final String fileName) {
        com.google.firebase.storage.StorageReference storage = getStorage();

        final String filePath = storageRoot + "/photocollage//.font/" + fileName;
        final String tempPath = storageRoot + "/photocollage//.font/" + fileName + ".tmp";

        // An existing font ends the call at once with onDownloaded, so a repeat request for an
        // installed font completes without any network access.
        File file = new File(filePath);
        if (file.exists()) {
            listener.onDownloaded();
            dismissLoadingDialog();
            reportStatus(STATE_FILE_EXISTS);
            return;
        }

        reportStatus(STATE_GOOGLE_START);

        EventLogger.log(new File(fileName).exists());
        EventLogger.log("/font/" + fileName);

        // Firebase delivers these listeners on the main thread. A failure retries the same name on
        // the HTTP path, so the caller sees one final outcome unless both sources fail.
        storage.child("/font/" + fileName).getFile(new File(tempPath)).addOnSuccessListener(new OnSuccessListener<FileDownloadTask.TaskSnapshot>() {
            @Override
            public void onSuccess(FileDownloadTask.TaskSnapshot taskSnapshot) {
                // Renaming only after the whole transfer means an interrupted download leaves just
                // the .tmp file, which the exists check above does not match.
                moveFile(tempPath, filePath);
                listener.onDownloaded();

                reportStatus(STATE_GOOGLE_SUCCESS);

                // The analytics call is wrapped separately so that its exception cannot follow an
                // already reported onDownloaded.
                try {
                    Answers.getInstance().logCustom(new CustomEvent("online").putCustomAttribute("online Font", "Google Font Download completed"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                reportStatus(STATE_GOOGLE_FAIL);

                // No cancel check here, unlike the sticker and background paths, so a cancelled
                // Firebase transfer would still start the HTTP download.
                downloadFontQiniu(fileName);
            }
        });
    }

    /**
     * Fetches packServer + //font/ + name into the .tmp path with FileDownloader.
     * setForceReDownload makes it fetch again even if a file already sits at the .tmp path. On
     * completion it applies the same rename as the Firebase path.
     */
    public void downloadFontQiniu(final String fileName) {
        final String filePath = storageRoot + "/photocollage//.font/" + fileName;
        final String tempPath = storageRoot + "/photocollage//.font/" + fileName + ".tmp";

        File file = new File(filePath);
        if (file.exists()) {
            listener.onDownloaded();
            dismissLoadingDialog();
            reportStatus(STATE_FILE_EXISTS);
            return;
        }

        reportStatus(STATE_QINIU_START);

        EventLogger.log(new File(fileName).exists());
        EventLogger.log("/font/" + fileName);

        // setup runs before getImpl so that the downloader is initialised with appContext
        // whichever entry point reached this method.
        FileDownloader.setup(appContext);

        // For a name such as a.ttf the request URL is packServer + //font/a.ttf, and the bytes go
        // to .font/a.ttf.tmp.
        BaseDownloadTask task = FileDownloader.getImpl().create(AppConfig.packServer + "//font/" + fileName).setPath(tempPath).setForceReDownload(true).setListener(new FileDownloadListener() {
            @Override
            protected void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {
            }

            @Override
            protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                // Progress is forwarded unfiltered here, while the background path and the
                // Firebase progress listeners skip totals that are not positive.
                listener.onDownloadProgress(soFarBytes, totalBytes);
            }

            @Override
            protected void warn(BaseDownloadTask task) {
            }

            @Override
            protected void completed(BaseDownloadTask task) {
                moveFile(tempPath, filePath);
                listener.onDownloaded();

                reportStatus(STATE_QINIU_SUCCESS);

                try {
                    Answers.getInstance().logCustom(new CustomEvent("online").putCustomAttribute("online Font", "七牛云 Font Download completed"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            protected void error(BaseDownloadTask task, Throwable e) {
                // The whole error branch sits in a try, so an exception from the listener or from
                // analytics cannot escape the FileDownloader callback.
                try {
                    reportStatus(STATE_QINIU_FAIL);

                    // The HTTP path is the last source, so its error is final: the caller gets
                    // onDownloadFailure and the dialog is closed.
                    listener.onDownloadFailure();
                    dismissLoadingDialog();
                    EventLogger.log("down error " + e.getMessage());

                    Answers.getInstance().logCustom(new CustomEvent("online").putCustomAttribute("online Font", "七牛云 Font Download failed"));

                } catch (Exception ee) {
                    ee.printStackTrace();
                }
            }

            @Override
            protected void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {

            }
        });

        task.start();
    }

    //笔刷相关
    public void downloadBrush(String filePathName) {
        ensureBrushDir(filePathName);
        if (useGoogleSource) {
            EventLogger.log("Frame - GoogleDown " + filePathName);
            showDownloadDialog();
            downloadBrushGoogle(filePathName);
        } else if (useQiniuSource) {
            EventLogger.log("Frame - QiniuDown " + filePathName);
            showDownloadDialog();
            downloadBrushQiniu(filePathName);
        }
    }

    /**
     * Creates .brush and then .brush/<name>; the zip is both downloaded into and unpacked into
     * that inner folder.
     */
    private void ensureBrushDir(String filePathName) {
        File dirFile = new File(Environment.getExternalStorageDirectory().getPath() + "/photocollage//.brush/");
        if (!dirFile.exists()) {
            dirFile.mkdir();
        }
        File fileNameDir = new File(Environment.getExternalStorageDirectory().getPath() + "/photocollage//.brush/" + filePathName);
        if (!fileNameDir.exists()) {
            fileNameDir.mkdir();
        }
    }

    /**
     * Downloads brush/<name>.zip from Firebase into <name>/<name>.zip.tmp, then renames it, unzips
     * it into the same folder and leaves an empty <name>.zip behind.
     */
    public void downloadBrushGoogle(final String filePathName) {
        EventLogger.log("brush:" + filePathName);
        com.google.firebase.storage.StorageReference storage = getStorage();

        final String filePath = storageRoot + "/photocollage//.brush/" + filePathName + "/" + filePathName + ".zip";
        final String tempPath = storageRoot + "/photocollage//.brush/" + filePathName + "/" + filePathName + ".zip.tmp";

        // Because the empty file keeps the zip's name, this check passes after any earlier
        // successful unpack, although the zip content is gone. Deleting that empty file is what
        // makes the next call download again.
        File file = new File(filePath);
        if (file.exists()) {
            reportStatus(STATE_FILE_EXISTS);
            dismissLoadingDialog();
            listener.onDownloaded();
            return;
        }

        reportStatus(STATE_GOOGLE_START);

        storage.child("/brush/" + filePathName + ".zip").getFile(new File(tempPath)).addOnSuccessListener(new OnSuccessListener<FileDownloadTask.TaskSnapshot>() {
            @Override
            public void onSuccess(FileDownloadTask.TaskSnapshot taskSnapshot) {
                reportStatus(STATE_GOOGLE_SUCCESS);

                // The dialog closes before the move and unzip, so a slow unpack runs with no
                // dialog on screen.
                dismissLoadingDialog();

                try {
                    moveFile(tempPath, filePath);

                    // Unpacking must follow the rename, because ZipUtils is given the final path,
                    // not the .tmp one.
                    ZipUtils.unzip(filePath, storageRoot + "/photocollage//.brush/" + filePathName);

                    // Delete then create leaves a zero-length file at the zip path, keeping the
                    // disk cost to the unpacked files while preserving the installed marker.
                    new File(filePath).delete();
                    new File(filePath).createNewFile();

                    listener.onDownloaded();

                    try {
                        Answers.getInstance().logCustom(new CustomEvent("online").putCustomAttribute("online Frame", "Google Frame Download completed"));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                } catch (Exception e) {
                    // A move, unzip or marker error reports onDownloadFailure without trying the
                    // HTTP source; only a failed transfer reaches the fallback below.
                    e.printStackTrace();
                    listener.onDownloadFailure();
                }

        }
        }).addOnProgressListener(new com.google.firebase.storage.OnProgressListener<FileDownloadTask.TaskSnapshot>() {
            @Override
            public void onProgress(FileDownloadTask.TaskSnapshot taskSnapshot) {
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                reportStatus(STATE_GOOGLE_FAIL);

                // The HTTP method checks for the marker again, then downloads the same pack from
                // packServer.
                downloadBrushQiniu(filePathName);
            }
        });
    }

    /**
     * The remote path drops the per-name folder used locally. For name b1 it fetches packServer +
     * //brush/b1.zip into .brush/b1/b1.zip.tmp, then unpacks it into .brush/b1.
     */
    public void downloadBrushQiniu(final String filePathName) {
        final String filePath = storageRoot + "/photocollage//.brush/" + filePathName + "/" + filePathName + ".zip";
        final String tempPath = storageRoot + "/photocollage//.brush/" + filePathName + "/" + filePathName + ".zip.tmp";

        FileDownloader.setup(appContext);

        File file = new File(filePath);
        if (file.exists()) {
            reportStatus(STATE_FILE_EXISTS);
            dismissLoadingDialog();
            listener.onDownloaded();
            return;
        }

        reportStatus(STATE_QINIU_START);

        EventLogger.log(AppConfig.packServer + "//brush/" + filePathName + "/" + filePathName + ".zip");
        BaseDownloadTask task = FileDownloader.getImpl().create(AppConfig.packServer + "//brush/" + filePathName + ".zip").setPath(tempPath).setForceReDownload(true).setListener(new FileDownloadListener() {
            @Override
            protected void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {
            }

            @Override
            protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
            }

            @Override
            protected void warn(BaseDownloadTask task) {
            }

            @Override
            protected void completed(BaseDownloadTask task) {

                try {
                    // Success is logged before the move and unzip, so the log can show a success
                    // for a pack whose unpack then fails in the catch below.
                    reportStatus(STATE_QINIU_SUCCESS);

                    moveFile(tempPath, filePath);

                    ZipUtils.unzip(filePath, storageRoot + "/photocollage//.brush/" + filePathName);

                    new File(filePath).delete();
                    new File(filePath).createNewFile();

                    // The dialog closes only after the unzip here, unlike the Firebase path, which
                    // closes it first.
                    dismissLoadingDialog();
                    listener.onDownloaded();

                    try {
                        Answers.getInstance().logCustom(new CustomEvent("online").putCustomAttribute("online Frame", "七牛云 Frame Download completed"));
                    } catch (Exception ee) {
                        ee.printStackTrace();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    // A failed move or unzip closes the dialog and reports onDownloadFailure; no
                    // further source is tried.
                    dismissLoadingDialog();
                    listener.onDownloadFailure();
                }
            }

            @Override
            protected void error(BaseDownloadTask task, Throwable e) {
                try {
                    // Transfer errors close the dialog and report onDownloadFailure. Whether the
                    // .tmp file is removed is left to FileDownloader.
                    reportStatus(STATE_QINIU_FAIL);

                    EventLogger.log("down error " + e.getMessage());

                    listener.onDownloadFailure();

                    dismissLoadingDialog();

                    Answers.getInstance().logCustom(new CustomEvent("online").putCustomAttribute("online Frame", "七牛云 Frame Download failed"));

                } catch (Exception ee) {
                    ee.printStackTrace();
                }
            }

            @Override
            protected void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {

            }
        });

        task.start();
    }

    //Frame(画框)相关
    public void downloadFrame(String filePathName) {
        ensureFrameDir(filePathName);
        if (useGoogleSource) {
            EventLogger.log("Frame - GoogleDown " + filePathName);
            showDownloadDialog();
            downloadFrameGoogle(filePathName);
        } else if (useQiniuSource) {
            EventLogger.log("Frame - QiniuDown " + filePathName);
            showDownloadDialog();
            downloadFrameQiniu(filePathName);
        }
    }

    /**
     * Starts the same transfer as downloadFrame without opening the dialog. Because loadingDialog
     * is static, the dismiss calls inside can still close a dialog that another call left open.
     */
    public void downloadFrameFiles(String filePathName) {
        ensureFrameDir(filePathName);
        if (useGoogleSource) {
            EventLogger.log("Frame - GoogleDown " + filePathName);
            downloadFrameGoogle(filePathName);
        } else if (useQiniuSource) {
            EventLogger.log("Frame - QiniuDown " + filePathName);
            downloadFrameQiniu(filePathName);
        }
    }

    private void ensureFrameDir(String filePathName) {
        File dirFile = new File(Environment.getExternalStorageDirectory().getPath() + "/photocollage//.framer/");
        if (!dirFile.exists()) {
            dirFile.mkdir();
        }

        // Everything from the first dot onward is dropped: "heart.zip" and "heart.v2.zip" both
        // give "heart"; a name without a dot is used whole.
        String folder = filePathName.contains(".") ? filePathName.substring(0, filePathName.indexOf(".")) : filePathName;

        File fileNameDir = new File(Environment.getExternalStorageDirectory().getPath() + "/photocollage//.framer/" + folder);
        if (!fileNameDir.exists()) {
            fileNameDir.mkdir();
        }
    }

    /**
     * Fetches newFramer_2/<folder>.zip from Firebase. The folder rule must match ensureFrameDir,
     * or the .tmp file would point into a folder that was never created.
     */
    public void downloadFrameGoogle(String filePathName) {
        com.google.firebase.storage.StorageReference storage = getStorage();

        // Written as a conditional expression so the result is effectively final and can be read
        // by the anonymous success listener below.
        String folder = filePathName.contains(".") ? filePathName.substring(0, filePathName.indexOf(".")) : filePathName;

        final String filePath = storageRoot + "/photocollage//.framer/" + folder + "/" + folder + ".zip";
        final String tempPath = storageRoot + "/photocollage//.framer/" + folder + "/" + folder + ".zip.tmp";

        File file = new File(filePath);
        // The existing-pack return also closes the dialog, so a frame that is already installed
        // dismisses what downloadFrame just opened.
        if (file.exists()) {
            reportStatus(STATE_FILE_EXISTS);
            dismissLoadingDialog();
            listener.onDownloaded();
            return;
        }

        reportStatus(STATE_GOOGLE_START);

        storage.child("/newFramer_2/" + folder + ".zip").getFile(new File(tempPath)).addOnSuccessListener(new OnSuccessListener<FileDownloadTask.TaskSnapshot>() {
            @Override
            public void onSuccess(FileDownloadTask.TaskSnapshot taskSnapshot) {

                reportStatus(STATE_GOOGLE_SUCCESS);

                // Closed before the unzip, as in the brush Firebase path.
                dismissLoadingDialog();

                try {
                    moveFile(tempPath, filePath);

                    // Unpacks into .framer/<folder>, the same folder where getFramerJsonPath looks
                    // for <folder>.json.
                    ZipUtils.unzip(filePath, storageRoot + "/photocollage//.framer/" + folder);

                    new File(filePath).delete();
                    new File(filePath).createNewFile();

                    listener.onDownloaded();

                    try {
                        Answers.getInstance().logCustom(new CustomEvent("online").putCustomAttribute("online Frame", "Google Frame Download completed"));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // An unzip or marker error ends with onDownloadFailure and does not try the
                    // HTTP source.
                    listener.onDownloadFailure();

                }

            }
        }).addOnProgressListener(new com.google.firebase.storage.OnProgressListener<FileDownloadTask.TaskSnapshot>() {
            @Override
            public void onProgress(FileDownloadTask.TaskSnapshot taskSnapshot) {
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                reportStatus(STATE_GOOGLE_FAIL);

                // Passes the original name, not the folder; downloadFrameQiniu strips the
                // extension again, so the same folder results.
                downloadFrameQiniu(filePathName);
            }
        });
    }

    /**
     * HTTP counterpart of downloadFrameGoogle. It fetches packServer + //newFramer_2/<folder>.zip
     * and finishes with the same rename, unzip and empty-marker steps.
     */
    public void downloadFrameQiniu(String filePathName) {

        String folder = filePathName;

        // Same first-dot rule as ensureFrameDir: "heart.zip" gives "heart".
        if (filePathName.contains(".")) {
            folder = filePathName.substring(0, filePathName.indexOf("."));
        }

        final String filePath = storageRoot + "/photocollage//.framer/" + folder + "/" + folder + ".zip";
        final String tempPath = storageRoot + "/photocollage//.framer/" + folder + "/" + folder + ".zip.tmp";

        FileDownloader.setup(appContext);

        File file = new File(filePath);
        if (file.exists()) {
            reportStatus(STATE_FILE_EXISTS);
            dismissLoadingDialog();
            listener.onDownloaded();
            return;
        }

        reportStatus(STATE_QINIU_START);

        EventLogger.log(AppConfig.packServer + "//newFramer_2/" + folder + ".zip");
        // A final copy is needed because folder is reassigned above, so the anonymous listener
        // could not capture it directly.
        final String frameFolder = folder;
        BaseDownloadTask task = FileDownloader.getImpl().create(AppConfig.packServer + "//newFramer_2/" + folder + ".zip").setPath(tempPath).setForceReDownload(true).setListener(new FileDownloadListener() {
            @Override
            protected void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {
            }

            @Override
            protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
            }

            @Override
            protected void warn(BaseDownloadTask task) {
            }

            @Override
            protected void completed(BaseDownloadTask task) {
                try {
                    // Success is logged before the move and unzip, as in the brush HTTP path.
                    reportStatus(STATE_QINIU_SUCCESS);

                    moveFile(tempPath, filePath);

                    ZipUtils.unzip(filePath, storageRoot + "/photocollage//.framer/" + frameFolder);

                    new File(filePath).delete();
                    new File(filePath).createNewFile();

                    // The dialog closes after the unzip and before the listener call.
                    dismissLoadingDialog();
                    listener.onDownloaded();

                    try {
                        Answers.getInstance().logCustom(new CustomEvent("online").putCustomAttribute("online Frame", "七牛云 Frame Download completed"));
                    } catch (Exception ee) {
                        ee.printStackTrace();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    dismissLoadingDialog();
                    listener.onDownloadFailure();
                }
            }

            @Override
            protected void error(BaseDownloadTask task, Throwable e) {
                try {
                    // Transfer errors are final here: the caller gets onDownloadFailure and the
                    // dialog is closed.
                    reportStatus(STATE_QINIU_FAIL);

                    EventLogger.log("down error " + e.getMessage());

                    listener.onDownloadFailure();

                    dismissLoadingDialog();

                    Answers.getInstance().logCustom(new CustomEvent("online").putCustomAttribute("online Frame", "七牛云 Frame Download failed"));

                } catch (Exception ee) {
                    ee.printStackTrace();
                }
            }

            @Override
            protected void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {

            }
        });

        task.start();
    }

    //背景相关
    public static String getBackgroundPath(String fileName) {
        return storageRoot + "/photocollage//.newbackgroud/" + fileName;
    }

    /**
     * Points at the empty marker left after unzipping, so a true exists() on this path means the
     * background was installed.
     */
    public static String getBackgroundZipPath(String fileName) {
        return storageRoot + "/photocollage//.newbackgroud/" + fileName + "/" + fileName + ".zip";
    }

    /**
     * No dialog is opened for backgrounds. Progress reaches the caller through onDownloadProgress,
     * and outcomes through onDownloaded or onDownloadError.
     */
    public void downloadBackground(String filePathName) {
        ensureBackgroundDir(filePathName);
        if (useGoogleSource) {
            EventLogger.log("Bg - GoogleDown " + filePathName);
            downloadBackgroundGoogle(filePathName);
        } else if (useQiniuSource) {
            EventLogger.log("Bg - QiniuDown " + filePathName);
            downloadBackgroundQiniu(filePathName);
        }
    }

    /**
     * Creates .newbackgroud and then its per-name subfolder, in that order, since mkdir makes one
     * level at a time.
     */
    private void ensureBackgroundDir(String filePathName) {
        File dirFile = new File(Environment.getExternalStorageDirectory().getPath() + "/photocollage//.newbackgroud/");
        if (!dirFile.exists()) {
            dirFile.mkdir();
        }
        File fileNameDir = new File(Environment.getExternalStorageDirectory().getPath() + "/photocollage//.newbackgroud/" + filePathName);
        if (!fileNameDir.exists()) {
            fileNameDir.mkdir();
        }
    }

    /**
     * Keeps the Firebase task in storageTask so that cancelTasks can cancel it. A cancel then ends
     * in the failure listener without starting the HTTP fallback.
     */
    public void downloadBackgroundGoogle(String filePathName) {
        com.google.firebase.storage.StorageReference storage = getStorage();

        final String filePath = storageRoot + "/photocollage//.newbackgroud/" + filePathName + "/" + filePathName + ".zip";
        final String tempPath = storageRoot + "/photocollage//.newbackgroud/" + filePathName + "/" + filePathName + ".zip.tmp";

        File file = new File(filePath);
        // No dismiss here, since the background entry opened no dialog.
        if (file.exists()) {
            reportStatus(STATE_FILE_EXISTS);
            listener.onDownloaded();
            return;
        }

        reportStatus(STATE_GOOGLE_START);

        storageTask = storage.child("/background_2/" + filePathName + ".zip").getFile(new File(tempPath)).addOnSuccessListener(new OnSuccessListener<FileDownloadTask.TaskSnapshot>() {
            @Override
            public void onSuccess(FileDownloadTask.TaskSnapshot taskSnapshot) {
                try {
                    reportStatus(STATE_GOOGLE_SUCCESS);

                    moveFile(tempPath, filePath);

                    // Unpacks into .newbackgroud/<name>, next to the marker that replaces the zip.
                    ZipUtils.unzip(filePath, storageRoot + "/photocollage//.newbackgroud/" + filePathName);

                    new File(filePath).delete();
                    new File(filePath).createNewFile();

                    listener.onDownloaded();

                    try {
                        Answers.getInstance().logCustom(new CustomEvent("online").putCustomAttribute("online Backgorund", "Google Backgorund Download completed"));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // Background failures use onDownloadError, whereas the brush and frame paths
                    // use onDownloadFailure.
                    listener.onDownloadError();
                }

        }
        }).addOnProgressListener(new com.google.firebase.storage.OnProgressListener<FileDownloadTask.TaskSnapshot>() {
            @Override
            public void onProgress(FileDownloadTask.TaskSnapshot taskSnapshot) {
                // Updates are sent only once the total size is positive. The long byte counts are
                // narrowed to int, which is exact only for sizes below 2,147,483,648 bytes.
                if (taskSnapshot.getTotalByteCount() > 0)
                    listener.onDownloadProgress((int) taskSnapshot.getBytesTransferred(), (int) taskSnapshot.getTotalByteCount());
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                // A cancel from cancelTasks arrives here as ERROR_CANCELED; returning early keeps
                // the HTTP fallback from restarting the download that was stopped.
                if (isCancelled(e))
                    return;
                reportStatus(STATE_GOOGLE_FAIL);

                // Any other Firebase failure retries on the HTTP source, whose result becomes
                // final.
                downloadBackgroundQiniu(filePathName);
            }
        });
    }

    /**
     * Holds only the latest HTTP task from the background, online sticker and sticker paths. Each
     * start overwrites it, so cancelTasks can pause just that one.
     */
    private BaseDownloadTask downloadTask;

    /**
     * Logs the start before the exists check, so an installed pack still produces a start entry
     * followed by the exists entry.
     */
    public void downloadBackgroundQiniu(String filePathName) {
        FileDownloader.setup(appContext);

        reportStatus(STATE_QINIU_START);

        final String filePath = storageRoot + "/photocollage//.newbackgroud/" + filePathName + "/" + filePathName + ".zip";
        final String tempPath = storageRoot + "/photocollage//.newbackgroud/" + filePathName + "/" + filePathName + ".zip.tmp";

        File file = new File(filePath);
        if (file.exists()) {
            reportStatus(STATE_FILE_EXISTS);
            listener.onDownloaded();
            return;
        }

        // Stored in downloadTask so that cancelTasks can pause this transfer; the request is
        // packServer + //background_2/<name>.zip.
        downloadTask = FileDownloader.getImpl().create(AppConfig.packServer + "//background_2/" + filePathName + ".zip").setPath(tempPath).setForceReDownload(true).setListener(new FileDownloadListener() {
            @Override
            protected void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {
            }

            @Override
            protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                // Skips sizes that are not positive, matching the Firebase progress filter above.
                if (totalBytes > 0)
                    listener.onDownloadProgress(soFarBytes, totalBytes);
            }

            @Override
            protected void warn(BaseDownloadTask task) {
                // FileDownloader calls warn when a task with the same URL and path is already
                // pending or running; this handler pauses the task it is given.
                EventLogger.log("存在相同任务");
                task.pause();
            }

            @Override
            protected void completed(BaseDownloadTask task) {

                try {
                    reportStatus(STATE_QINIU_SUCCESS);

                    // Move, unzip and marker follow the same order as the Firebase path, and any
                    // exception among them reports onDownloadError.
                    moveFile(tempPath, filePath);

                    ZipUtils.unzip(filePath, storageRoot + "/photocollage//.newbackgroud/" + filePathName);

                    new File(filePath).delete();
                    new File(filePath).createNewFile();

                    listener.onDownloaded();

                    try {
                        Answers.getInstance().logCustom(new CustomEvent("online").putCustomAttribute("online Backgorund", "七牛云 Backgorund Download completed"));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    listener.onDownloadError();
                }
            }

            @Override
            protected void error(BaseDownloadTask task, Throwable e) {
                try {
                    // A transfer error is final for backgrounds: it is logged, reported with
                    // onDownloadError and sent to analytics.
                    reportStatus(STATE_QINIU_FAIL);

                    EventLogger.log("down error " + e.getMessage());

                    listener.onDownloadError();

                    Answers.getInstance().logCustom(new CustomEvent("online").putCustomAttribute("online Backgorund", "七牛云 Backgorund Download failed"));

                } catch (Exception ex) {
                    e.printStackTrace();
                }
            }

            @Override
            protected void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {

            }
        });

        downloadTask.start();

    }

    //photocollage/.pattern/
    public void downloadPattern(String filePathName) {
        ensurePatternDir(filePathName);
        if (useGoogleSource) {
            EventLogger.log("Pattern - GoogleDown " + filePathName);
            downloadPatternGoogle(filePathName);
        } else if (useQiniuSource) {
            EventLogger.log("Pattern - QiniuDown " + filePathName);
            downloadPatternQiniu(filePathName);
        }

    }

    /**
     * Fetches pattern/<name>.zip from Firebase and unpacks it into .pattern/<name>. There is no
     * cancel check in its failure listener.
     */
    private void downloadPatternGoogle(String filePathName) {
        com.google.firebase.storage.StorageReference storage = getStorage();

        final String filePath = storageRoot + "/photocollage//.pattern/" + filePathName + "/" + filePathName + ".zip";
        final String tempPath = storageRoot + "/photocollage//.pattern/" + filePathName + "/" + filePathName + ".zip.tmp";

        File file = new File(filePath);
        if (file.exists()) {
            reportStatus(STATE_FILE_EXISTS);
            listener.onDownloaded();
            return;
        }

        reportStatus(STATE_GOOGLE_START);

        storage.child("/pattern/" + filePathName + ".zip").getFile(new File(tempPath)).addOnSuccessListener(new OnSuccessListener<FileDownloadTask.TaskSnapshot>() {
            @Override
            public void onSuccess(FileDownloadTask.TaskSnapshot taskSnapshot) {
                try {
                    reportStatus(STATE_GOOGLE_SUCCESS);

                    moveFile(tempPath, filePath);

                    // The unzip target is built from Environment rather than storageRoot; both
                    // give the same folder.
                    ZipUtils.unzip(filePath, Environment.getExternalStorageDirectory().getPath() + "/photocollage//.pattern/" + filePathName);

                    new File(filePath).delete();
                    new File(filePath).createNewFile();

                    listener.onDownloaded();

                    try {
                        Answers.getInstance().logCustom(new CustomEvent("online").putCustomAttribute("online Stickers", "Google Stickers Download completed"));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    listener.onDownloadError();
                }

        }
        }).addOnProgressListener(new com.google.firebase.storage.OnProgressListener<FileDownloadTask.TaskSnapshot>() {
            @Override
            public void onProgress(FileDownloadTask.TaskSnapshot taskSnapshot) {
                // Progress is sent only once a positive total is known, with the same int
                // narrowing as the other Firebase listeners.
                if (taskSnapshot.getTotalByteCount() > 0)
                    listener.onDownloadProgress((int) taskSnapshot.getBytesTransferred(), (int) taskSnapshot.getTotalByteCount());
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                reportStatus(STATE_GOOGLE_FAIL);

                // Any Firebase failure, a cancel included, falls through to the HTTP source.
                downloadPatternQiniu(filePathName);
            }
        });
    }

    /**
     * HTTP counterpart for patterns: packServer + //pattern/<name>.zip into the .tmp path, then
     * rename, unzip and empty marker.
     */
    private void downloadPatternQiniu(String filePathName) {
        FileDownloader.setup(appContext);

        final String filePath = storageRoot + "/photocollage//.pattern/" + filePathName + "/" + filePathName + ".zip";
        final String tempPath = storageRoot + "/photocollage//.pattern/" + filePathName + "/" + filePathName + ".zip.tmp";

        File file = new File(filePath);
        if (file.exists()) {
            reportStatus(STATE_FILE_EXISTS);
            listener.onDownloaded();
            return;
        }
        reportStatus(STATE_QINIU_START);

        BaseDownloadTask task = FileDownloader.getImpl().create(AppConfig.packServer + "//pattern/" + filePathName + ".zip").setPath(tempPath).setForceReDownload(true).setListener(new FileDownloadListener() {
            @Override
            protected void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {
            }

            @Override
            protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                // Forwarded without the positive-total filter used by the Firebase listener.
                listener.onDownloadProgress(soFarBytes, totalBytes);
            }

            @Override
            protected void warn(BaseDownloadTask task) {
            }

            @Override
            protected void completed(BaseDownloadTask task) {
                try {
                    reportStatus(STATE_GOOGLE_SUCCESS);

                    moveFile(tempPath, filePath);

                    ZipUtils.unzip(filePath, Environment.getExternalStorageDirectory().getPath() + "/photocollage//.pattern/" + filePathName);

                    new File(filePath).delete();
                    new File(filePath).createNewFile();

                    listener.onDownloaded();

                    try {

                        Answers.getInstance().logCustom(new CustomEvent("online").putCustomAttribute("online Stickers", "七牛云 Pattern Download completed"));

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    // A failure after the transfer reports onDownloadError; the HTTP path has no
                    // further fallback.
                    listener.onDownloadError();
                }

            }

            @Override
            protected void error(BaseDownloadTask task, Throwable e) {
                try {
                    // Transfer errors are final: logged, reported with onDownloadError and sent to
                    // analytics.
                    reportStatus(STATE_QINIU_FAIL);

                    listener.onDownloadError();

                    EventLogger.log("down error " + e.getMessage());
                    Answers.getInstance().logCustom(new CustomEvent("online").putCustomAttribute("online Stickers", "七牛云 Pattern Download failed"));
                } catch (Exception ee) {
                    ee.printStackTrace();
                }
            }

            @Override
            protected void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {

            }
        });

        task.start();
    }

    /**
     * Creates .pattern and then .pattern/<name>, one level per mkdir call.
     */
    private void ensurePatternDir(String filePathName) {
        File dirFile = new File(Environment.getExternalStorageDirectory().getPath() + "/photocollage//.pattern/");
        if (!dirFile.exists()) {
            dirFile.mkdir();
        }
        File fileNameDir = new File(Environment.getExternalStorageDirectory().getPath() + "/photocollage//.pattern/" + filePathName);
        if (!fileNameDir.exists()) {
            fileNameDir.mkdir();
        }
    }


    /**
     * Themes are keyed by an int, which string concatenation turns into its decimal form: id 12
     * maps to .theme/12/12.zip locally and to theme/12.zip remotely.
     */
    public void downloadTheme(int filePathName) {
        ensureThemeDir(filePathName);
        if (useGoogleSource) {
            EventLogger.log("Pattern - GoogleDown " + filePathName);
            downloadThemeGoogle(filePathName);
        } else if (useQiniuSource) {
            EventLogger.log("Pattern - QiniuDown " + filePathName);
            downloadThemeQiniu(filePathName);
        }
    }

    /**
     * Firebase path for themes, with the same download, rename, unzip and marker steps as the
     * pattern path.
     */
    private void downloadThemeGoogle(int filePathName) {
        com.google.firebase.storage.StorageReference storage = getStorage();

        final String filePath = storageRoot + "/photocollage//.theme/" + filePathName + "/" + filePathName + ".zip";
        final String tempPath = storageRoot + "/photocollage//.theme/" + filePathName + "/" + filePathName + ".zip.tmp";

        File file = new File(filePath);
        if (file.exists()) {
            reportStatus(STATE_FILE_EXISTS);
            listener.onDownloaded();
            return;
        }

        reportStatus(STATE_GOOGLE_START);

        storage.child("/theme/" + filePathName + ".zip").getFile(new File(tempPath)).addOnSuccessListener(new OnSuccessListener<FileDownloadTask.TaskSnapshot>() {
            @Override
            public void onSuccess(FileDownloadTask.TaskSnapshot taskSnapshot) {
                try {
                    reportStatus(STATE_GOOGLE_SUCCESS);

                    moveFile(tempPath, filePath);

                    // Unpacks into .theme/<id>, the folder that ensureThemeDir created.
                    ZipUtils.unzip(filePath, Environment.getExternalStorageDirectory().getPath() + "/photocollage//.theme/" + filePathName);

                    new File(filePath).delete();
                    new File(filePath).createNewFile();

                    listener.onDownloaded();

                    try {
                        Answers.getInstance().logCustom(new CustomEvent("online").putCustomAttribute("online Stickers", "Google Stickers Download completed"));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    listener.onDownloadError();
                }

        }
        }).addOnProgressListener(new com.google.firebase.storage.OnProgressListener<FileDownloadTask.TaskSnapshot>() {
            @Override
            public void onProgress(FileDownloadTask.TaskSnapshot taskSnapshot) {
                if (taskSnapshot.getTotalByteCount() > 0)
                    listener.onDownloadProgress((int) taskSnapshot.getBytesTransferred(), (int) taskSnapshot.getTotalByteCount());
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                reportStatus(STATE_GOOGLE_FAIL);

                // Any Firebase failure retries with the HTTP method for the same id.
                downloadThemeQiniu(filePathName);
            }
        });
    }

    /**
     * HTTP counterpart for themes: it fetches packServer + //theme/<id>.zip into the .tmp path.
     */
    private void downloadThemeQiniu(int filePathName) {
        FileDownloader.setup(appContext);

        final String filePath = storageRoot + "/photocollage//.theme/" + filePathName + "/" + filePathName + ".zip";
        final String tempPath = storageRoot + "/photocollage//.theme/" + filePathName + "/" + filePathName + ".zip.tmp";

        File file = new File(filePath);
        if (file.exists()) {
            reportStatus(STATE_FILE_EXISTS);

            listener.onDownloaded();
            return;
        }

        reportStatus(STATE_QINIU_START);

        BaseDownloadTask task = FileDownloader.getImpl().create(AppConfig.packServer + "//theme/" + filePathName + ".zip").setPath(tempPath).setForceReDownload(true).setListener(new FileDownloadListener() {
            @Override
            protected void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {
            }

            @Override
            protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                listener.onDownloadProgress(soFarBytes, totalBytes);
            }

            @Override
            protected void warn(BaseDownloadTask task) {
            }

            @Override
            protected void completed(BaseDownloadTask task) {
                try {
                    reportStatus(STATE_QINIU_SUCCESS);

                    reportStatus(STATE_GOOGLE_SUCCESS);

                    moveFile(tempPath, filePath);

                    // The zip path is rebuilt inline here, but it is the same path as filePath.
                    ZipUtils.unzip(Environment.getExternalStorageDirectory().getPath() + "/photocollage//.theme/" + filePathName + "/" + filePathName + ".zip", Environment.getExternalStorageDirectory().getPath() + "/photocollage//.theme/" + filePathName);

                    new File(filePath).delete();
                    new File(filePath).createNewFile();

                    listener.onDownloaded();

                    try {

                        Answers.getInstance().logCustom(new CustomEvent("online").putCustomAttribute("online Stickers", "七牛云 Pattern Download completed"));

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    listener.onDownloadError();
                }

            }

            @Override
            protected void error(BaseDownloadTask task, Throwable e) {
                try {
                    // Transfer errors are final: reported with onDownloadError and logged to
                    // analytics.
                    reportStatus(STATE_QINIU_FAIL);

                    listener.onDownloadError();

                    EventLogger.log("down error " + e.getMessage());
                    Answers.getInstance().logCustom(new CustomEvent("online").putCustomAttribute("online Stickers", "七牛云 Pattern Download failed"));
                } catch (Exception ee) {
                    ee.printStackTrace();
                }
            }

            @Override
            protected void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {

            }
        });

        task.start();
    }

    /**
     * Takes the int id and makes .theme and then .theme/<id>.
     */
    private void ensureThemeDir(int filePathName) {
        File dirFile = new File(Environment.getExternalStorageDirectory().getPath() + "/photocollage//.theme/");
        if (!dirFile.exists()) {
            dirFile.mkdir();
        }
        File fileNameDir = new File(Environment.getExternalStorageDirectory().getPath() + "/photocollage//.theme/" + filePathName);
        if (!fileNameDir.exists()) {
            fileNameDir.mkdir();
        }
    }

    //在线文件下载
    public void downloadOnlineSticker(String fileName) {
        ensureOnlineStickerDir();
        if (useGoogleSource) {
            EventLogger.log("name:google");
            EventLogger.log("Sticker - GoogleDown " + fileName);
            downloadOnlineStickerGoogle(fileName);
        } else if (useQiniuSource) {
            EventLogger.log("name:qiniuyun");
            EventLogger.log("Sticker - QiniuDown " + fileName);
            downloadOnlineStickerQiniu(fileName);
        }
    }

    /**
     * Downloads online_sticker/<name> to <name>.tmp and renames it to <name>. The task is kept in
     * storageTask so that cancelTasks can cancel it.
     */
    public void downloadOnlineStickerGoogle(final String fileName) {
        com.google.firebase.storage.StorageReference storage = getStorage();

        final String filePath = storageRoot + "/photocollage//.stickers//online/" + fileName;
        final String tempPath = storageRoot + "/photocollage//.stickers//online/" + fileName + ".tmp";

        EventLogger.log("name:" + filePath);
        File fileTemp = new File(filePath);
        // An existing sticker ends the call with onDownloaded and no network access.
        if (fileTemp.exists()) {
            reportStatus(STATE_FILE_EXISTS);
            listener.onDownloaded();
            return;
        }

        reportStatus(STATE_GOOGLE_START);

        EventLogger.log("name:/online_sticker/" + fileName);
        storageTask = storage.child("/online_sticker/" + fileName).getFile(new File(tempPath)).addOnSuccessListener(new OnSuccessListener<FileDownloadTask.TaskSnapshot>() {
            @Override
            public void onSuccess(FileDownloadTask.TaskSnapshot taskSnapshot) {
                // Only the rename and the listener call sit in this try; an exception from either
                // is printed, and the listener receives no failure call.
                try {
                    reportStatus(STATE_GOOGLE_SUCCESS);

                    moveFile(tempPath, filePath);
                    listener.onDownloaded();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).addOnProgressListener(new com.google.firebase.storage.OnProgressListener<FileDownloadTask.TaskSnapshot>() {
            @Override
            public void onProgress(FileDownloadTask.TaskSnapshot taskSnapshot) {
                // Progress is reported once the total is positive, with the same int narrowing as
                // elsewhere.
                if (taskSnapshot.getTotalByteCount() > 0)
                    listener.onDownloadProgress((int) taskSnapshot.getBytesTransferred(), (int) taskSnapshot.getTotalByteCount());
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                e.printStackTrace();

                // A cancelled task stops here rather than falling back to HTTP.
                if (isCancelled(e))
                    return;
                reportStatus(STATE_GOOGLE_FAIL);

                downloadOnlineStickerQiniu(fileName);
            }
        });
    }

    /**
     * HTTP counterpart: packServer + //online_sticker/<name> into the .tmp path, then renamed into
     * place. The task is stored in downloadTask for cancelTasks.
     */
    private void downloadOnlineStickerQiniu(final String fileName) {
        FileDownloader.setup(appContext);

        final String filePath = storageRoot + "/photocollage//.stickers//online/" + fileName;
        final String tempPath = storageRoot + "/photocollage//.stickers//online/" + fileName + ".tmp";

        File fileTemp = new File(filePath);
        if (fileTemp.exists()) {
            reportStatus(STATE_FILE_EXISTS);
            listener.onDownloaded();
            return;
        }

        reportStatus(STATE_QINIU_START);

        downloadTask = FileDownloader.getImpl().create(AppConfig.packServer + "//online_sticker/" + fileName).setPath(tempPath).setForceReDownload(true).setListener(new FileDownloadListener() {
            @Override
            protected void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {
            }

            @Override
            protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                listener.onDownloadProgress(soFarBytes, totalBytes);
            }

            @Override
            protected void warn(BaseDownloadTask task) {
            }

            @Override
            protected void completed(BaseDownloadTask task) {
                try {
                    reportStatus(STATE_GOOGLE_SUCCESS);

                    moveFile(tempPath, filePath);

                    listener.onDownloaded();

                    // This analytics call shares the outer try, so if it throws, the exception is
                    // only printed after onDownloaded has already run.
                    Answers.getInstance().logCustom(new CustomEvent("online").putCustomAttribute("online Stickers", "七牛云 Stickers Download completed"));

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            protected void error(BaseDownloadTask task, Throwable e) {
                try {
                    // Transfer errors are final: reported with onDownloadError, logged and sent to
                    // analytics.
                    reportStatus(STATE_QINIU_FAIL);
                    listener.onDownloadError();
                    EventLogger.log("down error " + e.getMessage());

                    Answers.getInstance().logCustom(new CustomEvent("online").putCustomAttribute("online Stickers", "七牛云 Stickers Download failed"));
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

            @Override
            protected void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {

            }
        });

        downloadTask.start();
    }

    //文件地址
    //shopping/bg_sticker/xxx.png
    //背景贴纸
    public static String getShoppingBgStickerPath(String fileName) {
        // Returns a path relative to the storage root, with no storageRoot prefix, unlike the
        // other path getters here.
        return "/photocollage//.shopping//bg_sticker/" + fileName;
    }

    /**
     * Remote object key for a background sticker, usable as the path argument of downloadToFile.
     */
    public static String getBgStickerRemotePath(String fileName) {
        return "shopping/bg_sticker_2/" + fileName;
    }


    /**
     * Per-name sticker folder, the unzip target used by both sticker download methods.
     */
    public static String getStickerPath(String fileName) {
        return storageRoot + "/photocollage//.stickers/" + fileName;
    }

    /**
     * The marker path; it exists once a sticker pack has been unpacked.
     */
    public static String getStickerZipPath(String fileName) {
        return storageRoot + "/photocollage//.stickers/" + fileName + "/" + fileName + ".zip";
    }

    /**
     * Resolves one unpacked file: ("cats", "a.png") gives
     * <root>/photocollage//.stickers/cats/a.png.
     */
    public static String getStickerFilePath(String fileDir, String fileName) {
        return storageRoot + "/photocollage//.stickers/" + fileDir + "/" + fileName;
    }

    //stickers
    public void downloadSticker(String filePathName) {
        ensureStickerDir(filePathName);
        if (useGoogleSource) {
            EventLogger.log("Sticker - GoogleDown " + filePathName);
            downloadStickerGoogle(filePathName);
        } else if (useQiniuSource) {
            EventLogger.log("Sticker - QiniuDown " + filePathName);
            downloadStickerQiniu(filePathName);
        }
    }

    /**
     * Creates .stickers and then .stickers/<name>, one level per mkdir call.
     */
    private void ensureStickerDir(String filePathName) {
        File dirFile = new File(Environment.getExternalStorageDirectory().getPath() + "/photocollage//.stickers/");
        if (!dirFile.exists()) {
            dirFile.mkdir();
        }
        File fileNameDir = new File(Environment.getExternalStorageDirectory().getPath() + "/photocollage//.stickers/" + filePathName);
        if (!fileNameDir.exists()) {
            fileNameDir.mkdir();
        }
    }

    /**
     * On Firebase the pack sits in a per-name folder, stickers/<name>/<name>.zip, while the HTTP
     * path fetches stickers/<name>.zip without that folder.
     */
    public void downloadStickerGoogle(String filePathName) {
        com.google.firebase.storage.StorageReference storage = getStorage();

        final String filePath = storageRoot + "/photocollage//.stickers/" + filePathName + "/" + filePathName + ".zip";
        final String tempPath = storageRoot + "/photocollage//.stickers/" + filePathName + "/" + filePathName + ".zip.tmp";

        File file = new File(filePath);
        if (file.exists()) {
            reportStatus(STATE_FILE_EXISTS);
            listener.onDownloaded();
            return;
        }

        reportStatus(STATE_GOOGLE_START);

        // Stored in storageTask so that cancelTasks can cancel it; the failure listener below then
        // returns without falling back.
        storageTask = storage.child("/stickers/" + filePathName + "/" + filePathName + ".zip").getFile(new File(tempPath)).addOnSuccessListener(new OnSuccessListener<FileDownloadTask.TaskSnapshot>() {
            @Override
            public void onSuccess(FileDownloadTask.TaskSnapshot taskSnapshot) {
                try {
                    reportStatus(STATE_GOOGLE_SUCCESS);

                    moveFile(tempPath, filePath);

                    // Unpacks into .stickers/<name>, the same folder that getStickerFilePath
                    // resolves into.
                    ZipUtils.unzip(filePath, storageRoot + "/photocollage//.stickers/" + filePathName);

                    new File(filePath).delete();
                    new File(filePath).createNewFile();

                    listener.onDownloaded();

                    try {
                        Answers.getInstance().logCustom(new CustomEvent("online").putCustomAttribute("online Stickers", "Google Stickers Download completed"));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    listener.onDownloadError();
                }

        }
        }).addOnProgressListener(new com.google.firebase.storage.OnProgressListener<FileDownloadTask.TaskSnapshot>() {
            @Override
            public void onProgress(FileDownloadTask.TaskSnapshot taskSnapshot) {
                if (taskSnapshot.getTotalByteCount() > 0)
                    listener.onDownloadProgress((int) taskSnapshot.getBytesTransferred(), (int) taskSnapshot.getTotalByteCount());
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                // A cancel from cancelTasks ends here; any other failure retries on HTTP.
                if (isCancelled(e))
                    return;
                reportStatus(STATE_GOOGLE_FAIL);

                downloadStickerQiniu(filePathName);
            }
        });
    }

    /**
     * HTTP counterpart: packServer + //stickers/<name>.zip into the .tmp path, kept in
     * downloadTask for cancelTasks.
     */
    public void downloadStickerQiniu(String filePathName) {
        FileDownloader.setup(appContext);

        final String filePath = storageRoot + "/photocollage//.stickers/" + filePathName + "/" + filePathName + ".zip";
        final String tempPath = storageRoot + "/photocollage//.stickers/" + filePathName + "/" + filePathName + ".zip.tmp";

        File file = new File(filePath);
        if (file.exists()) {
            reportStatus(STATE_FILE_EXISTS);

            listener.onDownloaded();
            return;
        }

        reportStatus(STATE_QINIU_START);

        downloadTask = FileDownloader.getImpl().create(AppConfig.packServer + "//stickers/" + filePathName + ".zip").setPath(tempPath).setForceReDownload(true).setListener(new FileDownloadListener() {
            @Override
            protected void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {

            }

            @Override
            protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                // Forwarded unfiltered, including non-positive totals.
                listener.onDownloadProgress(soFarBytes, totalBytes);
            }

            @Override
            protected void warn(BaseDownloadTask task) {

            }

            @Override
            protected void completed(BaseDownloadTask task) {

                try {
                    reportStatus(STATE_QINIU_SUCCESS);

                    // Move, unzip and marker run in the same order as the Firebase path, and any
                    // exception among them reports onDownloadError.
                    moveFile(tempPath, filePath);
                    ZipUtils.unzip(filePath, storageRoot + "/photocollage//.stickers/" + filePathName);
                    new File(filePath).delete();
                    new File(filePath).createNewFile();

                    listener.onDownloaded();

                    try {
                        Answers.getInstance().logCustom(new CustomEvent("online").putCustomAttribute("online Stickers", "七牛云 Stickers Download completed"));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    listener.onDownloadError();
                }

            }

            @Override
            protected void error(BaseDownloadTask task, Throwable e) {
                try {
                    // Transfer errors are final: reported with onDownloadError, logged and sent to
                    // analytics.
                    reportStatus(STATE_QINIU_FAIL);
                    listener.onDownloadError();
                    EventLogger.log("down error " + e.getMessage());

                    Answers.getInstance().logCustom(new CustomEvent("online").putCustomAttribute("online Stickers", "七牛云 Stickers Download failed"));
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

            }

            @Override
            protected void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {

            }
        });

        downloadTask.start();
    }

    //shopping(下载到shopping目录)
    public void downloadToFile(String fileName, File file) {
        ensureShoppingDirs();
        if (useGoogleSource) {
            EventLogger.log("Sticker - GoogleDown " + fileName);
            downloadBannerGoogle(fileName, file);
        } else if (useQiniuSource) {
            EventLogger.log("Sticker - QiniuDown " + fileName);
            downloadBannerQiniu(fileName, file);
        }
    }

    /**
     * Creates .shopping first, then effect, sticker_bg and banner beneath it, because mkdir needs
     * the parent to exist.
     */
    private void ensureShoppingDirs() {
        File dirFile = new File(Environment.getExternalStorageDirectory().getPath() + "/photocollage//.shopping/");
        if (!dirFile.exists()) {
            dirFile.mkdir();
        }
        File fileNameDir = new File(Environment.getExternalStorageDirectory().getPath() + "/photocollage//.shopping/effect");
        if (!fileNameDir.exists()) {
            fileNameDir.mkdir();
        }
        File fileNameDir1 = new File(Environment.getExternalStorageDirectory().getPath() + "/photocollage//.shopping/sticker_bg");
        if (!fileNameDir1.exists()) {
            fileNameDir1.mkdir();
        }
        File fileNameDir2 = new File(Environment.getExternalStorageDirectory().getPath() + "/photocollage//.shopping/banner");
        if (!fileNameDir2.exists()) {
            fileNameDir2.mkdir();
        }
    }

    /**
     * Writes straight into the caller's file with no .tmp and no rename, so the exists check
     * trusts whatever an earlier attempt left at that path.
     */
    private void downloadBannerGoogle(final String path, final File file) {
        EventLogger.log("banner - " + path);
        if (file.exists()) {
            reportStatus(STATE_FILE_EXISTS);
            listener.onDownloaded();
            return;
        }

        reportStatus(STATE_GOOGLE_START);

        com.google.firebase.storage.StorageReference storage = getStorage();
        // The path goes to child() unchanged, for example shopping/bg_sticker_2/a.png from
        // getBgStickerRemotePath.
        storage.child(path).getFile(file).addOnSuccessListener(new OnSuccessListener<FileDownloadTask.TaskSnapshot>() {
            @Override
            public void onSuccess(FileDownloadTask.TaskSnapshot taskSnapshot) {
                try {
                    reportStatus(STATE_GOOGLE_SUCCESS);

                    listener.onDownloaded();
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }).addOnProgressListener(new com.google.firebase.storage.OnProgressListener<FileDownloadTask.TaskSnapshot>() {
            @Override
            public void onProgress(FileDownloadTask.TaskSnapshot taskSnapshot) {
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                // Any Firebase failure retries over HTTP with the same path and destination.
                reportStatus(STATE_GOOGLE_FAIL);

                downloadBannerQiniu(path, file);
            }
        });
    }

    /**
     * The URL is packServer + "/" + path, so shopping/bg_sticker_2/a.png becomes
     * packServer/shopping/bg_sticker_2/a.png, and it is downloaded straight into file.
     */
    private void downloadBannerQiniu(final String path, final File file) {

        if (file.exists()) {
            listener.onDownloaded();
            reportStatus(STATE_FILE_EXISTS);
            return;
        }

        reportStatus(STATE_QINIU_START);

        FileDownloader.setup(appContext);

        FileDownloader.getImpl().create(AppConfig.packServer + "/" + path).setPath(file.toString()).setForceReDownload(true).setListener(new FileDownloadListener() {
            @Override
            protected void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {

            }

            @Override
            protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {

            }

            @Override
            protected void warn(BaseDownloadTask task) {

            }

            @Override
            protected void completed(BaseDownloadTask task) {
                // Completion reports success directly, since there is no rename or unzip step
                // here.
                reportStatus(STATE_QINIU_SUCCESS);

                listener.onDownloaded();
            }

            @Override
            protected void error(BaseDownloadTask task, Throwable e) {
                // The HTTP error is final and reaches the caller as onDownloadError.
                reportStatus(STATE_QINIU_FAIL);

                listener.onDownloadError();
            }

            @Override
            protected void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {

            }
        }).start();
    }

    //Dialog显示控制
    public void showDownloadDialog() {
        try {
            AlertDialog.Builder builder = null;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                builder = new AlertDialog.Builder(dialogContext, R.style.NoBackGroundDialog);
            }
            View view = LayoutInflater.from(dialogContext).inflate(R.layout.down_dialog, null);
            View flClose = view.findViewById(R.id.fl_close);

            ImageView ivCircleProgress = (ImageView) view.findViewById(R.id.CircleProgressBar);
            // Chooses the loading GIF by app name; Glide sizes it to 80 density-independent
            // pixels, for example 240 px at density 3.
            if (BaseConfig.appName.equals("CollageMaker")) {
                com.bumptech.glide.Glide.with(dialogContext).load(R.drawable.gif_collagemaker_loading).override((int) (BaseConfig.density * 80), (int) (BaseConfig.density * 80)).into(ivCircleProgress);
            } else {
                com.bumptech.glide.Glide.with(dialogContext).load(R.drawable.gif_foto_loading).override((int) (BaseConfig.density * 80), (int) (BaseConfig.density * 80)).into(ivCircleProgress);
            }
            // Closing reports onDownloadFailure and hides the dialog, but does not cancel the
            // transfer, so onDownloaded may still arrive afterwards.
            flClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onDownloadFailure();
                    if (loadingDialog != null)
                        loadingDialog.dismiss();
                }
            });

            builder.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    // A repeat count of 0 skips the auto-repeat events of a held back key.
                    // Returning false passes the event on, but since the dialog is not cancelable
                    // the framework will not close it, hence the explicit dismiss.
                    if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                        EventLogger.log("event:" + event.getRepeatCount());
                        if (listener != null)
                            listener.onDownloadFailure();
                        dismissLoadingDialog();
                        return false;
                    } else {
                        return false;
                    }
                }
            });

            // Not cancelable, so touches outside do nothing and the back key closes it only
            // through the key handler above.
            builder.setCancelable(false);
            loadingDialog = builder.create();
            loadingDialog.show();
            // The content is set after show, because AlertDialog installs its own layout when it
            // is first shown, which would replace a view set before that.
            loadingDialog.getWindow().setContentView(view);
        } catch (Exception e) {
            // Any exception while building or showing the dialog is printed and swallowed, leaving
            // no dialog on screen while the download still starts.
            e.printStackTrace();
        }
    }

    /**
     * On API 17 and later, where isDestroyed exists, it skips dismissal when the Activity is
     * finishing or destroyed; the reference is kept. Exceptions, such as a failed cast of
     * dialogContext, are printed and ignored.
     */
    private void dismissLoadingDialog() {
        if (loadingDialog != null) {
            try {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    if (((Activity) dialogContext).isDestroyed() || ((Activity) dialogContext).isFinishing()) {
                        return;
                    }
                }
                if (frameAnimation != null) {
                    frameAnimation.stop();
                    frameAnimation = null;
                }
                loadingDialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Static, so a dismiss from any instance closes the dialog, whichever instance or call opened
     * it.
     */
    private static Dialog loadingDialog;

    /**
     * The last Firebase task from the background, online sticker or sticker paths. Firebase tasks
     * from the other paths are not stored.
     */
    private StorageTask<FileDownloadTask.TaskSnapshot> storageTask;

    /**
     * Sets the listener both on this object and on the singleton, creating the singleton from
     * appContext if needed, and returns the singleton rather than this, so chained download calls
     * run on the singleton.
     */
    public ResourceDownloader setListener(DownloadListener listener) {
        this.listener = listener;
        if (instance == null)
            instance = new ResourceDownloader(appContext);
        instance.listener = listener;
        return instance;
    }

    public static boolean offlineMode = false;
    /**
     * Checked by every download entry point before useQiniuSource, so with both true the Firebase
     * source always goes first.
     */
    public static boolean useGoogleSource = true;
    public static boolean autoDownload = true;
    public static boolean useQiniuSource = true;
    /**
     * wifiEnabled and mobileEnabled are read in this class only by reportNetworkStatus.
     */
    public static boolean wifiEnabled = true;
    public static boolean mobileEnabled = true;

    //下载状态
    private final int STATE_GOOGLE_START = 1;
    private final int STATE_GOOGLE_SUCCESS = 2;
    private final int STATE_GOOGLE_FAIL = 3;
    private final int STATE_QINIU_START = 6;
    private final int STATE_QINIU_SUCCESS = 7;
    private final int STATE_QINIU_FAIL = 8;
    private final int STATE_FILE_EXISTS = 11;

    /**
     * Maps a state code to a fixed log message; codes not listed log nothing. The state fields are
     * final with constant initialisers, which makes them compile-time constants and lets them
     * serve as case labels.
     */
    private void reportStatus(int state) {
        switch (state) {
            case STATE_GOOGLE_START:
                EventLogger.log("下载 - 谷歌下载");
                break;
            case STATE_GOOGLE_SUCCESS:
                EventLogger.log("下载 - 谷歌下载成功");
                break;
            case STATE_GOOGLE_FAIL:
                EventLogger.log("下载 - 谷歌下载失败");
                break;
            case STATE_QINIU_START:
                EventLogger.log("下载 - 七牛云下载");
                break;
            case STATE_QINIU_SUCCESS:
                EventLogger.log("下载 - 七牛云下载成功");
                break;
            case STATE_QINIU_FAIL:
                EventLogger.log("下载 - 七牛云下载失败");
                break;
            case STATE_FILE_EXISTS:
                EventLogger.log("下载 - 文件存在");
                break;
        }
    }

    /**
     * Also overwrites the static appContext, so building any instance changes the context used by
     * every instance.
     */
    public ResourceDownloader(Context appContext) {
        this.appContext = appContext;
    }

    /**
     * Replaces any existing singleton; a listener set on the old one is not carried over, so
     * setListener must be called again.
     */
    public static ResourceDownloader createInstance(Context appContext) {
        instance = new ResourceDownloader(appContext);
        return instance;
    }

    /**
     * Sends the current wifiEnabled and mobileEnabled values as one analytics attribute, for
     * example "wifi:true,mob:false". An analytics error is printed and ignored.
     */
    public static void reportNetworkStatus() {
        try {
            Answers.getInstance().logCustom(new CustomEvent("online").putCustomAttribute("online error status", "wifi:" + wifiEnabled + ",mob:" + mobileEnabled));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * An empty or null name returns without touching the disk. In every caller both paths share
     * one folder, so renameTo is a plain rename on one filesystem, and the .tmp name disappears as
     * the final name appears.
     */
    private void moveFile(String oldFileName, String newFileName) {
        if (TextUtils.isEmpty(oldFileName))
            return;
        if (TextUtils.isEmpty(newFileName))
            return;
        File oldFile = new File(oldFileName);
        File newFile = new File(newFileName);
        oldFile.renameTo(newFile);
    }

    /**
     * Cancels the stored Firebase task, whose failure listener then sees ERROR_CANCELED, and
     * pauses the stored HTTP task. The fields are not cleared, so a later call acts on the same
     * tasks again.
     */
    public void cancelTasks() {
        if (storageTask != null) {
            storageTask.cancel();
        }
        if (downloadTask != null) {
            downloadTask.pause();
        }
    }

    /** A storage task that cancelTasks cancelled reports this failure; it starts no fallback. */
    private static boolean isCancelled(Exception e) {
        // Any other storage error code, or an exception of another type, returns false and so
        // still starts the HTTP fallback.
        return e instanceof StorageException && ((StorageException) e).getErrorCode() == StorageException.ERROR_CANCELED;
    }

    //statics
    public static void fetchRemoteConfig(final Context context) {
        remoteConfig = ResourceDownloader.getRemoteConfig();
        // fetch(0L) below passes a zero cache expiry, so each call asks the server whatever this
        // 1000-second minimum says.
        remoteConfig.setConfigSettings(new FirebaseRemoteConfigSettings.Builder().setMinimumFetchIntervalInSeconds(1000L).build());

        HashMap<String, Object> refreshTime = new HashMap<>();
        // overlay_max_chars carries the server sticker version that is read below; its default is
        // 0.
        refreshTime.put("overlay_max_chars", 0);
        refreshTime.put("online_sticker_show_num", BaseConfig.onlineStickerShowNum);

        remoteConfig.setDefaults(refreshTime);

        remoteConfig.fetch(0L).addOnSuccessListener((Activity) context, new OnSuccessListener<Void>() {
            @Override
            public void onSuccess(Void aVoid) {
                remoteConfig.activateFetched();
                // Integer.valueOf throws NumberFormatException for a non-numeric value, and
                // nothing in this listener catches it.
                int newVersion = Integer.valueOf(remoteConfig.getString("overlay_max_chars"));
                BaseConfig.localStickerVersion = (int) PreferenceUtil.get(context, "sticker_online_only", "refresh_local", 0);
                BaseConfig.serverStickerVersion = newVersion;

                // A local version of 3 and a server version of 4 set the flag. Equal or lower
                // values leave hasNewStickerVersion as it was, since it is never set to false
                // here.
                if (BaseConfig.serverStickerVersion > BaseConfig.localStickerVersion) {
                    BaseConfig.hasNewStickerVersion = true;

                    PreferenceUtil.put(context, "sticker_online_only", "refresh_server", newVersion);

                    String onlineStickerShowNum = remoteConfig.getString("online_sticker_show_num");
                    try {
                        JSONArray jsonArray = new JSONArray(onlineStickerShowNum);
                        // Each element overwrites refresh_server_show, so only the last element's
                        // show survives: [{"show":"a"},{"show":"b"}] stores "b".
                        for (int i = 0; i < jsonArray.length(); i++) {
                            String show = jsonArray.getJSONObject(i).getString("show");
                            PreferenceUtil.put(context, "sticker_online_only", "refresh_server_show", show);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                // A failed Remote Config fetch falls back to the version file on packServer.
                fetchOnlineStickerVersion(context);
            }
        });
    }


    /**
     * Reads a JSON array of {version, show} objects from
     * packServer/version/online_sticker_version.json through HttpUtil.enqueue, and updates the
     * same BaseConfig fields and preferences as the Remote Config path.
     */
    public static void fetchOnlineStickerVersion(final Context context) {
        EventLogger.log("online:服务器失败");
        String url = AppConfig.packServer + "/version/online_sticker_version.json";
        Request.Builder builder = new Request.Builder().url(url);
        Request request = builder.build();
        HttpUtil.enqueue(request, new Callback() {
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is read without checking the status code; a response that is not a JSON
                // array fails parsing and is caught below.
                String result = response.body().string();
                EventLogger.log("online:七牛云" + result);
                try {

                    JSONArray jsonArray = new JSONArray(result);
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        int version = jsonObject.getInt("version");
                        // Version and show are overwritten for each element, so the last element
                        // decides the stored values, while the flag is set if any element is newer
                        // than the local version.
                        BaseConfig.serverStickerVersion = version;

                        String show = jsonObject.getString("show");

                        EventLogger.log(BaseConfig.serverStickerVersion);
                        EventLogger.log(show);

                        BaseConfig.localStickerVersion = (int) PreferenceUtil.get(context, "sticker_online_only", "refresh_local", 0);
                        // Unlike the Remote Config path, refresh_server and refresh_server_show
                        // are written even when the version is not newer.
                        PreferenceUtil.put(context, "sticker_online_only", "refresh_server", BaseConfig.serverStickerVersion);
                        PreferenceUtil.put(context, "sticker_online_only", "refresh_server_show", show);

                        if (BaseConfig.serverStickerVersion > BaseConfig.localStickerVersion) {
                            EventLogger.log("version：" + BaseConfig.serverStickerVersion);
                            EventLogger.log("version：" + BaseConfig.localStickerVersion);
                            BaseConfig.hasNewStickerVersion = true;
                        }

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {

            }
        });
    }

}
