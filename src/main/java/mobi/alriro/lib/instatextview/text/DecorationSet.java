/*
 * Decorations drawn around a TextRenderer's text: a background rectangle, left and right stickers,
 * an underline and a bottom bar. Each is a DecorItem that places itself relative to the owner's
 * bounds and text paint. computeBounds has each item update its rectangle and takes their union,
 * and drawAll draws every item shifted by an x, y offset. The static enabled flag, shared by all
 * sets and items, turns off drawing and the background's layout.
 */
package mobi.alriro.lib.instatextview.text;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;

import java.util.ArrayList;

import beshield.github.com.base_libs.EffectDrawable;
import beshield.github.com.base_libs.Utils.BaseConfig;
import mobi.alriro.lib.util.DensityUtils;

public class DecorationSet {
    /**
     * Static, so setEnabled on any instance affects every DecorationSet and DecorItem.
     */
    public static boolean enabled = true;

    private TextRenderer owner;
    private Rect bounds;
    private ArrayList<DecorItem> items;
    private Paint paint;
    /**
     * Passed to each item's drawItem, where true gives rounded corners and false square ones.
     */
    private boolean visible = true;

    public DecorationSet(TextRenderer owner) {
        this.owner = owner;
        paint = new Paint();
        bounds = new Rect();
        items = new ArrayList<>();
    }

