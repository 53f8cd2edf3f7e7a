/*
 * A RecyclerView adapter for a strip of photo thumbnails whose first slot is an add-image button.
 * The constructor and setUris insert a null at index 0 of the given list, name one cache file per
 * slot and start loadTask on a new thread. loadTask writes a brightened crop of each photo to its
 * cache file, then posts back to set loaded, and only after that does getItemCount stop returning
 * 0. Binding prefers the cached bitmap over the raw URI. Taps report through BgSelectListener, a
 * second tap on the selected photo fires AdjustListener, and applyBlur overwrites one slot's cache
 * with a blurred version.
 */
package mobi.alriro.common.widget.newbgview;

import mobi.alriro.lib.download.EventLogger;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

import mobi.alriro.common.R;
import mobi.alriro.common.activity.SysConfig;
import mobi.alriro.common.application.FotoCollageApplication;
import mobi.alriro.common.utils.BitmapDecoder;
import mobi.alriro.common.view.CollageOperationView;
import mobi.alriro.lib.bitmap.BitmapUtils;
import mobi.alriro.lib.bitmap.BitmapUtils2;
import mobi.alriro.lib.storage.BitmapCache;
import mobi.alriro.lib.util.DensityUtils;
import mobi.alriro.newsticker.util.StickerNavigator;
import mobi.alriro.newsticker.instafilter.lib.filter.cpu.normal.FastBlurFilter;

public class BgThumbAdapter extends RecyclerView.Adapter<BgThumbAdapter.BgViewHolder> {
    private List<Uri> uris;
    private List<BgViewHolder> holders;
    private BgSelectListener clickListener;
    private AdjustListener adjustListener;
    /**
     * Adapter position of the highlighted photo, or -1 for none; it is never 0, because slot 0
     * never calls select.
     */
    private int selectedIndex = -1;
    private Context context;
    /**
     * Cache file names by adapter position. The constructor and setUris rebuild the array to the
     * list's size, and slot 0's name is never written.
     */
    private String[] blurCacheNames = new String[20];
    private CollageOperationView.CollageLoadingListener loadingListener;
    /**
     * Set only from the runnable loadTask posts. Until then the strip reports no items.
     */
    private boolean loaded = false;
    /**
     * Built without a Looper argument, so it posts to the thread that created the adapter, which
     * must have a Looper.
     */
    private  Handler handler=new Handler();
     private Uri firstUri=null;


    public void setAdjustListener(AdjustListener adjustListener) {
        this.adjustListener = adjustListener;
    }

    public interface BgSelectListener {
        void onSelect(Uri uri,int index);

        void onLoading(boolean b);
    }


    public interface AdjustListener {
        void onAdjust();
    }


    /**
     * Changes the caller's list, which comes back one longer with null at index 0. Example: three
     * photos become four slots, with cache names bg_image_blur_cache0.jpg to
     * bg_image_blur_cache3.jpg.
     */
    public BgThumbAdapter(Context context , List<Uri> uris , CollageOperationView.CollageLoadingListener loadingListener) {
        this.context = context;
        holders = new ArrayList<BgViewHolder>();
        this.uris = uris;

        // slot 0 is the "add image" item
        this.uris.add(0, null);

        blurCacheNames = new String[this.uris.size()];
        for (int i = 0; i < this.uris.size(); i++) {
            blurCacheNames[i] = "bg_image_blur_cache" + i + ".jpg";
        }

        setLoadingListener(loadingListener);
        new Thread(loadTask).start();
    }

    @Override
    public BgViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater view= (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View item =view.inflate(R.layout.view_bg_image_item, null);
        // Each item is size68 wide and fills the strip's height.
        item.setLayoutParams(new RecyclerView.LayoutParams(context.getResources().getDimensionPixelOffset(R.dimen.size68), RecyclerView.LayoutParams.MATCH_PARENT));
        BgViewHolder holder = new BgViewHolder(item);
        holders.add(holder);

        return holder;
    }

    int thumbSize = -1;

