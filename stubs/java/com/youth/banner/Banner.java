// Stand-in for youth banner (com.youth.banner:banner 1.4.10, here a fork of it), which the
// registry doesn't serve: shows its images in turn, sliding each in over the scroll time, and
// reports page changes and taps. It has no indicator or title bar of its own (the code draws
// its own indicator). c(int), the scroll time, is the fork's and keeps the name the code calls.
package com.youth.banner;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.viewpager.widget.ViewPager;

import com.youth.banner.listener.OnBannerListener;
import com.youth.banner.loader.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * Unlike youth banner, whose ViewPager lets the user swipe pages and which pauses autoplay while
 * it is touched, this view has no swiping and keeps turning pages during a touch.
 */
public class Banner extends FrameLayout {
    private final List<Object> images = new ArrayList<>();
    private final List<ImageView> pages = new ArrayList<>();
    private ImageLoader imageLoader;
    private ViewPager.PageTransformer transformer;
    private OnBannerListener bannerListener;
    private ViewPager.OnPageChangeListener pageListener;
    private int delayTime = 2000;
    private int scrollTime = 800;
    private boolean autoPlay = true;
    private int current;

    private final Runnable turn = new Runnable() {
        @Override
        public void run() {
            showPage((current + 1) % pages.size());
            postDelayed(this, delayTime);
        }
    };

    public Banner(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (bannerListener != null && !pages.isEmpty()) {
                    bannerListener.OnBannerClick(current);
                }
            }
        });
    }

    public Banner c(int scrollTime) {
        this.scrollTime = scrollTime;
        return this;
    }

    public Banner setImageLoader(ImageLoader imageLoader) {
        this.imageLoader = imageLoader;
        return this;
    }

    public Banner setBannerAnimation(Class<? extends ViewPager.PageTransformer> transformer) {
        try {
            this.transformer = transformer.newInstance();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return this;
    }

    /** The default style shows no titles. */
    public Banner setBannerTitles(List<String> titles) {
        return this;
    }

    public Banner setDelayTime(int delayTime) {
        this.delayTime = delayTime;
        return this;
    }

    public Banner isAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
        return this;
    }

    /** The default style places no indicator. */
    public Banner setIndicatorGravity(int gravity) {
        return this;
    }

    public Banner setImages(List<?> images) {
        this.images.clear();
        this.images.addAll(images);
        return this;
    }

    public Banner setOnBannerListener(OnBannerListener listener) {
        bannerListener = listener;
        return this;
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        pageListener = listener;
    }

    public Banner start() {
        releaseBanner();
        removeAllViews();
        pages.clear();
        current = 0;
        for (Object image : images) {
            ImageView page = imageLoader.createImageView(getContext());
            page.setScaleType(ImageView.ScaleType.CENTER_CROP);
            page.setVisibility(pages.isEmpty() ? VISIBLE : INVISIBLE);
            addView(page, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            imageLoader.displayImage(getContext(), image, page);
            pages.add(page);
        }
        if (autoPlay && pages.size() > 1) {
            postDelayed(turn, delayTime);
        }
        return this;
    }

    private void showPage(int next) {
        final View out = pages.get(current);
        final View in = pages.get(next);
        in.setVisibility(VISIBLE);
        ValueAnimator slide = ValueAnimator.ofFloat(0, 1).setDuration(scrollTime);
        slide.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float f = (float) animation.getAnimatedValue();
                place(out, -f);
                place(in, 1 - f);
                if (f == 1) {
                    out.setVisibility(INVISIBLE);
                }
            }
        });
        slide.start();
        current = next;
        // Only onPageSelected is called here, while the library also forwards onPageScrolled and
        // onPageScrollStateChanged from its ViewPager.
        if (pageListener != null) {
            pageListener.onPageSelected(next);
        }
    }

    /** Puts a page at a position as ViewPager counts them: 0 in view, -1 gone left, 1 coming from the right. */
    private void place(View page, float position) {
        page.setTranslationX(position * getWidth());
        if (transformer != null) {
            transformer.transformPage(page, position);
        }
    }

    public void releaseBanner() {
        removeCallbacks(turn);
    }

    @Override
    protected void onDetachedFromWindow() {
        releaseBanner();
        super.onDetachedFromWindow();
    }
}
