package mobi.alriro.common.activity;

import android.app.FragmentManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import com.analytics.core.Analytics;
import com.isseiaoki.simplecropview.CropImageView;
import java.util.ArrayList;
import java.util.List;
import mobi.alriro.common.application.FotoCollageApplication;
import mobi.alriro.common.shop.ShopActivity;
import mobi.alriro.common.utils.ViewAnimUtils;
import mobi.alriro.common.view.BorderImageSticker;
import mobi.alriro.common.view.CollageOperationView;
import mobi.alriro.common.view.StickerTextEditor;
import mobi.alriro.common.widget.ProgressAdjustView;
import mobi.alriro.common.widget.SinglePicBar;
import mobi.alriro.common.widget.SinglePicBarDiy;
import mobi.alriro.common.widget.adapter.TemplateAdapter;
import mobi.alriro.common.widget.newbgview.BackgroundListView;
import mobi.alriro.common.widget.newbgview.BackgroundType;
import mobi.alriro.common.widget.newbgview.ItemClickListener;
import mobi.alriro.lib.base.BaseActivity;
import mobi.alriro.lib.bitmap.BitmapCropListener;
import mobi.alriro.lib.bitmap.BitmapUtils;
import mobi.alriro.lib.bitmap.CropHelper;
import mobi.alriro.lib.download.AppConfig;
import mobi.alriro.lib.download.ShopListener;
import mobi.alriro.lib.sticker.core.StickerRenderable;
import mobi.alriro.lib.storage.BitmapCache;
import mobi.alriro.newsticker.collagelib.model.BitWithUri;
import mobi.alriro.newsticker.collagelib.model.CollageImageLayout;
import mobi.alriro.newsticker.instafilter.FilterProcessor;
import mobi.alriro.newsticker.instafilter.resource.FilterResource;
import mobi.alriro.newsticker.instafilter.lib.filter.gpu.GPUFilterFactory;
import mobi.alriro.newsticker.instafilter.lib.filter.gpu.GPUFilterType;
import mobi.alriro.newsticker.instafilter.lib.filter.gpu.core.GPUImage;
import mobi.alriro.newsticker.instafilter.lib.filter.gpu.father.GPUImageFilter;
import mobi.alriro.newsticker.instafilter.lib.filter.gpu.father.GPUImageFilterGroup;
import mobi.alriro.newsticker.instafilter.lib.filter.listener.OnPostFilteredListener;

/**
 * 拼接页面对象展示
 *
 */
public class TemplateCollageActivity extends BaseActivity implements FragmentManager.OnBackStackChangedListener, StickerTextEditor, TemplateAdapter.PositionClickListener, ItemClickListener, ShopListener {

    private boolean allFlag;//点击的是全部还是单张
    private SinglePicBar singlePicBarView;
    private RelativeLayout toorBar;
    private View square_top_bar;
    private ProgressAdjustView adjustFilterLayout;
    private FilterResource gpuFilterRes;
    private BackgroundListView bgImageListView;
    CollageOperationView collageOperationView;
    boolean mirror = false;
    boolean flip = false;
    private boolean bgUriFlag = false;
    private boolean isdiy = false;
    private boolean isonepic = false;//单图添加滤镜
    private RelativeLayout bottommenu;
    private SinglePicBarDiy singlePicBarView_diy;
    private LinearLayout singleparent;
    private ArrayList<Uri> uriList;