    @Override
    public void onBindViewHolder(BgViewHolder holder, final int position) {

        // Computed on the first bind as 60 dp in pixels. Glide loads every thumbnail at this size,
        // separate from the 100 or 160 px used for the cache files.
        if (thumbSize == -1) {
            thumbSize = DensityUtils.dip2px(context, 60f);
        }


        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Slot 0 reports (null, 0) straight away, so a select listener must be set before
                // it is tapped.
                if (position==0) {
                    clickListener.onSelect(null,position);

                }else {
                    if (clickListener!=null&&uris!=null) {
                        Uri uri=uris.get(position);
                        if (uri!=null) {
                            clickListener.onSelect(uri,position);
                        }
                    }
                    // Checked before select() updates selectedIndex, so the first tap only
                    // highlights a photo and a second tap on it opens the adjust panel.
                    if (position==selectedIndex){
                        if (adjustListener!=null){
                            adjustListener.onAdjust();
                        }
                    }

                    select(position);
                }
            }
        });


        if(position==0){
            StickerNavigator.addTouchEffect(holder.itemView);
            holder.layout.setVisibility(View.GONE);
            holder.addImage.setVisibility(View.VISIBLE);

            holder.label.setVisibility(View.INVISIBLE);

        }else {
            holder.label.setVisibility(View.VISIBLE);
            holder.layout.setVisibility(View.VISIBLE);
            holder.addImage.setVisibility(View.GONE);
            // Uses this slot's cached brightened or blurred file when it exists, re-encoded as PNG
            // bytes for Glide; otherwise it loads the photo URI directly.
            Bitmap bm = BitmapCache.loadBitmap(blurCacheNames[position]);
            if (bm != null) {
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                bm.compress(Bitmap.CompressFormat.PNG, 100, baos); // bm is the bitmap object
                byte[] thumbInfo = baos.toByteArray();

                Glide.with(context).load(thumbInfo).override(thumbSize, thumbSize).into(holder.image);

            } else {

                Glide.with(context).load(uris.get(position)).override(thumbSize, thumbSize).into(holder.image);

            }


            // The label is the slot number, so photos read 1, 2, 3 after the add-image slot.
            holder.label.setText(""+position);
            if (position == selectedIndex) {
                holder.maskImage.setVisibility(View.VISIBLE);

                Glide.with(context).load(Integer.valueOf(R.drawable.img_adjust_filter)).override(thumbSize, thumbSize).into(holder.maskImage);
                holder.label.setTextColor(Color.WHITE);
            } else {
                holder.maskImage.setVisibility(View.GONE);
                holder.label.setTextColor(Color.parseColor("#4dffffff"));
            }
        }


    }

    /**
     * Does nothing for the current selection; otherwise it redraws both the new and the previous
     * item.
     */
    private void select(int newSelect) {
        if (selectedIndex == newSelect) {
            return;
        }

        int old = selectedIndex;
        selectedIndex = newSelect;
        notifyItemChanged(newSelect);
        notifyItemChanged(old);
    }

    @Override
    public void onViewRecycled(BgViewHolder holder) {
        BitmapUtils2.recycleImageView(holder.image);
    }

    @Override
    public int getItemCount() {
        // Zero until loadTask's posted runnable sets loaded.
        if(!loaded||uris==null){
            return 0;
        }
        return uris.size();
    }


    public void setSelectListener(BgSelectListener bgSelectListener) {
        this.clickListener = bgSelectListener;
    }

    public void setLoadingListener(CollageOperationView.CollageLoadingListener loadingListener) {
        this.loadingListener = loadingListener;
    }




    /**
     * Runs on a worker thread. Each photo slot from 1 is decoded at 100 px on small screens or 160
     * px otherwise, center-cropped square, washed with white at alpha 100 of 255 and saved as that
     * slot's JPEG. A failing photo is printed and skipped. Then, on the handler's thread, it sets
     * loaded, ends loading and refreshes every item.
     */
    Runnable loadTask = new Runnable() {
        @Override
        public void run() {
          if (uris!=null) {
              if (loadingListener != null) {
                  loadingListener.startLoading();
              }
              int thumbSize = SysConfig.isMinScreen() ? 100 : 160;
              for (int i = 1; i < uris.size(); i++) {

                  try {

                      Bitmap bitmap = BitmapDecoder.decodeOrientedBitmap(context, uris.get(i), thumbSize);
                      Bitmap bm = BitmapUtils.cropCenter(bitmap, thumbSize, thumbSize);
                      if (bm != null && !bm.isRecycled()) {
                          Canvas canvas = new Canvas(bm);

                          canvas.drawColor(Color.argb(100, 255, 255, 255));
                      }
                      BitmapCache.saveAsJpeg(blurCacheNames[i], bm);
                  } catch (Exception e) {
                      e.printStackTrace();
                  }
              }
              handler.post(new Runnable() {
                  @Override
                  public void run() {
                      loaded = true;

                      if (loadingListener != null) {
                          loadingListener.endLoading();
                      }
                      try {
                          notifyDataSetChanged();
                      } catch (Exception e) {
                          e.printStackTrace();
                      }
                  }
              });

          }

        }
    };




