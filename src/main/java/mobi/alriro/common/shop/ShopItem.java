/*
 * Shows one shop page as a RecyclerView of BannerBean entries, using HomerecFontAdapter when the
 * first entry's group is "font" and HomerecAdapter otherwise. With the constructor that takes
 * isFinish, nothing is built until setData stores the list and calls init. Download taps from
 * either adapter go to the BgClick given by setBgClick. update and updateAll pass refreshes to the
 * adapter that was built.
 */
package mobi.alriro.common.shop;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import mobi.alriro.common.R;
import mobi.alriro.newsticker.activity.adapter.BannerBean;

public class ShopItem extends RelativeLayout {
	private Context context;
	private RecyclerView rcyBanner;
	private HomerecAdapter adapter;
	private HomerecFontAdapter fontAdapter;
	private BgClick bgClick;
	public List<BannerBean> banners;
	private boolean isFinish;
	public ShopItem(Context context) {
		super(context);
		init();
	}

	public ShopItem(Context context, AttributeSet attrs, boolean isFinish) {
		super(context, attrs);
		this.context=context;
		this.isFinish=isFinish;

	}

	public ShopItem(Context context, AttributeSet attrs,
			int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init();
	}

	private void init() {
		context=getContext();
		LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.shop_pageritem, this, true);
		rcyBanner = (RecyclerView) findViewById(R.id.rcy_banner);


		// The first entry alone decides the adapter for the whole list.
		if (banners.get(0).getGroup().equals("font")){
			fontAdapter =new HomerecFontAdapter(context,banners,isFinish);
			fontAdapter.setOnItemDownload(new HomerecFontAdapter.onItemClickListener() {
				@Override
				public void onItemDownload() {

					bgClick.startActivity();
				}
			});
			rcyBanner.setHasFixedSize(true);
			rcyBanner.setLayoutManager(new LinearLayoutManager(context));
			rcyBanner.setAdapter(fontAdapter);
		}else {
			adapter = new HomerecAdapter(context,banners,isFinish);
			adapter.setOnItemDownload(new HomerecAdapter.onItemClickListener() {
				@Override
				public void onItemDownload() {

					bgClick.startActivity();
				}
			});
			rcyBanner.setHasFixedSize(true);
			rcyBanner.setLayoutManager(new LinearLayoutManager(context));
			rcyBanner.setAdapter(adapter);
		}

	}

	public void setData(List<BannerBean> banners) {
		this.banners=banners;
		init();
	}

	public void setBgClick(BgClick bgClick){
		this.bgClick=bgClick;
	}

	public void update(int position) {
		// -1 refreshes every row; any other value refreshes only that row.
		if (position == -1) {
			if (adapter!=null){
				adapter.notifyDataSetChanged();
			}else {
				fontAdapter.notifyDataSetChanged();
			}
		} else {
			if (adapter!=null){
				adapter.notifyItemChanged(position);
			}else {
				fontAdapter.notifyItemChanged(position);
			}
		}
	}

	/**
	 * Goes to the general adapter only, as used for the all page.
	 */
	public void updateAll(ArrayList<BannerBean> allBanners) {
		adapter.updateAll(allBanners);
	}

	public interface BgClick{
		void startActivity();
	}

}
