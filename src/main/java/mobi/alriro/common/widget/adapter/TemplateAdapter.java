/*
 * Shows collage templates (Puzzle objects) as a row of small previews. Each preview is an IconView
 * page built from the template's image layouts and kept in pageViews. The item count comes from
 * pageViews, and binding places the stored page into the holder's FrameLayout, removing it again
 * on rebind or recycle. applyBitmaps fills the pages with the user's bitmaps and sets each page's
 * background, either a blurred crop of one picture or a named background loaded through
 * BackgroundManager. reloadWithBitmaps rebuilds the pages for a new template list, and clearAll
 * detaches and releases them.
 */
package mobi.alriro.common.widget.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;

import mobi.alriro.common.R;
import mobi.alriro.common.template.BackgroundInfo;
import mobi.alriro.common.widget.IconView;
import mobi.alriro.common.widget.newbgview.BackgroundManager;
import mobi.alriro.lib.bitmap.BitmapUtils;
import mobi.alriro.lib.bitmap.BitmapUtils2;
import mobi.alriro.lib.download.EventLogger;
import mobi.alriro.newsticker.collagelib.CollageConfig;
import mobi.alriro.newsticker.collagelib.ImageExtras;
import mobi.alriro.newsticker.collagelib.CollageBackground;
import mobi.alriro.newsticker.collagelib.TemplateNewHelper;
import mobi.alriro.newsticker.collagelib.model.CollageImageLayout;
import mobi.alriro.newsticker.collagelib.puzzle.Puzzle;
import mobi.alriro.newsticker.instafilter.lib.filter.cpu.normal.FastBlurFilter;

/**
 * 模版的适配器
 */
public class TemplateAdapter extends RecyclerView.Adapter<TemplateAdapter.TemplateHolder> {

    /**
     * templates and pageViews are parallel, meaning the page at index i was built from template i.
     */
    private List<Puzzle> templates;
    private List<IconView> pageViews;
    private int selectedPosition=0;
    private Context context;
    /**
     * style is passed to TemplateNewHelper to decide which cells show the new badge.
     */
    private int style;
    /**
     * One blurred bitmap is shared across pages. While it is set and not recycled, later
     * image-background pages reuse it instead of blurring again.
     */
    private Bitmap blurBitmap;
    private PositionClickListener clickListener;
    public TemplateAdapter(Context context, List<Puzzle> templates, int style) {
        this.context = context;
        this.templates = templates;
        this.style = style;
        pageViews = new ArrayList<>();
        for (Puzzle collageTemplate : templates) {
            addPage(collageTemplate);
        }
    }

    /**
     * Only templates and style change here. pageViews is not rebuilt, so the count and the shown
     * pages stay as they were built.
     */
    public void updateData(List<Puzzle> templates, int style){
        this.templates = templates;
        this.style = style;
        notifyDataSetChanged();
    }

    private void addPage(Puzzle collageTemplate){
        IconView pageView = new IconView(context);

        pageView.setLayoutParams(new ViewPager.LayoutParams());
        for (CollageImageLayout imageLayout : collageTemplate.getLayouts()) {
            // Each layout view is added directly to the page, so a Puzzle's layouts can belong to
            // only one page at a time; addView throws if a layout already has a parent.
            pageView.addView(imageLayout);
        }
        pageViews.add(pageView);
    }


    /**
     * The pages are rebuilt before templates is replaced, so applyBitmaps walks the new templates
     * together with the new pages at the same indices.
     */
    public void reloadWithBitmaps(List<Bitmap> bitmaps, int style, List<Puzzle> templates){
        this.style = style;
        pageViews.clear();
        for (Puzzle collageTemplate : templates) {
            addPage(collageTemplate);
        }
        this.templates = templates;
        applyBitmaps(bitmaps);
    }