/**
 * Like the constructor, it inserts null at index 0 of the passed list, sizes the cache names to it
 * and reloads thumbnails on a new thread. loaded stays true, so the new list shows at once, and
 * its slots refresh when the reload posts back.
 */
public void setUris(List<Uri> uris){
    this.uris=uris;

    uris.add(0, null);

    blurCacheNames = new String[uris.size()];
    for (int i = 0; i < uris.size(); i++) {
        blurCacheNames[i] = "bg_image_blur_cache" + i + ".jpg";
    }


    new Thread(loadTask).start();



}



   /**
    * Runs synchronously on the calling thread. The index is a photo's; its item, the URI read and
    * the cache file written are index+1, after the add-image slot.
    */
   public void applyBlur(int index){
       clickListener.onLoading(true);
       int thumbSize = SysConfig.isMinScreen() ? 100 : 160;
       Bitmap bitmap = BitmapDecoder.decodeOrientedBitmap(context, uris.get(index+1), thumbSize);
       Bitmap bm = BitmapUtils.cropCenter(bitmap, thumbSize, thumbSize);
       if (bitmap != null && !bitmap.isRecycled()) {
           bitmap=null;
       }

       Bitmap ret = null;
       try {
           // Blur radius is 11; a thrown exception leaves ret null.
           ret = FastBlurFilter.blur(bm, 11, true);
       } catch (Exception e) {
           e.printStackTrace();
       }
       if (ret != null && !ret.isRecycled()) {
           Canvas canvas = new Canvas(ret);
           // A lighter wash than loadTask uses: alpha 255/5 = 51 instead of 100.
           canvas.drawColor(Color.argb(255 / 5, 255, 255, 255));
       }



        BitmapCache.saveAsJpeg(blurCacheNames[index+1], ret);

       notifyItemChanged(index+1);
       clickListener.onLoading(false);
      EventLogger.log(Integer.valueOf(index));


}

/**
 * Drops the highlight and redraws only the item that had it.
 */
public void clearSelection(){
        int old = selectedIndex;
        selectedIndex = -1;
        notifyItemChanged(old);
}



    /**
     * One strip cell: the thumbnail, the adjust mask over the selected photo, its number label,
     * and the add-image view that replaces layout in slot 0.
     */
    public class BgViewHolder extends RecyclerView.ViewHolder {
        private ImageView image;
        private ImageView maskImage;
        private TextView label;
        private View addImage;
        private View layout;


        public BgViewHolder(View itemView) {
            super(itemView);
            image = (ImageView) itemView.findViewById(R.id.bg_icon_image);
            maskImage = (ImageView) itemView.findViewById(R.id.bg_icon_image_mask);


            label = (TextView) itemView.findViewById(R.id.bg_itme_name);

            label.setTypeface(FotoCollageApplication.mainTypeface);
            layout = itemView.findViewById(R.id.bg_item_layout);
            addImage = itemView.findViewById(R.id.bg_item_add_image);
            maskImage.setBackgroundResource(0);
        }
    }
}
