/*
 * Binds a list of BannerBean rows to fixed-size banner images in a RecyclerView. A row whose file
 * already exists at ResourceDownloader.getFontPath(icon) is shown at once from external storage;
 * otherwise ResourceDownloader first downloads it from getOnline(). A row's click handler is set
 * only when Glide or the downloader reports success or failure: clickItem picks state 0 (a network
 * toast), 1 or 2, and states 1 and 2 start a font activity for a result. Bound holders are kept so
 * ondestory can recycle their images, clear Glide's memory cache and drop the list. The context
 * must be an Activity, since both the download callback and the click handlers cast it to one.
 */
package mobi.alriro.common.shop;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import mobi.alriro.common.R;
import mobi.alriro.common.application.FotoCollageApplication;
import mobi.alriro.common.utils.AdListener2;
import mobi.alriro.lib.bitmap.BitmapUtils2;
import mobi.alriro.lib.download.DownloadListener;
import mobi.alriro.lib.download.EventLogger;
import mobi.alriro.lib.download.ResourceDownloader;
import mobi.alriro.newsticker.activity.adapter.BannerBean;
import mobi.alriro.newsticker.util.StickerNavigator;

public class HomerecFontAdapter extends RecyclerView.Adapter<HomerecFontAdapter.ViewHoler> {
    /**
     * Used for inflation, resources, Glide and preferences, and cast to Activity when a download
     * finishes and when a row is clicked.
     */
    private Context context;
    private List<BannerBean> items;
    /**
     * Passed unchanged as the "isFinish" extra to every activity launched from a row; it stays
     * false with the two-argument constructor.
     */
    private boolean isFinish;
    /**
     * Built lazily on the first bind because it needs the context's resources, then shared by
     * every Glide load so all banners get the same rounded corners.
     */
    private RequestOptions options;
    private AdListener2 click;
    private boolean isCollageMaker = false;
    private ViewHoler holers[];

    /**
     * Pixels per layout unit; every banner is 320 units wide and 70 or 128 high, so with size 3.0
     * a "banner_small" row is 960 x 210 pixels.
     */
    float size = FotoCollageApplication.size1Px;
    private onItemClickListener onItemDownload;


    /**
     * holers is sized from the list passed here, and stays null when that list is null.
     */
    public HomerecFontAdapter(Context context, List<BannerBean> items) {
        this.items = items;
        this.context = context;
        if (this.items != null) {
            holers = new ViewHoler[this.items.size()];
        }

    }
    /**
     * Same as the two-argument constructor, and also stores the flag forwarded to launched
     * activities.
     */
    public HomerecFontAdapter(Context context, List<BannerBean> items,boolean isFinish) {
        this.items = items;
        this.context = context;
        this.isFinish=isFinish;
        if (this.items != null) {
            holers = new ViewHoler[this.items.size()];
        }

    }


    /**
     * Replaces the list without calling notifyDataSetChanged and without resizing holers, so the
     * caller decides when the view refreshes.
     */
    public void setDate(List<BannerBean> bean) {
        items = bean;
    }

    public void setClick(AdListener2 click) {
        this.click = click;
    }


