/*
 * Builds, once, a fixed and ordered list of bitmap pattern brushes whose icons are WebP assets
 * under brush/back/, and serves them by index through ItemSource. getInstance lazily runs the
 * private constructor. The constructor first reads the pixel size of 42.webp. It then gives that
 * same width and height, with identical tiling, spacing and opacity values, to every brush it
 * creates through createBrush or createFlaggedBrush. The two factories differ only in that the
 * flagged one also sets the locked flag, which DissolveBrushView checks on touch-down. getRes,
 * getCount and getBrushAt all read the list the constructor built.
 */
package mobi.alriro.brushcanvas;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.BitmapFactory;
import android.graphics.Rect;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import mobi.alriro.lib.imageres.BaseRes;
import mobi.alriro.lib.imageres.provider.ItemSource;

/**
 * The list is filled only in the constructor, so getCount stays at 37 once getInstance has
 * returned.
 */
public class BackBrushCatalog implements ItemSource{

    /**
     * Holds the single catalog; it is set on the first getInstance call and never cleared here.
     */
    static private BackBrushCatalog instance;
    /**
     * Display order of the brushes; an index passed to getRes or getBrushAt is a position in this
     * list.
     */
    List<BrushItem> brushes;
    /**
     * Context from the first getInstance call; readImageSize uses it to open assets, and every
     * brush receives it through setContext.
     */
    private Context context;
    private BackBrushCatalog(Context context){
        brushes = new ArrayList<BrushItem>();
        // Context must be assigned before readImageSize runs, because that method calls
        // context.getAssets().
        this.context=context;

        // Every brush below shares the size of 42.webp: index 0 is the width and index 1 the
        // height. Replacing that asset changes the size given to all 37 brushes.
        int[] imageWidthHeight = readImageSize("brush/back/42.webp");


        // Brushes 42 to 47 are added first and take indexes 0 to 5, ahead of 11 to 41. The cast
        // succeeds because createBrush always returns a BitmapBrushRes.
        BitmapBrushRes brush42n = (BitmapBrushRes) createBrush("42", 1, 2,
                    false, 0.08f, 255,
                    imageWidthHeight[0], imageWidthHeight[1]);
            brushes.add(brush42n);

            BitmapBrushRes brush43 = (BitmapBrushRes) createBrush("43", 1, 2,
                    false, 0.08f, 255,
                    imageWidthHeight[0], imageWidthHeight[1]);
            brushes.add(brush43);


            BitmapBrushRes brush44 = (BitmapBrushRes) createBrush("44", 1, 2,
                    false, 0.08f, 255,
                    imageWidthHeight[0], imageWidthHeight[1]);
            brushes.add(brush44);


            BitmapBrushRes brush45 = (BitmapBrushRes) createBrush("45", 1, 2,
                    false, 0.08f, 255,
                    imageWidthHeight[0], imageWidthHeight[1]);
            brushes.add(brush45);


            BitmapBrushRes brush46 = (BitmapBrushRes) createBrush("46", 1, 2,
                    false, 0.08f, 255,
                    imageWidthHeight[0], imageWidthHeight[1]);
            brushes.add(brush46);

            BitmapBrushRes brush47 = (BitmapBrushRes) createBrush("47", 1, 2,
                    false, 0.08f, 255,
                    imageWidthHeight[0], imageWidthHeight[1]);
            brushes.add(brush47);

        // Brushes 11 to 41 follow in numeric order at indexes 6 to 36; for example "11" becomes
        // the name B11 with the icon brush/back/11.webp.
        BitmapBrushRes brush_11 = (BitmapBrushRes) createBrush("11", 1, 2,
                false, 0.08f, 255,
                imageWidthHeight[0], imageWidthHeight[1]);
        brushes.add(brush_11);

        BitmapBrushRes brush_12 = (BitmapBrushRes) createBrush("12", 1, 2,
                false, 0.08f, 255,
                imageWidthHeight[0], imageWidthHeight[1]);
        brushes.add(brush_12);

        BitmapBrushRes brush_13 = (BitmapBrushRes) createBrush("13", 1, 2,
                false, 0.08f, 255,
                imageWidthHeight[0], imageWidthHeight[1]);
        brushes.add(brush_13);

        BitmapBrushRes brush_14 = (BitmapBrushRes) createBrush("14", 1, 2,
                false, 0.08f, 255,
                imageWidthHeight[0], imageWidthHeight[1]);
        brushes.add(brush_14);

        BitmapBrushRes brush_15 = (BitmapBrushRes) createBrush("15", 1, 2,
                false, 0.08f, 255,
                imageWidthHeight[0], imageWidthHeight[1]);
        brushes.add(brush_15);

        // Brush 16, at index 11, is created locked. On touch-down, DissolveBrushView calls
        // onProRequired(true) for a locked BitmapBrushRes when the user is not subscribed, and the
        // stroke is still drawn.
        BrushItem brush_16 = createFlaggedBrush(true,"16", 1, 2,
                false, 0.08f, 255,
                imageWidthHeight[0], imageWidthHeight[1]);
        brushes.add(brush_16);

        BitmapBrushRes brush_17 = (BitmapBrushRes) createBrush("17", 1, 2,
                false, 0.08f, 255,
                imageWidthHeight[0], imageWidthHeight[1]);
        brushes.add(brush_17);

        BitmapBrushRes brush_18 = (BitmapBrushRes) createBrush("18", 1, 2,
                false, 0.08f, 255,
                imageWidthHeight[0], imageWidthHeight[1]);
        brushes.add(brush_18);

        BitmapBrushRes brush_19 = (BitmapBrushRes) createBrush("19", 1, 2,
                false, 0.08f, 255,
                imageWidthHeight[0], imageWidthHeight[1]);
        brushes.add(brush_19);

        // Brush 20, at index 15, is the other locked entry; every other brush leaves locked at its
        // default of false.
        BrushItem brush_20 = createFlaggedBrush(true,"20", 1, 2,
                false, 0.08f, 255,
                imageWidthHeight[0], imageWidthHeight[1]);
        brushes.add(brush_20);

        BitmapBrushRes brush_21 = (BitmapBrushRes) createBrush("21", 1, 2,
                false, 0.08f, 255,
                imageWidthHeight[0], imageWidthHeight[1]);
        brushes.add(brush_21);

        BitmapBrushRes brush_22 = (BitmapBrushRes) createBrush("22", 1, 2,
                false, 0.08f, 255,
                imageWidthHeight[0], imageWidthHeight[1]);
        brushes.add(brush_22);

        BitmapBrushRes brush_23 = (BitmapBrushRes) createBrush("23", 1, 2,
                false, 0.08f, 255,
                imageWidthHeight[0], imageWidthHeight[1]);
        brushes.add(brush_23);

        BitmapBrushRes brush_24 = (BitmapBrushRes) createBrush("24", 1, 2,
                false, 0.08f, 255,
                imageWidthHeight[0], imageWidthHeight[1]);
        brushes.add(brush_24);

        BitmapBrushRes brush_25 = (BitmapBrushRes) createBrush("25", 1, 2,
                false, 0.08f, 255,
                imageWidthHeight[0], imageWidthHeight[1]);
        brushes.add(brush_25);

        BitmapBrushRes brush_26 = (BitmapBrushRes) createBrush("26", 1, 2,
                false, 0.08f, 255,
                imageWidthHeight[0], imageWidthHeight[1]);
        brushes.add(brush_26);

        BitmapBrushRes brush_27 = (BitmapBrushRes) createBrush("27", 1, 2,
                false, 0.08f, 255,
                imageWidthHeight[0], imageWidthHeight[1]);
        brushes.add(brush_27);

        BitmapBrushRes brush_28= (BitmapBrushRes) createBrush("28", 1, 2,
                false, 0.08f, 255,
                imageWidthHeight[0], imageWidthHeight[1]);
        brushes.add(brush_28);

        BitmapBrushRes brush_29= (BitmapBrushRes) createBrush("29", 1, 2,
                false, 0.08f, 255,
                imageWidthHeight[0], imageWidthHeight[1]);
        brushes.add(brush_29);

        BitmapBrushRes brush_30= (BitmapBrushRes) createBrush("30", 1, 2,
                false, 0.08f, 255,
                imageWidthHeight[0], imageWidthHeight[1]);
        brushes.add(brush_30);

        BitmapBrushRes brush_31= (BitmapBrushRes) createBrush("31", 1, 2,
                false, 0.08f, 255,
                imageWidthHeight[0], imageWidthHeight[1]);
        brushes.add(brush_31);

        BitmapBrushRes brush_32= (BitmapBrushRes) createBrush("32", 1, 2,
                false, 0.08f, 255,
                imageWidthHeight[0], imageWidthHeight[1]);
        brushes.add(brush_32);

        BitmapBrushRes brush_33= (BitmapBrushRes) createBrush("33", 1, 2,
                false, 0.08f, 255,
                imageWidthHeight[0], imageWidthHeight[1]);
        brushes.add(brush_33);

        BitmapBrushRes brush_34= (BitmapBrushRes) createBrush("34", 1, 2,
                false, 0.08f, 255,
                imageWidthHeight[0], imageWidthHeight[1]);
        brushes.add(brush_34);

        BitmapBrushRes brush_35= (BitmapBrushRes) createBrush("35", 1, 2,
                false, 0.08f, 255,
                imageWidthHeight[0], imageWidthHeight[1]);
        brushes.add(brush_35);

        BitmapBrushRes brush_36= (BitmapBrushRes) createBrush("36", 1, 2,
                false, 0.08f, 255,
                imageWidthHeight[0], imageWidthHeight[1]);
        brushes.add(brush_36);

        BitmapBrushRes brush_37= (BitmapBrushRes) createBrush("37", 1, 2,
                false, 0.08f, 255,
                imageWidthHeight[0], imageWidthHeight[1]);
        brushes.add(brush_37);

        BitmapBrushRes brush_38= (BitmapBrushRes) createBrush("38", 1, 2,
                false, 0.08f, 255,
                imageWidthHeight[0], imageWidthHeight[1]);
        brushes.add(brush_38);

        BitmapBrushRes brush_39= (BitmapBrushRes) createBrush("39", 1, 2,
                false, 0.08f, 255,
                imageWidthHeight[0], imageWidthHeight[1]);
        brushes.add(brush_39);

        BitmapBrushRes brush_40= (BitmapBrushRes) createBrush("40", 1, 2,
                false, 0.08f, 255,
                imageWidthHeight[0], imageWidthHeight[1]);
        brushes.add(brush_40);

        BitmapBrushRes brush_41= (BitmapBrushRes) createBrush("41", 1, 2,
                false, 0.08f, 255,
                imageWidthHeight[0], imageWidthHeight[1]);
        brushes.add(brush_41);

    }

