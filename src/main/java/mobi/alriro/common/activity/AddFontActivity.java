/*
 * Lists every .ttf file found under external storage and copies the ones the user picks into the
 * app's font folder. On the first resume, findfont seeds the known catalog paths and starts
 * background scanning threads. Those threads post each found file to the main-thread handler,
 * which drops duplicates and appends rows to the shared list that FontAdapter shows. Tapping a row
 * toggles it in chooselist. Confirming copies each chosen file, refreshes FontCatalog, rebuilds
 * InstaTextView's typeface list from the catalog and returns the selection count as "num".
 */
package mobi.alriro.common.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import mobi.alriro.common.R;
import mobi.alriro.lib.base.BaseActivity;
import mobi.alriro.lib.download.ResourceDownloader;
import mobi.alriro.lib.instatextview.b.TextFont;
import mobi.alriro.lib.instatextview.b.a.FontCatalog;
import mobi.alriro.lib.instatextview.textview.InstaTextView;

public class AddFontActivity extends BaseActivity {
    /**
     * Set on the first onResume so the scan and adapter setup run only once per activity instance,
     * even when the screen resumes again.
     */
    private boolean hascreat = false;
    /**
     * Rows shown by FontAdapter. It is only appended to inside handleMessage on the main thread.
     */
    private List<Fontfile> list;
    RecyclerView myrec;
    FontAdapter adapter;
    /**
     * Selected rows in tap order. Its size is returned to the caller as "num".
     */
    private ArrayList<Fontfile> chooselist;
    public static final int addfont = 236;
    // what == 1: a .ttf file was found; what == 2: scanning has been idle for a while, hide the dialog
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                // The File posted by a scanning thread in recursionFile.
                File dir = (File) msg.obj;
                try {
                    Fontfile ff = new Fontfile();
                    String strpath = dir.getAbsoluteFile().toString();
                    // The last "/" segment is the file name, e.g. "/sdcard/Fonts/a.ttf" gives
                    // "a.ttf".
                    String[] sp = strpath.split("/");
                    String fn = sp[sp.length - 1];
                    ff.name = fn;
                    ff.file = strpath;
                    // A file is skipped if a file with the same name was already listed from
                    // another folder, or if its full path is one of the catalog entries seeded in
                    // findfont.
                    if (names.contains(fn) || fonts.contains(strpath)) {
                    } else {
                        names.add(fn);
                        list.add(ff);
                    }
                    adapter.notifyDataSetChanged();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Each found file pushes the hide-dialog message back by 2 s. The dialog therefore
                // closes 2 s after the last hit, or 2 s after initrec if nothing is found.
                handler.removeMessages(2);
                handler.sendEmptyMessageDelayed(2, 2000);

            } else if (msg.what == 2) {
                dismissProcessDialog();
            }

        }
    };
    /**
     * File names already listed, used for de-duplication. Like fonts below, it is wrapped
     * synchronized.
     */
    List<String> names = Collections.synchronizedList(new ArrayList<String>());
    List<String> fonts = Collections.synchronizedList(new ArrayList<String>());

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_font);
        init();
    }

    private void init() {
        findViewById(R.id.btn_addfinish).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.btn_addok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dosure();
            }
        });
        myrec = (RecyclerView) findViewById(R.id.myrec);
        // Must exist before any scan message is handled, since handleMessage and getItemCount read
        // it.
        list = Collections.synchronizedList(new ArrayList<Fontfile>());
        chooselist = new ArrayList<>();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (hascreat) return;
        hascreat = true;
        initrec();
    }

    private void initrec() {
        showProcessDialog();
        // This initial hide message covers the case where no .ttf file is ever found.
        handler.sendEmptyMessageDelayed(2, 2000);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        myrec.setLayoutManager(linearLayoutManager);
        // Scanning starts before the adapter is created. That works because the handler was built
        // on the main thread, so its messages run only after initrec returns and the adapter is
        // assigned.
        findfont();
        adapter = new FontAdapter();
        myrec.setAdapter(adapter);
    }

    /**
     * Copies a file; returns false if the source is missing, not a file or unreadable.
     *
     * @param oldPath
     * @param newPath
     * @return
     */
    public boolean copyFile(String oldPath, String newPath) {
        try {
            File file = new File(oldPath);
            if (!file.exists()) {
                Log.e("--Method--", "copyFile:  oldFile not exist.");
                return false;
            } else if (!file.isFile()) {
                Log.e("--Method--", "copyFile:  oldFile not file.");
                return false;
            } else if (!file.canRead()) {
                Log.e("--Method--", "copyFile:  oldFile cannot read.");
                return false;
            }

            FileInputStream fileInputStream = new FileInputStream(oldPath);
            // FileOutputStream truncates an existing file at newPath, so a font with the same name
            // is overwritten. The data is copied in 1 KB chunks.
            FileOutputStream fileOutputStream = new FileOutputStream(newPath);
            byte[] buffer = new byte[1024];
            int byteRead;
            while (-1 != (byteRead = fileInputStream.read(buffer))) {
                fileOutputStream.write(buffer, 0, byteRead);
            }
            fileInputStream.close();
            fileOutputStream.flush();
            fileOutputStream.close();

            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    private void dosure() {
        // With nothing selected, the activity closes without setting a result.
        if (chooselist.size() <= 0) {
            finish();
        } else {
            showProcessDialog();
            for (int r = 0; r < chooselist.size(); r++) {
                // The destination name is the source's last path segment, the same value shown as
                // the row name.
                String sfn = chooselist.get(r).file.substring(chooselist.get(r).file.lastIndexOf("/") + 1);
                // The boolean result is not checked, so "num" counts selected files rather than
                // successful copies.
                copyFile(chooselist.get(r).file, ResourceDownloader.getFontPath(sfn));
            }
            FontCatalog.refreshFonts();
            // After a 1 s delay, InstaTextView's list is cleared and refilled with one loaded
            // typeface per catalog font, in catalog index order.
            myrec.postDelayed(new Runnable() {
                @Override
                public void run() {
                    InstaTextView.getTfList().clear();
                    int amount = FontCatalog.getInstance().getCount();
                    for (int i = 0; i < amount; i++) {
                        TextFont tf = FontCatalog.getInstance().getFont(i);
                        InstaTextView.getTfList().add(tf.loadTypeface(getApplicationContext()));
                    }
                    dismissProcessDialog();
                    Intent intent = new Intent();
                    intent.putExtra("num", chooselist.size());
                    setResult(RESULT_OK, intent);
                    finish();
                }
            }, 1000);

        }
    }

    private void findfont() {
        // Catalog entries that the handler compares against full file paths, so those fonts are
        // not offered again.
        fonts.addAll(FontCatalog.getInstance().fontNames);
        File sdFile = Environment.getExternalStorageDirectory();
        recursionFile(sdFile);
    }


    // Scans the directory on a background thread and posts every .ttf file to the handler
    public void recursionFile(final File dir) {
        // Each directory, including every subdirectory reached by recursion, gets its own thread.
        // Files therefore arrive at the handler in no fixed order.
        new Thread() {
            @Override
            public void run() {
                super.run();
                File[] files = dir.listFiles();
                // listFiles returns null for unreadable directories, which ends that branch.
                if (files == null) return;
                for (File f : files) {
                    if (f.isDirectory()) {
                        recursionFile(f);
                    } else {
                        // The suffix match is case-sensitive, so ".TTF" files are not listed.
                        if (f.getName().endsWith(".ttf")) {
                            Message msg = Message.obtain();
                            msg.what = 1;
                            msg.obj = f;
                            // The handler is nulled in onDestroy. This check stops threads that
                            // are still scanning from posting afterwards.
                            if (handler != null) {
                                handler.sendMessage(msg);
                            }
                        }
                    }
                }
            }
        }.start();


    }

    /**
     * Row model: display name, absolute path and selection flag.
     */
    private class Fontfile {
        String name;
        String file;
        boolean ischoose = false;
    }

    private class FontAdapter extends RecyclerView.Adapter<FontAdapter.Holders> {


        @Override
        public Holders onCreateViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater inflater = (LayoutInflater) getApplication().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View v = inflater.inflate(R.layout.item_font, null);
            return new Holders(v);
        }

        @Override
        public void onBindViewHolder(Holders holder, final int position) {

            holder.name.setText(list.get(position).name);
            holder.file.setText(list.get(position).file);
            // Selected rows are drawn on dark gray, and others on a transparent background.
            if (list.get(position).ischoose) {
                holder.itemView.setBackgroundColor(Color.DKGRAY);
            } else {
                holder.itemView.setBackgroundColor(Color.TRANSPARENT);
            }
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The flag and chooselist are changed together. remove relies on Object
                    // identity, since Fontfile does not override equals.
                    list.get(position).ischoose = !list.get(position).ischoose;
                    if (list.get(position).ischoose) {
                        chooselist.add(list.get(position));
                    } else {
                        chooselist.remove(list.get(position));
                    }
                    notifyItemChanged(position);
                }
            });
        }

        @Override
        public int getItemCount() {
            return list.size();
        }

        class Holders extends RecyclerView.ViewHolder {
            TextView name;
            TextView file;

            public Holders(View itemView) {
                super(itemView);
                name = (TextView) itemView.findViewById(R.id.name);
                file = (TextView) itemView.findViewById(R.id.file);
                // The path line is faded to 35% opacity under the name.
                file.setAlpha(0.35f);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the shared lists, drops any pending debounce or scan messages, and nulls the
        // handler so late scan results are ignored.
        fonts.clear();
        names.clear();
        list.clear();
        chooselist.clear();
        handler.removeCallbacksAndMessages(null);
        handler = null;
    }
}
