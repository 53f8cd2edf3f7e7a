/*
 * Lists theme preview images from the ChooseThemeManger singleton, sizes each preview by its
 * ThemeBean ratio and loads it from app assets with Glide. Taps go to the AdListener2 set through
 * setRecClick: while ChooseThemeActivity.showAD is true they ask it to update the ad, otherwise
 * they report the tapped position and view. setRecClick must be called before any tap.
 */
package mobi.alriro.common.widget.choosetheme;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

import mobi.alriro.common.R;
import mobi.alriro.common.activity.ChooseThemeActivity;
import mobi.alriro.common.application.FotoCollageApplication;
import mobi.alriro.common.utils.AdListener2;
import mobi.alriro.newsticker.util.StickerNavigator;

public class ChooseThemeAdapter extends RecyclerView.Adapter<ChooseThemeAdapter.Holder> {
    int typead = 1;
    int size = 0;
    private ArrayList<ThemeBean> list;
    private Context context;
    String assetPrefix = "file:///android_asset/";
    private AdListener2 recClick;

    public ChooseThemeAdapter(Context context) {
        list = ChooseThemeManger.getInstance().getList();
        this.context = context;
        // Preview width in pixels is 160 times size1Px, read once here, so later changes to
        // size1Px do not resize this adapter's rows.
        size = (int) (FotoCollageApplication.size1Px * 160);
    }

    @Override
    public int getItemViewType(int position) {
        // Position 1 reports view type 1 and every other position reports the default type 0, but
        // both types inflate the same layout.
        if (position == 1) {
            return typead;
        }
        return super.getItemViewType(position);
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        int chooseitemlayout = R.layout.chooseitemlayout;
        if (viewType == typead) {
            chooseitemlayout = R.layout.chooseitemlayout;
        }
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(chooseitemlayout, null);
        return new Holder(view);
    }

    @Override
    public void onBindViewHolder(Holder holder, final int position) {
        int sizeheight = 0;
        // The height follows the width: for a width of 480 px a 1:1 theme is 480 high, 3:4 is 640,
        // and any other ratio gets 480 * 5 / 4 = 600.
        if (list.get(position).getBili() == ThemeBean.RATIO_1X1) {
            sizeheight = size;
        } else if (list.get(position).getBili() == ThemeBean.RATIO_3X4) {
            sizeheight = size * 4 / 3;
        } else {
            sizeheight = size * 5 / 4;
        }
        ViewGroup.LayoutParams layoutParams = holder.imageView.getLayoutParams();
        layoutParams.width = size;
        layoutParams.height = sizeheight;
        holder.imageView.setLayoutParams(layoutParams);

        Glide.with(context).load(assetPrefix + list.get(position).getImgsrc()).override(size, sizeheight)
                .into(holder.imageView);

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ChooseThemeActivity.showAD) {
                    recClick.updateAD();
                } else {
                    recClick.Click(position, v);
                }
            }
        });
        StickerNavigator.addTouchEffect(holder.itemView);
    }

    public void setRecClick(AdListener2 recClick) {
        this.recClick = recClick;
    }

    @Override
    public int getItemCount() {
        return list.size();
    }



    class Holder extends RecyclerView.ViewHolder {
        ImageView imageView;

        public Holder(View itemView) {
            super(itemView);
            imageView = (ImageView) itemView.findViewById(R.id.itemimg);
        }
    }


}