    // Union of the bounds of all items
    public void computeBounds() {
        if (items != null) {
            float bottom = 0;
            float top = 0;
            float right = 0;
            float left = 0;
            try {
                for (DecorItem i : items) {
                    // A coordinate still at 0 counts as unset and takes the item's value; after
                    // that, only smaller lefts and tops or larger rights and bottoms replace it,
                    // e.g. lefts 5 then -3 give 5, then -3.
                    i.updateBounds();
                    if (left == 0) {
                        left = i.getBounds().left;
                    }
                    if (right == 0) {
                        right = i.getBounds().right;
                    }
                    if (top == 0) {
                        top = i.getBounds().top;
                    }
                    if (bottom == 0) {
                        bottom = i.getBounds().bottom;
                    }

                    if (left > i.getBounds().left) {
                        left = i.getBounds().left;
                    }
                    if (right < i.getBounds().right) {
                        right = i.getBounds().right;
                    }
                    if (top > i.getBounds().top) {
                        top = i.getBounds().top;
                    }
                    if (bottom < i.getBounds().bottom) {
                        bottom = i.getBounds().bottom;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Stored even if an item threw, using what the loop gathered so far; with no items,
            // all four values stay 0.
            bounds.set((int) left, (int) top, (int) right, (int) bottom);
        }
    }

    public void drawAll(Canvas canvas, int x, int y) {
        if (items != null) {
            try {
                for (DecorItem i : items) {
                    // An exception stops the remaining items from drawing in this call.
                    i.drawItem(canvas, x, y, visible);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public Rect getBounds() {
        return bounds;
    }

    /**
     * Items are drawn in the order added, so the background lies under the stickers and bars; null
     * arguments are skipped.
     */
    public void addItems(BackgroundRect rect, LeftSticker leftSticker, UnderlineBar bar, RightSticker rightSticker,BottomBar bottomBar) {
        if (rect != null) {
            items.add(rect);
        }
        if (leftSticker != null) {
            items.add(leftSticker);
        }
        if (bar != null) {
            items.add(bar);
        }
        if (rightSticker != null) {
            items.add(rightSticker);
        }
        if (bottomBar!=null){
            items.add(bottomBar);
        }
    }

    public void clear() {
        if (items != null) {
            for (DecorItem i : items) {
                // Bitmap-backed drawables are recycled here, so they can't be drawn anywhere
                // afterwards.
                i.release();
            }
        }
        items.clear();
        // With the list empty, this resets the bounds to (0, 0, 0, 0).
        computeBounds();
    }

    public int getAlpha() {
        return paint.getAlpha();
    }

    public void setAlpha(int alpha) {
        // The paint only holds the value for getAlpha; drawing uses each item's own copy, which
        // starts at 0 until set here.
        paint.setAlpha(alpha);
        for (DecorItem i : items) {
            i.setAlpha(alpha);
        }
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public static abstract class DecorItem {
        protected TextRenderer owner;
        protected RectF bounds;
        protected RectF padding;
        protected Drawable drawable;
        private int alpha;

        public void drawItem(Canvas canvas, int x, int y, boolean animated) {
            if (canvas == null ||
                    drawable == null ||
                    bounds == null ||
                    !enabled){
                return;
            }
            // Empty display text draws nothing, even though BackgroundRect still lays out a
            // placeholder box for it.
            if (owner.getDisplayText().length()==0) return;
            EffectDrawable effectDrawable;
            // Bitmap and colour drawables are wrapped in a new EffectDrawable on each draw; any
            // other drawable must already be an EffectDrawable, or the cast throws
            // ClassCastException.
            if (drawable instanceof BitmapDrawable) {
                effectDrawable = new EffectDrawable(((BitmapDrawable)drawable).getBitmap());
            } else
            if (drawable instanceof ColorDrawable) {
                effectDrawable = new EffectDrawable(((ColorDrawable)drawable).getColor());
            } else {
                effectDrawable = (EffectDrawable)drawable;
            }
            effectDrawable.setAlpha(alpha);
            if (effectDrawable != null) {
                if (animated) {
                    effectDrawable.setRadius(BaseConfig.density * 6);
                } else {
                    effectDrawable.setRadius(0);
                }
                // Bounds are local to the owner and shifted by the offset: bounds (2, 3, 50, 40)
                // with x=10, y=20 become (12, 23, 60, 60).
                effectDrawable.setBounds((int) bounds.left + x, (int) bounds.top + y, x + (int) bounds.right, y + (int) bounds.bottom);
                effectDrawable.draw(canvas);
            }
        }

        public RectF getBounds() {
            return bounds;
        }

        public void release() {
            // The null drawable left behind makes later drawItem calls return early.
            drawable.setCallback(null);
            if (drawable instanceof BitmapDrawable) {
                ((BitmapDrawable) drawable).getBitmap().recycle();
            }
            drawable = null;
        }

        public void setAlpha(int value) {
            alpha = value;
        }

        public abstract void updateBounds();
    }

    public static class BackgroundRect extends DecorItem {
        public BackgroundRect(TextRenderer owner, Drawable drawable, Rect padding) {
            this.owner = owner;
            this.drawable = drawable;
            // Converts padding from dp to whole pixels.
            this.padding = new RectF(
                    DensityUtils.dpToPx(owner.getContext(),padding.left),
                    DensityUtils.dpToPx(owner.getContext(), (float) padding.top),
                            DensityUtils.dpToPx(owner.getContext(), (float) padding.right),
                            DensityUtils.dpToPx(owner.getContext(), (float) padding.bottom)
            );
            this.bounds = new RectF();
        }

        @Override
        public void updateBounds() {

            // While disabled, the bounds from the last enabled layout stay as they were.
            if (!enabled){
                return;
            }

            // Empty text: show a small placeholder box
            if (owner.getDisplayText().length()==0 ){
                // E.g. at density 2, 30dp is 60px, giving a 30×60 box at the origin.
                int width=DensityUtils.dpToPx(owner.getContext(),30);
                bounds.set(0, 0, width / 2, width);
                return;
            }

            // Traced: an owner of 200×80 with padding (10, 5, 10, 5) px gives w=200, h=80 and
            // bounds (10, 5, 210, 85).
            float w = owner.getBounds().width() - padding.left + padding.right;
            float h = owner.getBounds().height() - padding.top + padding.bottom;

            bounds.set(padding.left, padding.top, padding.left + w, padding.top + h);

        }
    }

    public static class LeftSticker extends DecorItem {
        public LeftSticker(TextRenderer owner, Drawable drawable, RectF padding) {
            this.owner = owner;
            this.drawable = drawable;
            // Only left is converted from dp; top, right and bottom stay raw and act as
            // multipliers of the text size in updateBounds.
            this.padding = new RectF(
                    DensityUtils.dpToPx(owner.getContext(), padding.left), padding.top,
                    padding.right,
                    padding.bottom
            );
            this.bounds = new RectF();
        }

        @Override
        public void updateBounds() {

            Rect r=new Rect();
            String text = owner.getDisplayText();
            owner.getTextPaint().getTextBounds(text, 0, text.length(), r);

            // r.top is negative (above the baseline), so this is the distance from the top of the
            // text to its baseline.
            int systemBaseY = -r.top;

            // top is the vertical offset and right the sticker height, both scaled by text size;
            // bottom becomes the width as a multiple of that height.
            float top = padding.top * owner.getTextPaint().getTextSize();
            float right = padding.right * owner.getTextPaint().getTextSize();
            float bottom = padding.bottom * right;

            // Traced: text size 40, padding (8px, 0.1, 0.5, 2) and r.top -30 give top 4, height
            // 20, width 40, base 30, so the bounds are (-32, 34, 8, 54).
            bounds.set((int) (padding.left - bottom), (int)top +systemBaseY,
                    (int) (padding.left), systemBaseY + (int)(top+right));
        }
    }

    public static class RightSticker extends DecorItem {
        public RightSticker(TextRenderer owner, Drawable drawable, RectF padding) {
            this.owner = owner;
            this.drawable = drawable;
            this.padding = new RectF(
                    DensityUtils.dpToPx(owner.getContext(), padding.left),
                    padding.top,
                    padding.right,
                    padding.bottom
            );
            this.bounds = new RectF();
        }

        @Override
        public void updateBounds() {

            Rect r=new Rect();
            String text = owner.getDisplayText();
            owner.getTextPaint().getTextBounds(text, 0, text.length(), r);

            int systemBaseY = -r.top;

            float top = padding.top * owner.getTextPaint().getTextSize();
            float right = padding.right * owner.getTextPaint().getTextSize();
            float bottom = padding.bottom * right;

            // Mirrors LeftSticker but starts padding.left past the owner's right edge; with the
            // same numbers and an owner width of 200, the bounds are (208, 34, 248, 54).
            bounds.set((int) (owner.getBounds().width()+padding.left),
                    (int) top + systemBaseY,
                     (int)(owner.getBounds().width()+padding.left+bottom),
                    systemBaseY+(int) (top+right)
            );
        }
    }

    public static class BottomBar extends DecorItem{

        @Override
        public void updateBounds() {
            // An owner of 200×80 with padding (10, 4, 10, 6) gives bounds (10, 84, 190, 90): a 6px
            // bar 4px below the owner, inset 10px at each side.
            float left = padding.left;
            float top = owner.getBounds().height() + padding.top;
            float right = owner.getBounds().width() - padding.left - padding.right;
            float bottom = padding.bottom;
            bounds.set(left, top, left + right, top + bottom);
        }
    }

    public static class UnderlineBar extends DecorItem {
        @Override
        public void updateBounds() {
            float left = padding.left;
            // The bar sits above the owner's top edge: padding (10, 4, 10, 6) gives top -10 and
            // bounds (10, -10, 190, -4), ending padding.top above y=0.
            float top = -(padding.top + padding.bottom);
            float right = owner.getBounds().width() - padding.left - padding.right;
            float bottom = padding.bottom;
            bounds.set(left, top, left + right, top + bottom);
        }
    }
}
