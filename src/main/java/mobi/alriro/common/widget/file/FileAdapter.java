/*
 * Shows the entries of a folder listing as rows: folder entries show the back view, and file
 * entries show their name. A tap waits 300 ms, then reports the entry's File and row position to
 * the OnFilePathChangedListener. setItems must be called before the adapter is attached, because
 * the count and binding read items, and the listener must be set before a row is tapped.
 */
package mobi.alriro.common.widget.file;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.util.List;

import mobi.alriro.common.R;

public class FileAdapter extends RecyclerView.Adapter<FileAdapter.FileHolder> {

    private Context context;
    private List<FileItem> items;
    /**
     * ARGB colour: black at alpha 0x88 out of 0xFF, so the path text is translucent.
     */
    private int textColor = 0x88000000;
    /**
     * Applied with setTextSize(float), which reads the value in sp.
     */
    private float textSize = 16.0f;
    public FileAdapter(Context context) {
        this.context = context;
    }

    @Override
    public void onBindViewHolder(FileHolder holder, int position) {
        bindItem(holder, position);
    }

    @Override
    public FileHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public FileHolder createHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // With a null root, attachToRoot has no effect and the inflated row itself is returned.
        View v = inflater.inflate(R.layout.item_savefile, null, true);
        return new FileHolder(v);
    }

    public void bindItem(FileHolder holder, final int position) {
        final FileItem item = items.get(position);
        holder.pathText.setTextColor(textColor);
        holder.pathText.setTextSize(textSize);
        // Every row, folder or file, gets the same folder drawable.
        holder.icon.setImageResource(R.drawable.img_folder);
        // Only file rows set the path text; folder rows show backView instead.
        if (item.isFolder()) {
            holder.fileView.setVisibility(View.GONE);
            holder.backView.setVisibility(View.VISIBLE);
        } else {
            holder.backView.setVisibility(View.GONE);
            holder.fileView.setVisibility(View.VISIBLE);
            holder.pathText.setText(item.getName());
        }
        holder.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // new Handler() binds to the current thread's Looper, here the main thread that
                // runs click callbacks, so the listener runs there 300 ms later; the position is
                // the one captured at bind time.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        listener.onFilePathChanged(item.getFile(), position);
                    }
                }, 300);
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * The list is kept by reference and no notify call is made here, so the caller must notify the
     * adapter after replacing it.
     */
    public void setItems(List<FileItem> items) {
        this.items = items;
    }

    class FileHolder extends RecyclerView.ViewHolder {
        private View rootView;
        private ImageView icon;
        private TextView pathText;
        private View backView;
        private View fileView;

        public FileHolder(View itemView) {
            super(itemView);
            icon = (ImageView) itemView.findViewById(R.id.file_icon);
            pathText = (TextView) itemView.findViewById(R.id.file_path);
            backView = itemView.findViewById(R.id.back);
            fileView = itemView.findViewById(R.id.file);
            rootView = itemView.findViewById(R.id.root);
        }
    }

    public interface OnFilePathChangedListener {

        void onFilePathChanged(File file, int position);
    }

    private OnFilePathChangedListener listener;

    public void setOnFilePathChangedListener(OnFilePathChangedListener listener) {
        this.listener = listener;
    }

}
