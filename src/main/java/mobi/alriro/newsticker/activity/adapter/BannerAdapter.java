/*
 * Shows shop banners whose images are stored under external storage, downloading any that are
 * missing. Each bind looks for the file at the storage root plus the bean's save path. An existing
 * file is decoded at once; otherwise a ResourceDownloader fetches the online address into that
 * file and decodes it when done. Each decoded image resizes its ImageView to the screen width
 * minus a margin and keeps the image's aspect ratio. A shared count of loads goes to the listener
 * with the total after every load, and holders are remembered per position so ondestory can
 * recycle their images.
 */
package mobi.alriro.newsticker.activity.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Environment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.util.List;

import mobi.alriro.lib.bitmap.BitmapUtils2;
import mobi.alriro.lib.download.DownloadListener;
import mobi.alriro.lib.download.ResourceDownloader;
import mobi.alriro.newsticker.R;
import mobi.alriro.newsticker.activity.StickerNewFragment;

public class BannerAdapter extends RecyclerView.Adapter<BannerAdapter.ViewHoler> {
private List<BannerBean> items ;
    private final int widthPixels;
    /**
     * Receives the total banner count and the loads so far; both load paths call it without a null
     * check, so set it before binding.
     */
    private onItemClickListener onItemDownload;
    public void setOnItemDownload(onItemClickListener onItemDownload) {
        this.onItemDownload = onItemDownload;
    }

    public BannerAdapter(Context context, List<BannerBean> items ){
        this.items=items;
        this.context=context;
        // Screen width in pixels, read once and used as the base for every banner's width.
        widthPixels = context.getResources().getDisplayMetrics().widthPixels;

        // One slot per banner, sized at construction; the list must not grow afterwards, or
        // holers[position] goes out of bounds.
        holers=new ViewHoler[this.items.size()];
    }
    private Context context;
    @Override
    public ViewHoler onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(context).inflate(R.layout.shopbannerrec_item, viewGroup, false);
        return new ViewHoler(view);
    }
/**
 * Counts completed loads across all binds, including each new bind of the same position.
 */
private int index;
    @Override
    public void onBindViewHolder(final ViewHoler holder, final int position) {
       final BannerBean bean = items.get(position);
        File file = new File(Environment.getExternalStorageDirectory().getPath() + bean.getSave());
        if(file.exists()) {
            index++;
            Bitmap bitmap=getBitmap(holder.imageView,position,bean.getSave());
            holder.imageView.setImageBitmap(bitmap);
            // Color.parseColor accepts strings such as "#RRGGBB".
            if (!TextUtils.isEmpty(bean.getColor()))
                holder.imageView.setBackgroundColor(Color.parseColor(bean.getColor()));
            onItemDownload.onItemDownload(items.size(),index);


        }
        else {

            ResourceDownloader downloader = ResourceDownloader.createInstance(context);
            downloader.setListener(new DownloadListener() {
                @Override
                public void onDownloaded() {
                    index++;
                    // The count moves before this check, so a load that finishes after the
                    // Activity is gone still counts but is not shown.
                    if (((Activity)context).isDestroyed() || ((Activity)context).isFinishing()) {
                        return;
                    }
                    // The holder may have been reused for another row during the download; the
                    // image is set only if it still shows this position.
                    if (holder.getAdapterPosition() == position) {
                        Bitmap bitmap = getBitmap(holder.imageView,position,bean.getSave());
                        holder.imageView.setImageBitmap(bitmap);
                        if (!TextUtils.isEmpty(bean.getColor()))
                            holder.imageView.setBackgroundColor(Color.parseColor(bean.getColor()));
                    }
                    onItemDownload.onItemDownload(items.size(),index);


                }

                @Override
                public void onDownloadProgress(int progress, int fileSize) {
                }

                @Override
                public void onDownloadFailure() {

                }

                @Override
                public void onDownloadError() {

                }
            }).downloadToFile(bean.getOnline(), file);
        }

       // Kept so ondestory can recycle this row's bitmap.
       holers[position]=holder;
    }
    private Bitmap getBitmap(ImageView view,int position ,String uesImgPath) {
        BitmapFactory.Options opts = new BitmapFactory.Options();

        // RGB_565 stores 2 bytes per pixel instead of 4 for ARGB_8888.
        opts.inPreferredConfig=Bitmap.Config.RGB_565;
        // Only the first banner, and only when the memory class is at least 128 MB, decodes at full size;
        // all others decode at half width and height.
        if (position != 0 ||StickerNewFragment. memoryClass < 128) {
            // A sample size of 2 halves each side: a 1080x540 file decodes to 540x270, a quarter
            // of the pixels.
            opts.inSampleSize = 2;

            opts.inPurgeable = true;
            opts.inInputShareable = true;
        }
        // Uses the same storage root plus relative path as the existence check in
        // onBindViewHolder.
        Bitmap bitmap = BitmapFactory.decodeFile(Environment.getExternalStorageDirectory().getPath()+uesImgPath, opts);

        if (bitmap == null) {
            return null;
        }
        int bmpWidth = bitmap.getWidth();
        int bmpHeight = bitmap.getHeight();
        ViewGroup.LayoutParams params = view.getLayoutParams();

        int size40 = (int) context.getResources().getDimension(R.dimen.size40);
        // If size40 resolves to 120 px on a 1080 px screen, the banner is 960 px wide.
        params.width = widthPixels - size40;
        // Height keeps the bitmap's ratio: a 540x270 bitmap at 960 px width gives 480 px.
        params.height = (int) (params.width * (bmpHeight / (double) bmpWidth));
        if (params != null) {
            view.setLayoutParams(params);
        }

        return bitmap;

    }
    @Override
    public int getItemCount() {
        return items.size();
    }
    private ViewHoler[] holers;
    /**
     * Recycles the bitmap of each remembered holder through BitmapUtils2; call it when the screen
     * is torn down.
     */
    public void ondestory(){
        for (int i = 0; i < holers.length; i++) {
            if (holers[i] != null) {
                BitmapUtils2.recycleImageView(holers[i].imageView);
            }
        }
    }
    @Override
    public long getItemId(int position) {
        // Ids equal positions, which matches the fixed list given at construction.
        return position;
    }

    class ViewHoler extends RecyclerView.ViewHolder {
        ImageView imageView;
        public ViewHoler(View itemView) {
            super(itemView);
            imageView=(ImageView)itemView.findViewById(R.id.iv);
        }
    }
    public interface onItemClickListener{
        void onItemDownload(int num,int download);
    }
}
