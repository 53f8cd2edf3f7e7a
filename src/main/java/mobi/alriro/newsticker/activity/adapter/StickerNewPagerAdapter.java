/*
 * Backs a ViewPager with one StickerFragment for each entry in StickerMenuManager. Each fragment
 * gets its AssetGroup, its page index, and the click and pick listeners. Only buyable groups
 * receive the ad click listener, and the DIY group's fragment is held in its own field.
 * setPrimaryItem records the page currently shown so getCurrentFragment, setOnItemClickListener
 * and subSuccess can reach it. reset builds a new menu manager, and the page count follows it.
 */
package mobi.alriro.newsticker.activity.adapter;

import android.content.Context;
import android.util.Log;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import mobi.alriro.lib.download.EventLogger;

import mobi.alriro.newsticker.callback.StickerCallback;
import mobi.alriro.newsticker.callback.StickerFragment;
import mobi.alriro.newsticker.res.manager.StickerMenuManager;
import mobi.alriro.newsticker.resource.AssetGroup;
import mobi.alriro.newsticker.res.loader.MenuItem;

public class StickerNewPagerAdapter extends FragmentPagerAdapter {
    private   Context context;
    private StickerFragment fragment;
    private StickerCallback.ItemClickListener listener;
    private StickerCallback.OpenPickListener openPICK;

    private StickerMenuManager menuManager;

    private final static String TAG = "StickerNewPagerAdapter";

    private StickerCallback.ClickByAdListener clickByAd;
    private StickerFragment diyfragment;

    public void setClickByAd(StickerCallback.ClickByAdListener clickByAd) {
        this.clickByAd = clickByAd;
    }

    public StickerNewPagerAdapter(FragmentManager fm, Context context) {
        super(fm);
        this.context = context;
        menuManager = new StickerMenuManager(context, true, true);

    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        EventLogger.log("index:" + position);
        return super.instantiateItem(container, position);
    }

    /**
     * FragmentPagerAdapter calls this only when the FragmentManager holds no fragment for the
     * index, so listeners are copied in at creation. Changing listener or openPICK afterwards does
     * not reach pages that already exist, except the current page through setOnItemClickListener.
     */
    @Override
    public Fragment getItem(int index) {
        EventLogger.log("index:" + index);
        MenuItem item = menuManager.get(index);
        AssetGroup group = item.getGroup();


        StickerFragment fragment = new StickerFragment();
        fragment.setGroup(group, index);
        fragment.setItemClickListener(listener);
        fragment.setOpenPickListener(openPICK);

        // A DIY page never gets the ad listener, even if its group is buyable. clickByAd is read
        // at creation, so it has to be set before pages are built.
        if (group == AssetGroup.DIY) diyfragment = fragment;

        else if (group.isBuyable()&&clickByAd!=null) {
            fragment.setAdClickListener(clickByAd);
        }


        return fragment;
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {

        // The pager calls this for the page currently in front. The cast holds because getItem
        // only ever returns StickerFragment.
        fragment = (StickerFragment) object;

        super.setPrimaryItem(container, position, object);
    }

    public StickerFragment getCurrentFragment() {
        return fragment;
    }

    @Override
    public int getCount() {
        return menuManager != null ? menuManager.size() : 0;
    }

    public void setOnItemClickListener(StickerCallback.ItemClickListener listener) {
        this.listener = listener;
        if (fragment != null) {
            fragment.setItemClickListener(listener);
        }
    }

    public void setOpenPICK(StickerCallback.OpenPickListener openPICK) {
        this.openPICK = openPICK;
    }

    public void showdelete() {
        if (diyfragment != null) {
        }
    }
    public void clear(){
    }

    public void reset() {
        // Only the menu data changes here. The pager sees the new count only after
        // notifyDataSetChanged, and FragmentPagerAdapter keeps the fragments it has already
        // created.
        menuManager = new StickerMenuManager(context, true, true);
    }
    @Override
    protected void finalize() throws Throwable {
        // Logs when the adapter is garbage-collected.
        super.finalize();
        Log.e(TAG, "finalize:=============adapter " );
    }

    /**
     * Needs setPrimaryItem to have run, because fragment is null until the first page is shown.
     */
    public void subSuccess(){
        fragment.notifySuccess();
    }
}
