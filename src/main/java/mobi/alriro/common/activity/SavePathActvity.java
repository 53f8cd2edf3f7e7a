/*
 * Lets the user browse folders and store the chosen one as the save path in preferences. onCreate
 * sets up the list, makes sure the app folder under ResourceDownloader.storageRoot exists, and
 * opens the saved path or that folder. updateCurrentDirectory fills fileItemList with an "up"
 * entry and the subfolders, sorts it and hands it to FileAdapter. Clicks come back through the
 * adapter's listener and call updateCurrentDirectory again. The confirm button writes the title
 * text, which always holds the current path, to preferences.
 */
package mobi.alriro.common.activity;

import mobi.alriro.lib.download.EventLogger;

import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import beshield.github.com.base_libs.Utils.BaseConfig;
import beshield.github.com.base_libs.Utils.PreferenceUtil;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import mobi.alriro.common.R;
import mobi.alriro.common.widget.file.FileAdapter;
import mobi.alriro.common.widget.file.FileItem;
import mobi.alriro.lib.base.BaseActivity;
import mobi.alriro.lib.appinfo.FileNames;
import mobi.alriro.lib.download.ResourceDownloader;

public class SavePathActvity extends BaseActivity {
    private TextView savePath;
    private View setting_back;
    private View setting_yes;
    private RecyclerView myres;
    /**
     * Directory currently listed; the "up" entry goes to its parent.
     */
    private File markFile;
    /**
     * The adapter is given this same list, so click positions from the adapter index directly into
     * it.
     */
    private List<FileItem> fileItemList=new ArrayList<>();
    private FileAdapter adapter;
    private Comparator<FileItem> comparator;
    private Comparator<FileItem> defaultComparator;
    private FileFilter fileFilter;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_savepath);
        myres= (RecyclerView) findViewById(R.id.file_selector_view);
        savePath= (TextView) findViewById(R.id.title_setting);
        savePath.setTypeface(BaseConfig.typeface);
        setting_back=findViewById(R.id.setting_back);
        setting_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SavePathActvity.this.finish();
            }
        });
        setting_yes=findViewById(R.id.setting_yes);
        setting_yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty path saves nothing: it shows an error and closes.
                if (TextUtils.isEmpty(savePath.getText())){
                    Toast.makeText(SavePathActvity.this,R.string.error_out,Toast.LENGTH_SHORT).show();
                    SavePathActvity.this.finish();
                }else {
                    PreferenceUtil.put(SavePathActvity.this,BaseConfig.savePathSpName,BaseConfig.savePathKey,savePath.getText());
                    SavePathActvity.this.finish();
                }

            }
        });
        File file=new File(Environment.getExternalStorageDirectory().getPath());
        savePath.setText(file.getAbsolutePath());
        adapter=new FileAdapter(this);
        LinearLayoutManager linearLayoutManager=new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        myres.setItemAnimator(new DefaultItemAnimator());
        myres.setLayoutManager(linearLayoutManager);
        myres.setAdapter(adapter);
        defaultComparator = new SavePathActvity.FolderFirstComparator();
        comparator = defaultComparator;
        // mkdir creates only the last folder, so this needs storageRoot to exist already; it makes
        // sure the default path below is a real directory.
        if (!new File(ResourceDownloader.storageRoot+"/"+ FileNames.aliasFor(getPackageName())).exists()){
            new File(ResourceDownloader.storageRoot+"/"+ FileNames.aliasFor(getPackageName())).mkdir();
        }
        // The stored value is cast to String; if nothing is stored, the default is storageRoot +
        // "/" + the package alias.
        updateCurrentDirectory(new File((String) PreferenceUtil.get(this,BaseConfig.savePathSpName,BaseConfig.savePathKey,ResourceDownloader.storageRoot+"/"+ FileNames.aliasFor(getPackageName()))));
        adapter.setOnFilePathChangedListener(new FileAdapter.OnFilePathChangedListener() {
            @Override
            public void onFilePathChanged(File currentPath, int changedPos) {
                FileItem fileItem = fileItemList.get(changedPos);
                // An item reporting isFolder() acts as the "up" entry and moves to markFile's
                // parent instead of into its own file.
                if(fileItem.isFolder()) {
                    updateCurrentDirectory(markFile.getParentFile());
                    return;
                }

                if(!fileItem.getFile().isDirectory()) {
                    return;
                }
                updateCurrentDirectory(fileItem.getFile());
                // Overwrites the text that updateCurrentDirectory has just set, using the path the
                // adapter reports.
                savePath.setText(currentPath.getAbsolutePath());
            }

            public void onSelected(File file) {

                Toast.makeText(SavePathActvity.this,file.getAbsolutePath()+"",Toast.LENGTH_SHORT).show();
            }
        });

    }

    /**
     * Orders items with a null file first, then directories by name, then files by name; anything
     * else compares as 0. For example, [dir "b", null, dir "a"] sorts to [null, "a", "b"].
     */
    public static class FolderFirstComparator implements Comparator<FileItem> {
        @Override
        public int compare(FileItem lhs, FileItem rhs) {
            // Folder first
            if(lhs.getFile() == null) {
                // Keeps the "up" entry, which holds no file, at the top of the list.
                return -1;
            }

            if(rhs.getFile() == null) {
                return  1;
            }

            if(lhs.getFile().isDirectory()) {
                if(rhs.getFile().isDirectory()) {
                    return lhs.getFile().getName().compareTo(rhs.getFile().getName());
                } else return -1;
            } else if(lhs.getFile().isFile()) {
                if(rhs.getFile().isDirectory()) {
                    return 1;
                }

                return lhs.getFile().getName().compareTo(rhs.getFile().getName());
            } else
                return 0;
        }
    }
    /**
     * Rebuilds the list for one directory and refreshes the adapter. It touches views, so it must
     * run on the UI thread.
     */
    public void updateCurrentDirectory(File currentDirectory) {

        savePath.setText(currentDirectory.getPath());
        markFile = currentDirectory;
        fileItemList.clear();
        EventLogger.log("file:"+currentDirectory);
            // listFiles returns null if the path is not a readable directory; the null check below
            // then leaves only the "up" entry.
            File[] files = currentDirectory.listFiles(fileFilter);
            // No "up" entry at the external storage root, so navigation cannot go above it through
            // the list.
            if(!currentDirectory.getAbsolutePath().equals(Environment.getExternalStorageDirectory().getAbsolutePath())) {

                fileItemList.add(new FileItem(null,true));
            }

            if(files != null) {

                for(File file : files) {

                    // Only directories are listed, and any whose name contains a dot is skipped,
                    // for example ".thumbnails" or "my.photos".
                    if(file.isDirectory() && !file.getName().contains(".")) {

                        fileItemList.add(new FileItem(file));
                    }
                }
            }


        // If the comparator breaks the sort contract, Collections.sort can throw; the error is
        // printed and the list is shown unsorted.
        try {
            Collections.sort(fileItemList, comparator);
        } catch (Exception e) {
            e.printStackTrace();
        }
        adapter.setItems(fileItemList);
        adapter.notifyDataSetChanged();
    }
}
