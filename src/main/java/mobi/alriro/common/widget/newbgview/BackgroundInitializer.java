/*
 * Fills the localPath of 28 BackgroundType constants from string resources, one setter call per
 * constant, after logging one event. Enum constants are process-wide singletons, so the values set
 * here become shared static state that is read back through getLocalPath. The shown code gives
 * localPath no other value, so initLabels must run before anything reads a local path, or that
 * getter returns null. Collage, home, IMAGE, COLOR, GRADIENT and Theme are left untouched.
 */
package mobi.alriro.common.widget.newbgview;

import android.content.Context;

import mobi.alriro.lib.download.EventLogger;

import mobi.alriro.newsticker.R;

/**
 * 更新本地背景
 */
public class BackgroundInitializer {

    /**
     * The Context is used only to reach its Resources. Each string is resolved against that
     * context's current configuration, so calling again after a configuration change overwrites
     * every path with the newly resolved value. Repeated calls are harmless because each setter
     * simply replaces the previous string.
     */
    public static void initLabels(Context context) {
        EventLogger.log("初始化背景");
        // Resource names mostly follow the lowercase constant name, but not always: FATHERSDAY
        // reads materials_bg_fatherday and MAKEUPS reads materials_bg_makeup. A new constant
        // therefore needs its resource name checked rather than derived.
        BackgroundType.AUTUMN.setLocalPath(
                context.getResources().getString(R.string.materials_bg_autumn));
        BackgroundType.AUTUMN2.setLocalPath(
                context.getResources().getString(R.string.materials_bg_autumn2));
        BackgroundType.YELLOW.setLocalPath(
                context.getResources().getString(R.string.materials_bg_yellow));
        BackgroundType.YELLOW2.setLocalPath(
                context.getResources().getString(R.string.materials_bg_yellow2));
        BackgroundType.XMAS.setLocalPath(
                context.getResources().getString(R.string.materials_bg_xmas));
        BackgroundType.XMAS2.setLocalPath(
                context.getResources().getString(R.string.materials_bg_xmas2));

        // The order of these calls carries no meaning, because each setter touches only its own
        // constant, so entries can be added or reordered freely.
        BackgroundType.GOLDEN.setLocalPath(
                context.getResources().getString(R.string.materials_bg_golden));
        BackgroundType.GOLDEN2.setLocalPath(
                context.getResources().getString(R.string.materials_bg_golden2));
        BackgroundType.VALENTINE.setLocalPath(
                context.getResources().getString(R.string.materials_bg_valentine));
        BackgroundType.VALENTINE2.setLocalPath(
                context.getResources().getString(R.string.materials_bg_valentine2));
        BackgroundType.HALLOWEEN.setLocalPath(
                context.getResources().getString(R.string.materials_bg_halloween));
        BackgroundType.DESSERT.setLocalPath(
                context.getResources().getString(R.string.materials_bg_dessert));
        BackgroundType.KIMO.setLocalPath(
                context.getResources().getString(R.string.materials_bg_kimo));
        BackgroundType.MAKEUPS.setLocalPath(
                context.getResources().getString(R.string.materials_bg_makeup));
        BackgroundType.TRIANGLE.setLocalPath(
                context.getResources().getString(R.string.materials_bg_triangle));
        BackgroundType.LINE.setLocalPath(
                context.getResources().getString(R.string.materials_bg_line));
        BackgroundType.COLORFUL.setLocalPath(
                context.getResources().getString(R.string.materials_bg_colorful));
        BackgroundType.FATHERSDAY.setLocalPath(
                context.getResources().getString(R.string.materials_bg_fatherday));
        BackgroundType.SCHOOL.setLocalPath(
                context.getResources().getString(R.string.materials_bg_school));
        BackgroundType.TOY.setLocalPath(
                context.getResources().getString(R.string.materials_bg_toy));
        BackgroundType.LOVEGREEN.setLocalPath(
                context.getResources().getString(R.string.materials_bg_lovegreen));
        BackgroundType.RIPPLE.setLocalPath(
                context.getResources().getString(R.string.materials_bg_ripple));
        BackgroundType.EMOJI.setLocalPath(
                context.getResources().getString(R.string.materials_bg_emoji));
        BackgroundType.MOUTH.setLocalPath(
                context.getResources().getString(R.string.materials_bg_mouth));
        BackgroundType.SCRUB.setLocalPath(
                context.getResources().getString(R.string.materials_bg_scrub));
        BackgroundType.LOVERED.setLocalPath(
                context.getResources().getString(R.string.materials_bg_lovered));
        BackgroundType.LIGHT.setLocalPath(
                context.getResources().getString(R.string.materials_bg_light));
        BackgroundType.DARK.setLocalPath(
                context.getResources().getString(R.string.materials_bg_dark));

    }

}
