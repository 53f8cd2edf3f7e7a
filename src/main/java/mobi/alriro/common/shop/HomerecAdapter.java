/*
 * Shows shop banners in a RecyclerView, one row per BannerBean. Binding a row first resolves the
 * bean's group and icon into product data: the "sub" group is a fixed subscription promo,
 * "sticker" uses AssetGroup, "makeup" uses FrameAssetGroup, and any other group uses
 * BackgroundType. From that data the row gets a price, ad-lock, download or downloaded label. The
 * banner image is loaded with Glide from external storage, or downloaded first when missing. The
 * row's click target is wired only after the load outcome is known. Bound holders are kept in an
 * array so that ondestory can recycle their bitmaps and clear Glide's memory cache once the host
 * is done.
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
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import beshield.github.com.base_libs.Utils.BaseConfig;
import beshield.github.com.base_libs.Utils.PreferenceUtil;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import mobi.alriro.common.R;
import mobi.alriro.common.application.FotoCollageApplication;
import mobi.alriro.common.utils.AdListener2;
import mobi.alriro.common.widget.newbgview.BackgroundType;
import mobi.alriro.common.widget.newbgview.BgBannerActivity;
import mobi.alriro.lib.bitmap.BitmapUtils2;
import mobi.alriro.lib.download.DownloadListener;
import mobi.alriro.lib.download.EventLogger;
import mobi.alriro.lib.download.ResourceDownloader;
import mobi.alriro.newsticker.activity.BannerActivity;
import mobi.alriro.newsticker.activity.BrushBannerActivity;
import mobi.alriro.newsticker.activity.adapter.BannerBean;
import mobi.alriro.newsticker.bill.StickerBuyHelp;
import mobi.alriro.newsticker.bill.SubHelp;
import mobi.alriro.newsticker.resource.AssetGroup;
import mobi.alriro.newsticker.resource.FrameAssetGroup;
import mobi.alriro.newsticker.util.StickerNavigator;

public class HomerecAdapter extends RecyclerView.Adapter<HomerecAdapter.ViewHoler>{
    private Context context;
    private AdListener2 click;
    private List<BannerBean> items;
   /**
    * Called only when a "sub" row is tapped, with no null check, so it must be set before such a
    * row can be clicked; ondestory sets it back to null.
    */
   private onItemClickListener onItemDownload;
    /**
     * Built lazily on the first bind from the R.dimen.size4 corner radius, then shared by every
     * row's Glide request.
     */
    private RequestOptions options;
    /**
     * Indexed by adapter position and sized only from the list given to a constructor; lists
     * passed later to setDate or updateAll do not resize it, so positions past its length are
     * never recorded.
     */
    private HomerecAdapter.ViewHoler[] holers;
    /**
     * Read in onCreateViewHolder, so it only affects holders created after setCollage is called.
     */
    private boolean isCollageMaker=false;
    private boolean isFinish;
    /**
     * Scale factor for the 320 by 128 Glide override; for example, a value of 2.0 decodes banners
     * at 640 by 256 pixels.
     */
    float size= FotoCollageApplication.size1Px;
    public HomerecAdapter(Context context, List<BannerBean> items) {

        this.items = items;
        this.context=context;
        if(items!=null){
            holers=new HomerecAdapter.ViewHoler[items.size()];
        }
    }
    /**
     * isFinish is passed unchanged as the "isFinish" extra to every banner detail activity this
     * adapter starts.
     */
    public HomerecAdapter(Context context, List<BannerBean> items,boolean isFinish) {

        this.items = items;
        this.context=context;
        this.isFinish=isFinish;

        if(items!=null){
            holers=new HomerecAdapter.ViewHoler[items.size()];
        }
    }
    /**
     * Replaces the list without notifying the RecyclerView, so the caller must trigger a refresh
     * itself.
     */
    public void setDate(List<BannerBean> items){
        this.items=items;
    }

    public void setClick(AdListener2 click) {
        this.click = click;
    }

    public void updateAll(ArrayList<BannerBean> items) {
        this.items = items;
        notifyDataSetChanged();
    }
    public void setCollage(boolean collage){
        isCollageMaker=collage;
    }

    public void setOnItemDownload(onItemClickListener onItemDownload) {
        this.onItemDownload = onItemDownload;
    }

    @NonNull
    @Override
    public ViewHoler onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
      View  view;
        if(isCollageMaker){
            view = LayoutInflater.from(context).inflate(R.layout.homerec_item2, parent, false);
        }else{
            view = LayoutInflater.from(context).inflate(R.layout.homerec_item, parent, false);
        }
        return new HomerecAdapter.ViewHoler(view);
    }
    /**
     * Collapses an item view by hiding it and zeroing its width and height. The cast means the
     * view must carry RecyclerView.LayoutParams, which is the case for views that are attached as
     * items.
     */
    public void  setVisibility(View view){
        RecyclerView.LayoutParams layoutParams= (RecyclerView.LayoutParams) view.getLayoutParams();
        view.setVisibility(View.GONE);
        layoutParams.height=0;
        layoutParams.width=0;
        view.setLayoutParams(layoutParams);
    }

    public class ViewHoler extends RecyclerView.ViewHolder {
        ImageView imageView;
        ImageView icon,banner_icon;
        LinearLayout rlIcon;
        RelativeLayout rlAd,rlText;
        TextView price;
        TextView name;

        /**
         * Both layouts that onCreateViewHolder can inflate are expected to provide every id looked
         * up here, because name, price and rlText are dereferenced right away.
         */
        public ViewHoler(View itemView) {
            super(itemView);
            imageView=itemView.findViewById(R.id.showimg);
            icon=itemView.findViewById(R.id.icon);
            rlIcon=itemView.findViewById(R.id.rl_icon);
            price=itemView.findViewById(R.id.price);
            name=itemView.findViewById(R.id.name);
            rlText=itemView.findViewById(R.id.rl_text);
            rlAd=itemView.findViewById(R.id.rl_ad);
            banner_icon=itemView.findViewById(R.id.banner_icon);

            name.setTypeface(FotoCollageApplication.mainTypeface);
            price.setTypeface(FotoCollageApplication.mainTypeface);

            // The text block gets a fixed width of 100 density units; at a density of 3 that is
            // 300 pixels.
            if(BaseConfig.fixedTextWidth) {
                RelativeLayout.LayoutParams rlParams = (RelativeLayout.LayoutParams) rlText.getLayoutParams();
                rlParams.width = (int) (BaseConfig.density * 100);
                rlText.setLayoutParams(rlParams);
            }
        }
    }



    @Override
    public void onBindViewHolder(final @NonNull HomerecAdapter.ViewHoler holder, final int position) {
      if(holder==null){
          return;
      }
        // Holders are recycled, so the old image and click handler are cleared first. This keeps a
        // previous bean's banner or action from showing until this bean's load finishes.
        holder.imageView.setImageDrawable(null);
        holder.itemView.setOnClickListener(null);
        final BannerBean bean = items.get(position);
        String group=bean.getGroup();
        String mBuyid;
        String  mName;
        String  mPrice;
        boolean mOnline;
        String  mFileName;
        if(options==null){
            float size = context.getResources().getDimension(R.dimen.size4);
            options = RequestOptions.bitmapTransform(new RoundedCorners((int) size));
        }

        // The subscription row uses a static drawable and hides the text block. Its click goes to
        // onItemDownload, and it returns before any product lookup or download logic runs.
        if("sub".equals(group)){
            holder.banner_icon.setVisibility(View.GONE);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onItemDownload.onItemDownload();
                }
            });
            holder.icon.setVisibility(View.GONE);
            Glide.with(context).load(getSubImage()).apply(options)
                    .override((int) (320 * size),(int) (128 * size)).centerCrop().dontAnimate()
                    .into(holder.imageView);
            holder.rlText.setVisibility(View.GONE);
            if(BaseConfig.appName.equals("CollageMaker")){
                holder.name.setText("YouCollage Pro");
            }else {
                holder.name.setText(BaseConfig.appName + " Pro");
            }
            return;
        }else {
            holder.banner_icon.setVisibility(View.VISIBLE);
        }
        // The icon string is upper-cased and used as an enum constant name; for example, icon
        // "abc" looks up the constant ABC. An unknown name throws IllegalArgumentException, and a
        // null icon throws NullPointerException.
        try {
            if (bean.getGroup().equals("sticker")) {
                AssetGroup assetGroup2 = AssetGroup.valueOf(bean.getIcon().toUpperCase());
                mBuyid = assetGroup2.getProductId();
                mName = assetGroup2.name();
                mPrice = assetGroup2.getPrice();
                mOnline = assetGroup2.isOnline();
                mFileName = assetGroup2.getFolder();
                holder.banner_icon.setImageResource(R.drawable.home_sticker);
            } else if(bean.getGroup().equals("makeup")) {
                FrameAssetGroup assetGroup2 = FrameAssetGroup.valueOf(bean.getIcon().toUpperCase());
                mBuyid = assetGroup2.getProductId();
                mName = assetGroup2.name();
                mPrice = assetGroup2.getPrice();
                mOnline = assetGroup2.isOnline();
                mFileName=null;
                holder.banner_icon.setImageResource(R.drawable.home_brushsticker);
            }else {
                BackgroundType type = BackgroundType.valueOf(bean.getIcon().toUpperCase());
                mBuyid = type.getBuyId();
                mName = type.name();
                mPrice = type.getPrice();
                mOnline = type.isOnline();
                mFileName = type.getLocalPath();
                holder.banner_icon.setImageResource(R.drawable.home_bg);

            }
        }catch (Exception e ){
            // Any lookup failure falls back to a default constant for the same group, so the row
            // still binds with generic product data instead of crashing.
            e.printStackTrace();
            if (bean.getGroup().equals("sticker")) {
                AssetGroup assetGroup2 = AssetGroup.DEFAULT;
                mBuyid = assetGroup2.getProductId();
                mName = assetGroup2.name();
                mPrice = assetGroup2.getPrice();
                mOnline = assetGroup2.isOnline();
                mFileName = assetGroup2.getFolder();
                holder.banner_icon.setImageResource(R.drawable.home_sticker);
            } else  if(bean.getGroup().equals("makeup")){
                FrameAssetGroup assetGroup2 = FrameAssetGroup.DEFAULT;
                mBuyid = assetGroup2.getProductId();
                mName = assetGroup2.name();
                mPrice = assetGroup2.getPrice();
                mOnline = assetGroup2.isOnline();
                mFileName=null;
                holder.banner_icon.setImageResource(R.drawable.home_brushsticker);
            }else {
                BackgroundType type = BackgroundType.YELLOW;
                mBuyid = type.getBuyId();
                mName = type.name();
                mPrice = type.getPrice();
                mOnline = type.isOnline();
                mFileName = type.getLocalPath();
                holder.banner_icon.setImageResource(R.drawable.home_bg);

            }
        }

        // Marks the row as paid only when the bean is a purchasable item, its product is online
        // and StickerBuyHelp.getshow reports true for the product id.
        boolean isSuc = false;
        if (bean.isBuy()
                 && mOnline && StickerBuyHelp.getshow(context,mBuyid)) {
            isSuc=true;
        }

        // An ad lock needs three things: the bean is an ad item, the per-item flag still allows
        // ads (it defaults to true), and ad removal has not been bought. Backgrounds read their
        // flag from a different preference store than stickers and makeup.
        boolean isAd=false;
        if (bean.getGroup().equals("sticker")) {
            if (bean.isAd() && isShowAd(mName)&& !PreferenceUtil.getBoolean(context, PreferenceUtil.Keys.AD_REMOVED,false)) {
                isAd=true;
            }
        } else if(bean.getGroup().equals("makeup")){
            if (bean.isAd() && isShowAd(mName)&& !PreferenceUtil.getBoolean(context, PreferenceUtil.Keys.AD_REMOVED,false)) {
                isAd=true;
            }

        }else {
            if (bean.isAd() && (isBgShowAd(mName))&& !PreferenceUtil.getBoolean(context, PreferenceUtil.Keys.AD_REMOVED,false)) {
                isAd=true;
            }

        }
        // The label has a priority order: price first, then ad lock, then download state.
        // Subscribers never see the first two, so for them the label always falls through to the
        // download state.
        if(isSuc&&!SubHelp.isSub(context)){//付费
            try {
                holder.icon.setVisibility(View.GONE);
                holder.price.setText(mPrice);
            }catch (Exception e){
                e.printStackTrace();
                // If showing the resolved price throws, a fixed price text is shown instead.
                holder.price.setText("$0.99");
            }

        }else if(isAd&&!SubHelp.isSub(context)){//广告
            holder.icon.setVisibility(View.VISIBLE);
            holder.icon.setImageResource(R.drawable.adlock);
            holder.price.setText(R.string.ad_messenge_top);
        }else {//下载
            // For rows that are neither paid nor ad-locked, download state is judged only by
            // whether the zip file exists. Backgrounds use the background zip path and every other
            // group uses the sticker zip path.
            if(bean.getGroup().equals("bg")){
                File fileDir = new File(ResourceDownloader.getBackgroundZipPath(bean.getIcon()));
                if (!fileDir.exists()) {
                    holder.icon.setVisibility(View.VISIBLE);
                    holder.icon.setImageResource(R.drawable.down);
                    holder.price.setText(R.string.ad_messenge_top);

                }else {
                    holder.icon.setVisibility(View.VISIBLE);
                    holder.icon.setImageResource(R.drawable.complete);
                    holder.price.setText(context.getResources().getString(R.string.downloaded));
                }
            }else {
                File fileDir = new File(ResourceDownloader.getStickerZipPath(bean.getIcon()));
                if (!fileDir.exists()) {
                    holder.icon.setVisibility(View.VISIBLE);
                    holder.icon.setImageResource(R.drawable.down);
                    holder.price.setText(R.string.ad_messenge_top);
                }else {
                    holder.icon.setVisibility(View.VISIBLE);
                    holder.icon.setImageResource(R.drawable.complete);
                    holder.price.setText(context.getResources().getString(R.string.downloaded));

                }
            }
        }
        // The banner file path is the external storage root plus bean.getSave(). The same path is
        // the download target below, so a finished download makes the next bind take the Glide
        // branch.
        File file = new File(Environment.getExternalStorageDirectory().getPath() + bean.getSave());
        if(file.exists()){
            Glide.with(context).load(Environment.getExternalStorageDirectory().getPath() + bean.getSave()).apply(options)
                    .override((int) (320 * size),(int) (128 * size)).placeholder(getRes()).error(getRes()).centerCrop().dontAnimate()
                    .listener(new RequestListener<Drawable>() {
                        // On a failed load the text block is hidden and the click only shows a
                        // network toast. Returning false lets Glide still show the error drawable.
                        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                            holder. rlText.setVisibility(View.GONE);
                            clickItem(0,holder.itemView,bean,position);
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                            holder.rlText.setVisibility(View.VISIBLE);
                            clickItem(1,holder.itemView,bean,position);
                            return false;
                        }
                    })
                    .into(holder.imageView);

           holder.imageView.setBackground(null);
        }else {
            if(BaseConfig.appName.equals("CollageMaker")){
                holder.imageView.setImageResource(R.drawable.home_logo_collage);
            }else {
                holder.imageView.setImageResource(R.drawable.banner_logo);
            }
            if(ResourceDownloader.useGoogleSource||ResourceDownloader.useQiniuSource){
                try{
                    // The context is cast to Activity here and in clickItem, so this adapter must
                    // be built with an Activity. On success it rebinds only the captured position,
                    // and only while that activity is still alive.
                    ResourceDownloader.createInstance(context).setListener(new DownloadListener() {
                        @Override
                        public void onDownloadError() {
                            holder. rlText.setVisibility(View.GONE);
                            clickItem(0,holder.itemView,bean,position);

                        }

                        @Override
                        public void onDownloadFailure() {

                        }

                        @Override
                        public void onDownloadProgress(int i, int i1) {

                        }

                        @Override
                        public void onDownloaded() {
                            if(((Activity)context).isDestroyed()||((Activity)context).isFinishing()){
                                return;
                            }
                            notifyItemChanged(position);
                        }
                    }).downloadToFile(bean.getOnline(), file);
                }catch (Exception e){
                    e.printStackTrace();
                }
            }else {
                // With no remote source enabled, the row is handled as if the load had failed.
                holder. rlText.setVisibility(View.GONE);
                clickItem(0,holder.itemView,bean,position);
            }


        }
       // For makeup rows mFileName is null, which leaves the name text empty.
       holder.name.setText(mFileName);
        // the holder array is sized from the list given at construction
        if(holers!=null&&position<holers.length){
            holers[position]=holder;
        }
    }

    /**
     * The subscription artwork depends on BaseConfig.appName, with a separate image for the
     * "CollageMaker" build.
     */
    private int getSubImage() {
        if(BaseConfig.appName.equals("CollageMaker")){
            return R.drawable.banner_collage_sub;
        }
        return R.drawable.banner_sub;
    }


    /**
     * Placeholder and error drawable for Glide, chosen by app name in the same way as the fallback
     * logo.
     */
    private int getRes() {
        if(BaseConfig.appName.equals("CollageMaker")){
            return R.drawable.home_logo_collage;
        }
        return R.drawable.banner_logo;
    }

    /**
     * Type 0 means the banner could not be loaded, and the click only shows a toast. Type 1 means
     * the banner loaded, and the click opens the matching detail activity.
     */
    private void  clickItem(int type , View view , final BannerBean bean , final int position){
        switch (type){
            case  0:
                StickerNavigator.addTouchEffect(view);
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Toast.makeText(context,R.string.check_net, Toast.LENGTH_SHORT).show();
                    }
                });
                break;
            case 1:
                StickerNavigator.addTouchEffect(view);
                if(bean.getGroup().equals("bg")){

                    // Background banners open BgBannerActivity with request code 1003 and pass the
                    // bean, its position and isFinish. The host activity's onActivityResult
                    // receives the result.
                    view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(context, BgBannerActivity.class);
                            intent.putExtra("list", bean).putExtra("position", position);
                            intent.putExtra("isFinish",isFinish);
                            ((Activity) context).startActivityForResult(intent, 1003);
                            // Analytics run after the activity is started and are wrapped in try,
                            // so a logging failure cannot stop navigation.
                            try{
                                EventLogger.log("Shop - click "+bean.getIcon());
                                Answers.getInstance().logCustom(new CustomEvent("Shop").putCustomAttribute("home",bean.getIcon()));
                            }catch (Exception e){
                                e.printStackTrace();
                            }
                        }
                    });
                }else {
                    view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Makeup banners open BrushBannerActivity; every other group opens
                            // BannerActivity. Both use the same extras and request code as the
                            // background case.
                            Intent intent = new Intent(context, bean.getGroup().equals("makeup") ? BrushBannerActivity.class : BannerActivity.class);
                            intent.putExtra("list", bean).putExtra("position", position);
                            intent.putExtra("isFinish",isFinish);
                            ((Activity) context).startActivityForResult(intent, 1003);
                            try{
                                EventLogger.log("Shop - click "+bean.getIcon());
                                Answers.getInstance().logCustom(new CustomEvent("Shop").putCustomAttribute("home",bean.getIcon()));
                           }catch (Exception e){
                                e.printStackTrace();
                            }
                        }
                    });
                }
                break;
        }
    }
    /**
     * Each item has its own preference file, with a key that matches the file name. Callers pass
     * the item name rather than a product id, and a missing key defaults to true, which allows the
     * ad.
     */
    private boolean isShowAd(String buyId) {
        SharedPreferences sp = context.getSharedPreferences(buyId, Context.MODE_PRIVATE);
        return sp.getBoolean(buyId, true);
    }
    /**
     * All background flags share the "bgadshow" file and are keyed by the lower-cased name; for
     * example, name YELLOW reads key "yellow".
     */
    private boolean isBgShowAd(String buyId) {
        SharedPreferences sp = context.getSharedPreferences("bgadshow", Context.MODE_PRIVATE);
        return sp.getBoolean(buyId.toLowerCase(), true);
    }
    /**
     * The id equals the position, so an item's id changes whenever items move.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, which is the state ondestory leaves behind.
        return items == null ? 0 : items.size();
    }
    /**
     * Cleanup for when the host is finished. It recycles the bitmaps in every recorded holder,
     * clears Glide's memory cache and drops the list and the subscription listener. After this,
     * getItemCount returns 0.
     */
    public void ondestory(){
        if(holers!=null){
            for(int i=0;i<holers.length;i++){
                HomerecAdapter.ViewHoler holer=holers[i];
                if(holer!=null){
                    BitmapUtils2.recycleImageView(holer.icon);
                    BitmapUtils2.recycleImageView(holer.imageView);
                }
            }
        }
        Glide.get(context).clearMemory();
        items=null;
        onItemDownload=null;
    }
    /**
     * Callback for taps on the subscription row; no other row uses it.
     */
    public interface onItemClickListener {
        void onItemDownload();
    }
}
