/*
 * Backs a pager with one StickerPageFragment per menu entry from StickerMenuManager. getItem
 * builds each fragment with its asset group and the listeners stored here. setPrimaryItem tracks
 * the page on screen, so later calls such as a listener change or subSuccess reach it. Set the
 * listeners before pages are created, because only setOnItemClickListener updates a fragment that
 * already exists.
 */
package mobi.alriro.newsticker.activity.adapter;

import android.content.Context;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import mobi.alriro.lib.download.EventLogger;

import mobi.alriro.newsticker.callback.ResultListener;
import mobi.alriro.newsticker.fragment.StickerPageFragment;
import mobi.alriro.newsticker.res.loader.MenuItem;
import mobi.alriro.newsticker.res.manager.StickerMenuManager;
import mobi.alriro.newsticker.resource.FrameAssetGroup;

public class BrushStickerPagerAdapter extends FragmentPagerAdapter {
    /**
     * The page most recently made primary; null until the pager shows one.
     */
    private StickerPageFragment fragment;
    private ResultListener.ItemClickListener listener;
    private ResultListener.PickListener openPICK;
    private ResultListener.AdClickListener clickByAd;
    private ResultListener.CloseListener closeActivity;
    private StickerMenuManager menuManager;
    private Context context;

    public BrushStickerPagerAdapter(FragmentManager fm, Context context) {
        super(fm);
        this.context = context;
        menuManager = new StickerMenuManager(context);
    }

    public void setClickByAd(ResultListener.AdClickListener clickByAd) {
        this.clickByAd = clickByAd;
    }

    public void setCloseActivity
            (ResultListener.CloseListener closeActivity) {
        this.closeActivity = closeActivity;
    }

    @Override
    public Fragment getItem(int position) {
        // The menu position selects the asset group the page displays.
        MenuItem mItem = menuManager.get(position);
        FrameAssetGroup assetGroup = mItem.getAssetGroup();
        StickerPageFragment fragment = new StickerPageFragment();
        fragment.setData(assetGroup,position);

        fragment.setOnItemClickListener(listener);
        fragment.setOpenPickListener(openPICK);
        fragment.setCloseActivityListener(closeActivity);
        // The buy listener is passed only to paid groups.
        if(assetGroup.isBuyable() && clickByAd != null){
            fragment.setAdClickListener(clickByAd);
        }

        return fragment ;
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        // The pager calls this whenever the visible page settles, keeping fragment current.
        this.fragment = (StickerPageFragment) object;
        super.setPrimaryItem(container, position, object);
    }

    public StickerPageFragment getCurrentFragment(){
        return fragment;
    }

    @Override
    public int getCount() {
        return menuManager != null ? menuManager.size() : 0 ;
    }

    /**
     * Only the primary page is updated; other pages that already exist keep the listener they were
     * built with.
     */
    public void setOnItemClickListener(ResultListener.ItemClickListener listener){

        this.listener = listener;

        if(fragment != null){
            fragment.setOnItemClickListener(listener);
        }
    }

    public void setOpenPICK(ResultListener.PickListener openPICK){
        this.openPICK = openPICK;
    }

    public void reset (){
        // Builds a fresh menu, which getCount and getItem read from then on.
        menuManager = new StickerMenuManager(context);
    }

    public void clear(){

    }
    public void subSuccess() {
        // Needs a primary page; fragment is null until the pager has set one.
        fragment.notifySuccess();
    }
    @Override
    protected void finalize() {

        try {
            super.finalize();
                // Logs when the adapter is collected.
                EventLogger.log("finalize:=============adapter ");
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    // Rethrows a checked throwable without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased, so any throwable passes through unchanged without a throws
        // clause; the return type lets callers write throw.
        throw (T) thrown;
    }

}
