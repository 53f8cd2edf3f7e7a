/*
 * Plays show and hide animations on a view and changes its visibility 300 ms later through the
 * given Handler. Each method loads an animation resource, gives it an
 * AccelerateDecelerateInterpolator, clears any running animation and attaches the new one. The
 * visibility change is posted from a finally block, so it still happens when loading fails. A null
 * view returns before anything is posted, while a null handler throws from that finally block.
 */
package mobi.alriro.common.utils;

import android.content.res.Resources;
import android.os.Handler;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import mobi.alriro.common.R;
import mobi.alriro.common.application.FotoCollageApplication;

public class ViewAnimUtils {

    /**
     * 向上展示
     *
     * @param view
     * @param mainThreadHandler
     */
    public static void showUp(final View view, final Handler mainThreadHandler) {
        // With fillAfter false, the animation's transformation is not kept after it ends.
        showUpWithFill(view, mainThreadHandler, false);
    }

    public static void showUpWithFill(final View view, final Handler mainThreadHandler, final boolean fillAfter) {
        if (view == null) {
            return;
        }
        try {
            // The animation is loaded with the application context, so callers do not pass a
            // context.
            Animation shareLayoutIn = AnimationUtils.loadAnimation(
                    FotoCollageApplication.appContext, R.anim.up_show_anim);
            shareLayoutIn.setInterpolator(new AccelerateDecelerateInterpolator());
            shareLayoutIn.setFillAfter(fillAfter);
            // Clearing first stops any animation already on the view, so the new one replaces it.
            view.clearAnimation();
            view.setAnimation(shareLayoutIn);
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        } finally {
            // VISIBLE is set after 300 ms whether or not the animation was attached.
            mainThreadHandler.postDelayed(new Runnable() {

                @Override
                public void run() {

                    if (view != null) {
                        view.setVisibility(View.VISIBLE);
                    }
                }
            }, 300);
        }
    }

    /**
     * 向下显示
     *
     * @param view
     * @param mainThreadHandler
     */
    public static void showDown(final View view, final Handler mainThreadHandler) {
        if (view == null) {
            return;
        }
        try {
            // Loads down_show_anim2 and keeps the default fillAfter, since this method takes no
            // fill option.
            Animation shareLayoutIn = AnimationUtils.loadAnimation(
                    FotoCollageApplication.appContext, R.anim.down_show_anim2);
            shareLayoutIn.setInterpolator(new AccelerateDecelerateInterpolator());
            view.clearAnimation();
            view.setAnimation(shareLayoutIn);
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        } finally {
            mainThreadHandler.postDelayed(new Runnable() {

                @Override
                public void run() {

                    if (view != null) {
                        view.setVisibility(View.VISIBLE);
                    }
                }
            }, 300);
        }
    }

    /**
     * 向下隐藏
     *
     * @param view
     * @param mainThreadHandler
     */
    public static void hideDown(final View view, final Handler mainThreadHandler) {
        // Delegates with fillAfter false, mirroring showUp.
        hideDownWithFill(view, mainThreadHandler, false);
    }

    public static void hideDownWithFill(final View view, final Handler mainThreadHandler, final boolean fillAfter) {
        if (view == null) {
            return;
        }
        try {
            Animation shareLayoutOut = AnimationUtils.loadAnimation(
                    FotoCollageApplication.appContext, R.anim.down_show_anim);
            shareLayoutOut.setInterpolator(new AccelerateDecelerateInterpolator());
            shareLayoutOut.setFillAfter(fillAfter);
            view.clearAnimation();
            view.setAnimation(shareLayoutOut);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            mainThreadHandler.postDelayed(new Runnable() {

                @Override
                public void run() {

                    if (view != null) {
                        // GONE removes the view from layout, whereas hideUp uses INVISIBLE, which
                        // keeps the view's space.
                        view.setVisibility(View.GONE);
                    }
                }
            }, 300);
        }
    }

    /**
     * 向上隐藏
     *
     * @param view
     * @param mainThreadHandler
     */
    public static void hideUp(final View view, final Handler mainThreadHandler) {
        if (view == null) {
            return;
        }
        try {
            Animation shareLayoutOut = AnimationUtils.loadAnimation(
                    FotoCollageApplication.appContext, R.anim.up_hide_anim);
            shareLayoutOut.setInterpolator(new AccelerateDecelerateInterpolator());
            view.clearAnimation();
            view.setAnimation(shareLayoutOut);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            mainThreadHandler.postDelayed(new Runnable() {

                @Override
                public void run() {

                    if (view != null) {
                        // The view stays in layout but is not drawn once this runs.
                        view.setVisibility(View.INVISIBLE);
                    }
                }
            }, 300);
        }
    }
}