    /**
     * Returns {width, height} in pixels of an asset image. It decodes the asset with a fresh
     * Options object and then reads outWidth and outHeight, which BitmapFactory fills in during
     * decoding.
     */
    private int[] readImageSize(String assetsFile) {
        BitmapFactory.Options opt = new BitmapFactory.Options();

        AssetManager am = context.getAssets();
        try {
            BitmapFactory.decodeStream(am.open(assetsFile), new Rect(), opt);
        } catch (IOException e) {
            // An IOException from opening the asset is only printed. The method still returns
            // whatever outWidth and outHeight hold in the Options that was never filled.
            e.printStackTrace();
        }
        opt.inJustDecodeBounds = true;
        int sampleSrc = 1;
        // Multiplying by a sampleSrc of 1 keeps the decoded size unchanged; a 128 by 256 image
        // yields {128, 256}.
        int width = opt.outWidth * sampleSrc;
        int height = opt.outHeight * sampleSrc;
        return new int[]{width, height};
    }


    /**
     * Lazy singleton: the first caller's context is kept and later context arguments are ignored,
     * so every caller shares one brush list.
     */
    static public BackBrushCatalog getInstance(Context context){
        if(instance==null){
            instance=new BackBrushCatalog(context);
        }
        return instance;
    }

    /**
     * Builds one unlocked bitmap brush. The display name gets a "B" prefix, and the icon path
     * comes from the same bare name; for example "30" gives the name B30 and the asset icon
     * brush/back/30.webp.
     */
    protected BrushItem createBrush(String name, int tileX, int tileY,
                                             boolean flipped, float spacing,
                                             int opacity, int width, int height) {
        BitmapBrushRes brush=new BitmapBrushRes();
        brush.setContext(context);
        brush.setName("B" + name);
        brush.setIconFileName("brush/back/" + name + ".webp");
        brush.setIconType(BaseRes.ImageSource.ASSERT);
        brush.setIconType(BaseRes.ImageSource.ASSERT);
        // tileX, tileY, flipped, spacing and opacity replace the BitmapBrushRes defaults of 1, 1,
        // false, 0.15 and 120.
        brush.setTileX(tileX);
        brush.setTileY(tileY);
        brush.setFlipped(flipped);
        brush.setSpacing(spacing);
        brush.setOpacity(opacity);
        // PatternBrushStroke scales the icon bitmap to this width and height before tiling it.
        brush.setWidth(width);
        brush.setHeight(height);
        return brush;
    }

    /**
     * Same setup as createBrush plus the locked flag taken from isPro; both callers here pass
     * true.
     */
    protected BrushItem createFlaggedBrush(boolean isPro, String name, int tileX, int tileY,
                                    boolean flipped, float spacing,
                                    int opacity, int width, int height) {
        BitmapBrushRes brush=new BitmapBrushRes();
        brush.setContext(context);
        brush.setName("B" + name);
        brush.setIconFileName("brush/back/" + name + ".webp");
        brush.setIconType(BaseRes.ImageSource.ASSERT);
        brush.setIconType(BaseRes.ImageSource.ASSERT);
        brush.setTileX(tileX);
        brush.setTileY(tileY);
        brush.setFlipped(flipped);
        brush.setSpacing(spacing);
        brush.setOpacity(opacity);
        brush.setWidth(width);
        brush.setHeight(height);
        brush.setLocked(isPro);
        return brush;
    }

    @Override
    public BaseRes getRes(int index) {
        return getBrushAt(index);
    }

    @Override
    public int getCount() {
        return brushes.size();
    }

    public BrushItem getBrushAt(int index) {
        return brushes.get(index);
    }





}