    private void hideSinglePicBar() {
        if (bottommenu.getVisibility() != View.VISIBLE) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    bottommenu.setVisibility(View.VISIBLE);
                }
            }, 300);
        }
        if (singlePicBarView != null || singlePicBarView_diy != null) {
            ViewAnimUtils.hideDown(singleparent, handler);
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (singlePicBarView != null) {
                        singleparent.removeView(singlePicBarView);
                    } else {
                        singleparent.removeView(singlePicBarView_diy);
                    }
                    square_top_bar.setVisibility(View.VISIBLE);
                    singlePicBarView = null;
                    singlePicBarView_diy = null;
                }
            }, 300);
        }
        if (!isdiy) {
            if (collageOperationView != null) {
                collageOperationView.onSinglePicBarHidden();
            }
        }
    }


    @Override
    public void startShopActivity(int number) {
        Intent it = new Intent(this, ShopActivity.class);
        it.putExtra("isFinish", true);
        it.putExtra("status", number);
        startActivityForResult(it, 1103);
    }

    @Override
    public void backUpdateBg() {
        for (int i = 0; i < BackgroundType.TYPES.length; i++) {
            if (BackgroundType.TYPES[i].toString().equals(AppConfig.appVersion)) {
                Analytics.log("更新背景" + AppConfig.appVersion);
                if (bgImageListView != null) {
                    bgImageListView.currentPage = i;
                    bgImageListView.refreshCurrent();
                }
            }
        }
    }

    //递归设置滤镜
    private void recursionFilter(final List<CollageImageLayout> list, final int i, final FilterResource gpuFilterRes) {
        // Filters one layout at a time: each layout's callback posts the next index, so layouts
        // finish strictly in list order and the blur background is rebuilt only after the last
        // one.
        if (list != null && i < list.size()) {

            final CollageImageLayout layout = list.get(i);
            layout.filterFinished = false;
            // The null check runs after filterFinished is already written, so a null entry throws
            // before reaching it; any null guard has to come first.
            if (layout == null) {
                return;
            }
            int size;
            // Crop size comes from the layout's BitWithUri when it has one, otherwise from the
            // layout's own image size.
            if (layout.getBitwithuri() == null) {
                size = layout.getImageSize();
            } else {
                size = layout.getBitwithuri().getSize();
            }

            CropHelper.crop(this, layout.getOriImageUri(), size, new BitmapCropListener() {
                @Override
                public void onBitmapCropFinish(Bitmap bitmap) {
                    FilterProcessor.applyFilter(TemplateCollageActivity.this.getApplicationContext(), bitmap, gpuFilterRes.getFilterType(), new OnPostFilteredListener() {

                        @Override
                        public void postFiltered(Bitmap bitmap2) {
                            layout.getmBitmap();
                            layout.setImageBitmap(null);
                            Bitmap result;
                            // The stored crop rectangle is reapplied after filtering because the
                            // source is re-read from the original uri, not from the
                            // already-cropped bitmap.
                            if (layout.getBitwithuri() != null && layout.getBitwithuri().getRectF() != null) {
                                result = CropImageView.a(bitmap2, getApplicationContext(), layout.getBitwithuri().getRectF());
                            } else {
                                result = bitmap2;
                            }
                            layout.replaceBitmap(result, layout.getDisplayMatrix());
                            layout.setGpuFilterType(gpuFilterRes.getFilterType());
                            // The 4 ms post returns to the handler's thread before recursing, so
                            // each step starts from a fresh message instead of nesting inside the
                            // filter callback.
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    recursionFilter(list, i + 1, gpuFilterRes);
                                    // filterFinished goes true only after the next layout has been
                                    // scheduled, so a layout reads as unfinished until its
                                    // successor has started.
                                    layout.filterFinished = true;
                                }
                            }, 4l);
                        }
                    });
                }
            });
        } else {
            // Reached once the index passes the list end, including for an empty or null list; the
            // blur background then uses the full-strength value 100.
            changefilterblurbc(true, gpuFilterRes.getFilterType(), 100);
        }
    }

    private void recursionFilter_diy(final List<StickerRenderable> list, final int i, final FilterResource gpuFilterRes2) {
        if (list != null && i < list.size()) {
            // Every diy sticker is cast to BorderImageSticker; a sticker of another type throws
            // here.
            final BorderImageSticker layout = (BorderImageSticker) (list.get(i).getSticker());
            if (layout == null) {
                return;
            }
            FilterProcessor.applyFilter(TemplateCollageActivity.this, layout.getBitmap(), gpuFilterRes2.getFilterType(), new OnPostFilteredListener() {
                @Override
                public void postFiltered(Bitmap filtered) {
                    layout.getBitmap();
                    layout.setBitmap(filtered);
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            recursionFilter_diy(list, i + 1, gpuFilterRes2);

                        }
                    }, 4l);
                }
            });
        } else {
            dismissProcessDialog();
            collageOperationView.getSurfaceView().invalidate();
        }
    }

    private void recursionFilter_bg(FilterResource gpuFilterRes) {
        // Single-picture mode always filters the cached raw image under "onpic_cacheone", so
        // repeated filters do not stack on an already filtered bitmap.
        FilterProcessor.applyFilter(TemplateCollageActivity.this, BitmapCache.loadRawBitmap("onpic_cacheone"), gpuFilterRes.getFilterType(), new OnPostFilteredListener() {

            @Override
            public void postFiltered(Bitmap bitmap) {
                // Crop is applied after filtering, and only in single-picture mode.
                if (isonepic) {
                    BitWithUri bitWithUri = collageOperationView.getSelectdiysticker().getFilter();
                    bitmap = CropImageView.a(bitmap, FotoCollageApplication.appContext, bitWithUri.getRectF(), bitWithUri.getCropPath());
                }
                collageOperationView.setonepicshow(bitmap);
                dismissProcessDialog();
            }
        });
    }

    private int filterProgress;

    /**
     * The panel is built only when none exists; a second call just shows the toolbar again.
     */
    private void addAdjustLayout() {
        toorBar.setVisibility(View.VISIBLE);

        if (adjustFilterLayout == null) {
            adjustFilterLayout = new ProgressAdjustView(TemplateCollageActivity.this, filterProgress);
            adjustFilterLayout.setVisibility(View.VISIBLE);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            adjustFilterLayout.setOnProgressChangeListener(new SeekBar.OnSeekBarChangeListener() {

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                    // The filter is reapplied only when the drag stops, not on every progress
                    // change, since each pass crops and filters again.
                    if (isonepic) {
                        adjustFilteronpic();
                        return;
                    }
                    adjustAllFilter(filterProgress, allFlag);
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {


                }

                @Override
                public void onProgressChanged(SeekBar seekBar, int progress,
                                              boolean fromUser) {
                    // The latest progress is only stored here; onStopTrackingTouch reads it.
                    filterProgress = progress;
                }
            });

            adjustFilterLayout.setConfirmClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (!isCanclick()) {
                        return;
                    }
                    removeAdjustLayout();
                }
            });

            toorBar.addView(adjustFilterLayout, params);
            ViewAnimUtils.showUp(toorBar, handler);
        }
    }

    private void removeAdjustLayout() {
        if (adjustFilterLayout != null) {
            // The panel is removed and nulled after a 300 ms delay, matching the hide animation,
            // so the view is not detached mid-animation.
            ViewAnimUtils.hideDown(toorBar, handler);
            handler.postDelayed(new Runnable() {
                @SuppressWarnings("deprecation")
                @Override
                public void run() {
                    try {
                        if (adjustFilterLayout != null) {
                            adjustFilterLayout.setVisibility(View.GONE);
                        }
                        toorBar.removeView(adjustFilterLayout);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // Nulled even when removal threw, so the next addAdjustLayout builds a fresh
                    // panel.
                    adjustFilterLayout = null;
                }
            }, 300);
        }
    }

    private void adjustAllFilter(final int progress, boolean all) {
        showProcessDialog();
        adjustAllFilter(progress, collageOperationView.getPuzzle().getImageLayouts(), 0, all, gpuFilterRes.getFilterType());
    }

    /**
     * 滤镜改变时毛玻璃也需要改变
     *
     * @param gpuFilterType
     * @param progress
     */
    private void changefilterblurbc(boolean all, GPUFilterType gpuFilterType, int progress) {
        // Once bgUriFlag is set the blur background is left as is; every early return still closes
        // the progress dialog.
        if (bgUriFlag) {
            dismissProcessDialog();
            return;
        } else {
            getSaveClickBean().setBlurClicked(true);
        }
        final Uri uri = collageOperationView.getBguri();
        if (uri == null) {
            dismissProcessDialog();
            return;
        }
        // The blur background is rebuilt only if its source uri belongs to the picture set or to
        // the picture just filtered; the single-picture checks compare uri references with !=, not
        // equals.
        if (all) {
            if (!uriList.contains(uri)) {
                dismissProcessDialog();
                return;
            }
        } else {
            if (isonepic) {
                if (collageOperationView.getSelectdiysticker().getImageUri() != uri) {
                    dismissProcessDialog();
                    return;
                }
            } else {
                if (collageOperationView.getSelectedLayout().getSelectedImageLayout().getOriImageUri() != uri) {
                    dismissProcessDialog();
                    return;
                }
            }
        }

        Bitmap bitmap = null;
        if (isonepic) {
            bitmap = collageOperationView.getSelectdiysticker().getBitmap();
        } else if (!isdiy) {
            if (all) {
                for (BitWithUri bitWithUri : collageOperationView.getBitmaps()) {
                    // The uri is matched by reference, the same way as above.
                    if (bitWithUri.getUri() == uri) {
                        bitmap = bitWithUri.getBitmap();
                        break;
                    }
                }

            } else {
                CollageImageLayout layout = getselectlayout();
                bitmap = layout.getmBitmap();
            }
        }

        // This return skips dismissProcessDialog, so the dialog stays open if no bitmap was found.
        if (bitmap == null) {
            return;

        }
        try {
            // A mutable copy is scaled, so the bitmap shown in the layout or sticker is not the
            // one handed to the blur background.
            Bitmap bitmap1 = bitmap.copy(bitmap.getConfig(), true);
            // The -1 and 200 arguments are passed to scaleBitmap as they stand.
            bitmap = BitmapUtils.scaleBitmap(bitmap1, -1, 200);
            collageOperationView.setBlurBackground(bitmap);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            dismissProcessDialog();
        }

    }

    //单图调整滤镜
    private void adjustFilteronpic() {
        showProcessDialog();
        final Bitmap bitmap = BitmapCache.loadRawBitmap("onpic_cacheone");
        GPUImageFilterGroup mFiltergroup = new GPUImageFilterGroup();
        GPUImageFilterGroup gpuImageFilterGroup = (GPUImageFilterGroup) (GPUFilterFactory.createFilter(this, gpuFilterRes.getFilterType()));
        // The intensity from the slider value is applied to every filter in the group for this
        // filter type, and the filters are gathered into a new group.
        for (GPUImageFilter filter : gpuImageFilterGroup.getFilters()) {
            filter.setIntensity(range(filterProgress, 0.0f, 1.0f));
            mFiltergroup.addFilter(filter);
        }
        FilterProcessor.applyFilterGroup(bitmap, mFiltergroup, new OnPostFilteredListener() {
            @Override
            public void postFiltered(Bitmap filtered) {
                Bitmap bitmap1 = getOnepiccropandflip(filtered);
                ((StickerRenderable) collageOperationView.getSurfaceView().getDiyStickers().get(0)).getSticker().setBitmap(bitmap1);
                collageOperationView.getSurfaceView().invalidate();
                changefilterblurbc(true, gpuFilterRes.getFilterType(), filterProgress);
            }
        });
    }

    /**
     * Crop first, then mirror/flip. Mirror scales x by -1, flip scales y by -1, and both together
     * scale each axis by -1, which is a 180 degree turn.
     */
    public Bitmap getOnepiccropandflip(Bitmap bitmaps) {
        Bitmap temp = bitmaps;
        //单张编辑图片
        BorderImageSticker selectdiysticker = collageOperationView.getSelectdiysticker();
        if (selectdiysticker.getFilter() != null && selectdiysticker.getFilter().getRectF() != null) {
            temp = CropImageView.a(temp, getApplicationContext(), selectdiysticker.getFilter().getRectF(), selectdiysticker.getFilter().getCropPath());
        } else {
            temp = bitmaps;
        }
        if (mirror || flip) {

            Matrix m = new Matrix();
            if (flip && mirror) {
                m.postScale(-1f, -1f);
            } else if (flip) {
                m.postScale(1f, -1f);
            } else if (mirror) {
                m.postScale(-1f, 1f);
            }
            // createBitmap with the matrix makes a new bitmap of the same size.
            temp = Bitmap.createBitmap(temp, 0, 0, temp.getWidth(), temp.getHeight(), m, true);

        }

        return temp;

    }

    /**
     * Returns the input unchanged when there is no BitWithUri or no callback.
     */
    public Bitmap getfilterbit(Bitmap bitmaps, BitWithUri filters) {
        if (filters != null && filters.getCallback() != null) {
            GPUImage mGPUImage = new GPUImage(getApplicationContext());
            mGPUImage.setImage(bitmaps);
            mGPUImage.setFilter(filters.getCallback().getFilter());
            bitmaps = mGPUImage.getBitmapWithFilterApplied();
        }
        return bitmaps;
    }


    /**
     * With all set, layouts are filtered one by one in list order like recursionFilter, then the
     * blur background is rebuilt; otherwise only the selected layout is filtered. The filter group
     * is built once per call and shared by its callbacks.
     */
    private void adjustAllFilter(final int progress, final List<CollageImageLayout> list, final int i, final boolean all, final GPUFilterType gpuFilterType) {
        GPUImageFilterGroup mFiltergroup = new GPUImageFilterGroup();
        GPUImageFilterGroup gpuImageFilterGroup = (GPUImageFilterGroup) (GPUFilterFactory.createFilter(this, gpuFilterType));
        for (GPUImageFilter filter : gpuImageFilterGroup.getFilters()) {
            filter.setIntensity(range(progress, 0.0f, 1.0f));
            mFiltergroup.addFilter(filter);
        }
        if (all) {
            if (list != null && i < list.size()) {
                final CollageImageLayout layout = list.get(i);

                if (layout == null) {
                    return;
                }
                // Unlike recursionFilter, this path needs every layout to have a BitWithUri, or it
                // throws.
                int size = layout.getBitwithuri().getSize();

                CropHelper.crop(this, layout.getOriImageUri(), size, new BitmapCropListener() {
                    @Override
                    public void onBitmapCropFinish(Bitmap bitmap1) {
                        FilterProcessor.applyFilterGroup(bitmap1, mFiltergroup, new OnPostFilteredListener() {
                            @Override
                            public void postFiltered(Bitmap bitmap2) {
                                layout.getmBitmap();
                                layout.setImageBitmap(null);
                                Bitmap result;
                                if (layout.getBitwithuri().getRectF() != null) {
                                    result = CropImageView.a(bitmap2, getApplicationContext(), layout.getBitwithuri().getRectF());
                                } else {
                                    result = bitmap2;
                                }
                                layout.replaceBitmap(result, layout.getDisplayMatrix());
                                handler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        adjustAllFilter(progress, list, i + 1, all, gpuFilterType);
                                    }
                                }, 4l);
                            }
                        });
                    }
                });
            } else {
                changefilterblurbc(all, gpuFilterRes.getFilterType(), progress);
            }
        } else {
            CollageImageLayout layout = collageOperationView.getSelectedLayout().getSelectedImageLayout();
            // A null selected layout returns without closing the progress dialog opened by the
            // caller.
            if (layout == null) {
                return;
            }
            int size = layout.getBitwithuri().getSize();
            CropHelper.crop(this, layout.getOriImageUri(), size, new BitmapCropListener() {
                @Override
                public void onBitmapCropFinish(Bitmap bitmap2) {
                    FilterProcessor.applyFilterGroup(bitmap2, mFiltergroup, new OnPostFilteredListener() {
                        @Override
                        public void postFiltered(Bitmap bitmap3) {
                            layout.getmBitmap();
                            layout.setImageBitmap(null);
                            Bitmap result;
                            if (layout.getBitwithuri().getRectF() != null) {
                                result = CropImageView.a(bitmap3, getApplicationContext(), layout.getBitwithuri().getRectF());
                            } else {
                                result = bitmap3;
                            }
                            layout.replaceBitmap(result, layout.getDisplayMatrix());
                            changefilterblurbc(all, gpuFilterRes.getFilterType(), progress);
                        }
                    });
                }
            });
        }
    }
}