    /**
     * apply Bitmaps to views after loaded
     * @param bitmaps bitmaps
     */
    public void applyBitmaps(List<Bitmap> bitmaps) {
        CollageConfig config = CollageConfig.getInstance();

        // PageIndex advances once per template, so it always points at the page built for that
        // template.
        int PageIndex = 0;
        for (Puzzle collageTemplate : templates) {

            CollageBackground background = collageTemplate.getBackground();
            if (background != null && background.usesImage()) {
                if (blurBitmap == null || blurBitmap.isRecycled()) {
                    // getImageIndex is 1-based: a value of 2 picks bitmaps.get(1), and 0 or less
                    // gives a negative index that is skipped.
                    int index = background.getImageIndex() - 1;
                    if (bitmaps.size() > index && index >= 0) {
                        Bitmap bgBitmap = bitmaps.get(index);
                        if (bgBitmap != null && !bgBitmap.isRecycled()) {
                            // The center is cropped to 256x256 before a radius-10 blur, so the
                            // blur cost does not depend on the source size.
                            Bitmap copyBitmap = BitmapUtils.cropCenter(bgBitmap, 256, 256);
                            if(copyBitmap!=null && !copyBitmap.isRecycled()){
                                blurBitmap = FastBlurFilter.blur(copyBitmap, 10,true);
                                pageViews.get(PageIndex).setBgBitmap(blurBitmap);
                            }
                        }
                    }
                }
                // This also runs when blurBitmap already existed, so every image-background page
                // gets the shared blur. If no blur could be made, the page gets null.
                pageViews.get(PageIndex).setBgBitmap(blurBitmap);
            }

            // A named background sets that background's bitmap on this page only, so pages handled
            // after this one still get a blur.
            if (background != null && background.hasBackground() && PageIndex < pageViews.size()) {
                // Only the reference is dropped, so the next image-background page crops and blurs
                // again from its own source bitmap.
                if (blurBitmap != null && !blurBitmap.isRecycled()) {
                    blurBitmap = null;
                }
                BackgroundManager backgroundManager = BackgroundManager.getInstance(context);
                BackgroundInfo backgroundInfo = (BackgroundInfo) backgroundManager.findByName(background.getBackgroundName());
                // The name must resolve to a BackgroundInfo, or this line throws
                // ClassCastException or NullPointerException, which is not caught here.
                Bitmap namedBitmap = backgroundInfo.loadImage();

                IconView pageView = pageViews.get(PageIndex);
                pageView.setBgBitmap(namedBitmap);

                pageView.setPuzzle(collageTemplate);
                pageView.setShadowVisibility(View.VISIBLE);
            }

            int imageIndex = 0;
            for (CollageImageLayout imageLayout : collageTemplate.getLayouts()) {
                boolean pauseClone = false;
                try {
                    ImageExtras imageExtras = imageLayout.getImageExtras();
                    // Fixed indices are 1-based. Layouts with indices 0, 0, 2 get bitmaps 0 and 1
                    // in order and then bitmap 1 again.
                    int index = imageExtras.getImageIndex() - 1;
                    if (index < 0) {
                        // layouts without a fixed image index take the images in order
                        index = imageIndex;
                        imageIndex+=1;
                    }
                    // If there are too few bitmaps this throws IndexOutOfBoundsException. The
                    // catch below leaves that one layout empty while the rest continue.
                    Bitmap originBitmap = bitmaps.get(index);

                    if (imageExtras.isFlipVertical()) {
                        // The vertical flip is applied before the horizontal one, so with both set
                        // the image ends up turned 180 degrees.
                        originBitmap = BitmapUtils2.flipVertical(originBitmap, pauseClone);
                    }

                    if (imageExtras.isFlipHorizontal()) {
                        originBitmap = BitmapUtils2.flipHorizontal(originBitmap, pauseClone);
                    }
                    imageLayout.setImageBitmap(originBitmap, null, 1f, 1f);
                    imageLayout.setPaddingLayout(config.getPadding(3.0f));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            PageIndex++;
        }

    }

    @Override
    public TemplateHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        FrameLayout layout = new FrameLayout(context);
        // Each preview cell has a fixed width from size68 and matches the row's height.
        layout.setLayoutParams(new RecyclerView.LayoutParams(context.getResources().getDimensionPixelOffset(R.dimen.size68), ViewGroup.LayoutParams.MATCH_PARENT));
        return new TemplateHolder(layout);
    }

    @Override
    public void onBindViewHolder(final TemplateHolder holder, final int position) {
        FrameLayout layout=(FrameLayout)holder.itemView;
        // Removes the page this holder showed before, because a view can be added to only one
        // parent.
        layout.removeAllViews();

        final IconView pageView =pageViews.get(position);
        pageView.setTitle(String.valueOf(position+1));
        if(TemplateNewHelper.isNew(context,style,position)){
            pageView.setIsNew(true);
        }else {
            pageView.setIsNew(false);
        }
        // Position 0 shows selection through setDimmed and every other position through
        // setSelected. Selecting 0 dims page 0, while selecting 2 marks page 2 as selected.
        if(position == selectedPosition) {
            if(position==0) {
                pageView.setDimmed(true);
            }else {
                pageView.setSelected(true);
            }
        }else {
            if(position==0) {
                pageView.setDimmed(false);
            }else {
                pageView.setSelected(false);
            }
        }
        layout.addView(pageView);

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(clickListener!=null) {
                    // The logged number is 1-based, matching the title drawn on the page.
                    EventLogger.log("Template - Template "+(position+1));
                    clickListener.onClickPosition(pageView,position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return pageViews.size();
    }

    @Override
    public void onViewRecycled(TemplateAdapter.TemplateHolder holder) {
        FrameLayout layout=(FrameLayout)holder.itemView;
        // Detaching the page here lets a later bind add it to another holder without a parent
        // conflict.
        layout.removeAllViews();
    }

    public void setClickListener(PositionClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public static class TemplateHolder extends RecyclerView.ViewHolder{

        public TemplateHolder(View view) {
            super(view);
        }
    }

    public void setSelectedPosition(int selectedPosition) {
        // Every cell is rebound, so both the previous and the new selection redraw.
        this.selectedPosition = selectedPosition;
        notifyDataSetChanged();
    }

    public interface PositionClickListener{
        void onClickPosition(View view ,int position);
    }

    /**
     * Afterwards getItemCount returns 0 until reloadWithBitmaps builds new pages.
     */
    public void clearAll() {
        if (blurBitmap != null && !blurBitmap.isRecycled()) {
            blurBitmap = null;
        }

        for (int i = 0; i < pageViews.size(); i++) {
            // Removing the layouts from each page frees them to be added to new pages later, and
            // recycleBgBitmap releases each page's background.
            pageViews.get(i).removeAllViews();
            pageViews.get(i).recycleBgBitmap();
        }
        pageViews.clear();

        for (int i = 0; i < templates.size(); i++) {
            Puzzle collageTemplate = templates.get(i);
            for (CollageImageLayout imageLayout : collageTemplate.getLayouts()) {
                // Clears the image in every layout of every template, so no layout keeps a bitmap
                // after the pages are gone.
                imageLayout.setImageBitmap(null);
            }
        }

    }

}