    /**
     * Replaces the list and redraws every row; holers keeps the length it was given in the
     * constructor.
     */
    public void updateAll(ArrayList<BannerBean> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    public void setOnItemDownload(onItemClickListener onItemDownload) {
        this.onItemDownload = onItemDownload;
    }


    @Override
    public ViewHoler onCreateViewHolder(ViewGroup parent, int viewType) {
        View inflate = LayoutInflater.from(context).inflate(R.layout.homerec_font_item, parent, false);
        return new ViewHoler(inflate);
    }

    /**
     * Collapses the view to zero size as well as hiding it; the cast requires the view's layout
     * params to be RecyclerView.LayoutParams, or a ClassCastException is thrown.
     */
    public void setVisibility(View imageView) {
        RecyclerView.LayoutParams ll = (RecyclerView.LayoutParams) imageView.getLayoutParams();
        imageView.setVisibility(View.GONE);
        ll.height = 0;
        ll.width = 0;
        imageView.setLayoutParams(ll);
    }

    @Override
    public void onBindViewHolder(final HomerecFontAdapter.ViewHoler holder, final int position) {
        if (holder == null){
            return;
        }
        // A recycled holder still shows the previous row's image and click target until a Glide or
        // download callback runs, so both are cleared first; a row whose callback never fires
        // stays unclickable.
        holder.imageView.setImageDrawable(null);
        holder.itemView.setOnClickListener(null);
        final BannerBean bean = items.get(position);
        String group=bean.getGroup();
        if (options == null) {
            int size4 = (int) context.getResources().getDimension(R.dimen.size4);
            options = RequestOptions.bitmapTransform(new RoundedCorners(size4));
        }
        int height;
        // getType() must not be null. "banner_small" rows are 70 units high and all other types
        // are 128 units high.
        if(bean.getType().equals("banner_small")){

          height= (int) (70 * size);
        }else{
            height= (int) (128 * size);
        }
        ViewGroup.LayoutParams layoutParams = holder.imageView.getLayoutParams();
        // The width is the same for every type, so only the height tells the two banner kinds
        // apart.
        layoutParams.width = (int) (320 * size);
        layoutParams.height = height;
        holder.imageView.setLayoutParams(layoutParams);

        // Only the existence check uses getFontPath(icon); the image itself is loaded from the
        // external-storage root joined with getSave().
        if (new File(ResourceDownloader.getFontPath(bean.getIcon())).exists()) {

                holder.icon.setImageResource(R.drawable.complete);
                holder.price.setText(R.string.downloaded);
                // The override size matches the view size set above, and getRes() supplies both
                // the placeholder and the error image.
                Glide.with(context).load(Environment.getExternalStorageDirectory().getPath() + bean.getSave()).apply(options).override((int) (size * 320), height).placeholder(getRes()).error(getRes()).centerCrop().dontAnimate().listener(new RequestListener<Drawable>() {
                    // Returning false lets Glide still put its error image into the view; the row
                    // loses its text strip and only shows the network toast when clicked.
                    public boolean onLoadFailed(GlideException e, Object o, Target<Drawable> target, boolean b) {
                        holder.rlText.setVisibility(View.GONE);
                        clickItem(0, holder.itemView, bean, position);
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object o, Target<Drawable> target, DataSource dataSource, boolean b) {
                        holder.rlText.setVisibility(View.VISIBLE);
                        if (bean.getType().equals("banner_small")) {
                            holder.icon.setVisibility(View.VISIBLE);
                            clickItem(1, holder.itemView, bean, position);
                        } else {
                            holder.icon.setVisibility(View.GONE);
                            holder.price.setText(R.string.ad_messenge_top);
                            clickItem(2, holder.itemView, bean, position);
                        }

                        return false;
                    }
                }).into(holder.imageView);
            holder.imageView.setBackground(null);

        } else {
            // Picks the same logo that getRes() returns, shown while the banner file is missing.
            if (beshield.github.com.base_libs.Utils.BaseConfig.appName.equals("CollageMaker")){
                holder.imageView.setImageResource(R.drawable.home_logo_collage);
            }else {
                holder.imageView.setImageResource(R.drawable.banner_logo);
            }
            // With neither download source enabled, no download is tried and the row is marked as
            // offline at once.
            if (!ResourceDownloader.useGoogleSource && !ResourceDownloader.useQiniuSource){
                holder.rlText.setVisibility(View.GONE);
                clickItem(0, holder.itemView, bean, position);
            }else {
                try {
                    // The file is written to storageRoot + getSave(), and onDownloaded later reads
                    // it from the external-storage root joined with the same getSave().
                    ResourceDownloader.createInstance(context).setListener(new DownloadListener() {

                        @Override
                        public void onDownloadFailure() {

                        }

                        @Override
                        public void onDownloaded() {
                            // Glide rejects loads started for a destroyed Activity, so the load is
                            // skipped once the screen is finishing or gone.
                            if (((Activity) context).isDestroyed()||((Activity)context).isFinishing()){
                                return;
                            }
                            // Skipping Glide's disk cache makes it decode the file just written
                            // rather than reuse a cached copy.
                            Glide.with(context).load(Environment.getExternalStorageDirectory().getPath() + bean.getSave()).apply(options).diskCacheStrategy(DiskCacheStrategy.NONE).override((int) (size * 320), height).placeholder(R.drawable.banner_logo).error(R.drawable.banner_logo).dontAnimate().listener(new RequestListener<Drawable>() {
                                public boolean onLoadFailed(GlideException e, Object o, Target<Drawable> target, boolean b) {
                                    holder.rlText.setVisibility(View.GONE);
                                    clickItem(0, holder.itemView, bean, position);
                                    return false;
                                }

                                @Override
                                public boolean onResourceReady(Drawable resource, Object o, Target<Drawable> target, DataSource dataSource, boolean b) {
                                    holder.rlText.setVisibility(View.VISIBLE);
                                    if (bean.getType().equals("banner_small")) {
                                        holder.icon.setVisibility(View.VISIBLE);
                                        // Unlike an already-present file, a freshly downloaded
                                        // small banner shows the "down" icon and the same label as
                                        // large banners.
                                        holder.icon.setImageResource(R.drawable.down);
                                        holder.price.setText(R.string.ad_messenge_top);
                                        clickItem(1, holder.itemView, bean, position);
                                    } else {
                                        holder.icon.setVisibility(View.GONE);
                                        holder.price.setText(R.string.ad_messenge_top);
                                        clickItem(2, holder.itemView, bean, position);
                                    }
                                    return false;
                                }
                            }).into(holder.imageView);
                        }

                        @Override
                        public void onDownloadError() {
                            holder.rlText.setVisibility(View.GONE);
                            clickItem(0, holder.itemView, bean, position);
                        }

                        @Override
                        public void onDownloadProgress(int max, int progress) {

                        }
                    }).downloadToFile(bean.getOnline(), new File(ResourceDownloader.storageRoot + bean.getSave()));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }


        }
        // Holders are kept by position so that ondestory can recycle their images. The array
        // length is fixed in the constructor from the first list's size; later rows are not kept.
        if (holers != null && position < holers.length) {
            holers[position] = holder;
        }
    }

    /**
     * Returns the collage logo only when the app name is "CollageMaker", and the generic banner
     * logo otherwise.
     */
    private int getRes() {
        if (beshield.github.com.base_libs.Utils.BaseConfig.appName.equals("CollageMaker")){
            return R.drawable.home_logo_collage;
        }
        return R.drawable.banner_logo;
    }

    /**
     * Sets the row's click behaviour from state: 0 shows a network toast, 1 always opens
     * FontBannerActivity, and 2 opens FontItemActivity for the "font" group and FontBannerActivity
     * for any other group. Every launch passes the bean as "list" together with "position" and
     * "isFinish", and uses request code 1003, so the calling Activity gets the result in
     * onActivityResult.
     */
    private void clickItem(final int state, View parent, final BannerBean bean, final int position) {
        switch (state) {
            case 0:
                StickerNavigator.addTouchEffect(parent);
                parent.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Toast.makeText(context, R.string.check_net, Toast.LENGTH_SHORT).show();
                    }
                });
                break;

            case 1:
                StickerNavigator.addTouchEffect(parent);
                // Both branches start the same activity, so in state 1 the group does not change
                // the destination.
                if (bean.getGroup().equals("font"))
                    parent.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(context, FontBannerActivity.class);
                            intent.putExtra("list", bean).putExtra("position", position);
                            intent.putExtra("isFinish",isFinish);
                            ((Activity) context).startActivityForResult(intent, 1003);
                            // Logging runs after the activity has been started, and its exceptions
                            // are caught so an analytics failure never breaks the click.
                            try {
                                EventLogger.log("Shop - click "+bean.getIcon());
                                Answers.getInstance().logCustom(new CustomEvent("Shop")
                                        .putCustomAttribute("home", bean.getIcon()));
                            }catch (Exception e){
                                e.printStackTrace();
                            }

                        }
                    });
                else
                    parent.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(context, FontBannerActivity.class);
                            intent.putExtra("list", bean).putExtra("position", position);
                            intent.putExtra("isFinish",isFinish);
                            ((Activity) context).startActivityForResult(intent, 1003);
                            try {
                                EventLogger.log("Shop - click "+bean.getIcon());
                                Answers.getInstance().logCustom(new CustomEvent("Shop")
                                        .putCustomAttribute("home", bean.getIcon()));
                            }catch (Exception e){
                                e.printStackTrace();
                            }

                        }
                    });
                break;
            case 2:
                StickerNavigator.addTouchEffect(parent);
                // getGroup() must not be null here, or the equals call throws.
                if (bean.getGroup().equals("font"))
                    parent.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(context, FontItemActivity.class);
                            intent.putExtra("list", bean).putExtra("position", position);
                            intent.putExtra("isFinish",isFinish);
                            ((Activity) context).startActivityForResult(intent, 1003);
                            try {
                                EventLogger.log("Shop - click "+bean.getIcon());
                                Answers.getInstance().logCustom(new CustomEvent("Shop")
                                        .putCustomAttribute("home", bean.getIcon()));
                            }catch (Exception e){
                                e.printStackTrace();
                            }

                        }
                    });
                else
                    parent.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(context, FontBannerActivity.class);
                            intent.putExtra("list", bean).putExtra("position", position);
                            intent.putExtra("isFinish",isFinish);
                            ((Activity) context).startActivityForResult(intent, 1003);
                            try {
                                EventLogger.log("Shop - click "+bean.getIcon());
                                Answers.getInstance().logCustom(new CustomEvent("Shop")
                                        .putCustomAttribute("home", bean.getIcon()));
                            }catch (Exception e){
                                e.printStackTrace();
                            }

                        }
                    });


                break;
        }
    }
    /**
     * Reads the boolean stored under the key whom, in a preference file also named whom; it is
     * true when nothing has been saved.
     */
    private boolean isShowAd(String whom) {
        SharedPreferences sp = context.getSharedPreferences(whom, Activity.MODE_PRIVATE);
        return sp.getBoolean(whom, true);
    }

    /**
     * Uses the single "bgadshow" preference file and lowercases the key, so "Neon" and "neon" read
     * the same entry; the default is true.
     */
    private boolean isBgShowAd(String whom){
        SharedPreferences sp = context.getSharedPreferences("bgadshow", Activity.MODE_PRIVATE);
        return sp.getBoolean(whom.toLowerCase(), true);
    }


    @Override
    public int getItemCount() {
        if (items == null) {
            return 0;
        }
        return items.size();
    }

    /**
     * Recycles the images of every holder kept in holers, then clears Glide's memory cache, which
     * Glide requires to run on the main thread. It also drops the list and listener, so the
     * adapter shows no rows afterwards unless updateAll supplies a new list.
     */
    public void ondestory() {

        if (holers != null) {
            for (int i = 0; i < holers.length; i++) {
                ViewHoler holer = holers[i];
                if (holer != null) {
                    BitmapUtils2.recycleImageView(holer.icon);
                    BitmapUtils2.recycleImageView(holer.imageView);
                }
            }
        }
        Glide.get(context).clearMemory();
        items = null;
        onItemDownload = null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Registered through setOnItemDownload and released in ondestory.
     */
    public interface onItemClickListener {
        void onItemDownload();
    }

    /**
     * Looks up the row's views once and gives the label the app's main typeface.
     */
    public class ViewHoler extends RecyclerView.ViewHolder {

        ImageView imageView;
        TextView price;
        View rl;
        View rlIcon;
        View rlText;
        ImageView icon;

        public ViewHoler(View itemView) {
            super(itemView);
            imageView = (ImageView) itemView.findViewById(R.id.showimg);
            icon = (ImageView) itemView.findViewById(R.id.icon);
            rlIcon = itemView.findViewById(R.id.rl_icon);
            price = (TextView) itemView.findViewById(R.id.price);
            rlText = itemView.findViewById(R.id.rl_text);
            rl = itemView.findViewById(R.id.rl);
            price.setTypeface(FotoCollageApplication.mainTypeface);
            // With fixedTextWidth set, the text strip is 100 units times the screen density wide,
            // for example 200 pixels at density 2.0; its layout params must be
            // RelativeLayout.LayoutParams.
            if (beshield.github.com.base_libs.Utils.BaseConfig.fixedTextWidth) {
                RelativeLayout.LayoutParams layoutParams1 = (RelativeLayout.LayoutParams) rlText.getLayoutParams();
                layoutParams1.width = (int) (100 * beshield.github.com.base_libs.Utils.BaseConfig.density);
                rlText.setLayoutParams(layoutParams1);
            }
        }
    }

}
