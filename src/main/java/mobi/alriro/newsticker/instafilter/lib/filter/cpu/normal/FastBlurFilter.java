package mobi.alriro.newsticker.instafilter.lib.filter.cpu.normal;

import android.graphics.Bitmap;

/**
 * Stack blur on the CPU. Each channel of each pixel becomes the weighted mean of the pixels within
 * the radius, the weights falling from radius + 1 at the centre to 1 at the edge, first along the
 * rows and then along the columns; past the border the border pixel repeats.
 */
public class FastBlurFilter {

    /**
     * Blurs in place when canReuseInBitmap is set and the bitmap is mutable, otherwise into an
     * ARGB_8888 copy, and returns the blurred bitmap.
     */
    public static Bitmap blur(Bitmap sentBitmap, int radius, boolean canReuseInBitmap) {
        // The caller's bitmap is changed only when reuse is allowed and it is mutable; otherwise a
        // copy is blurred.
        Bitmap bitmap = canReuseInBitmap && sentBitmap.isMutable() ? sentBitmap : sentBitmap.copy(Bitmap.Config.ARGB_8888, true);
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        // The row pass writes into rows and the column pass writes back into pixels, so the second
        // pass reads only finished rows.
        int[] pixels = new int[w * h];
        int[] rows = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        for (int y = 0; y < h; y++) {
            blurLine(pixels, rows, y * w, 1, w, radius);
        }
        for (int x = 0; x < w; x++) {
            blurLine(rows, pixels, x, w, h, radius);
        }
        bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
        return bitmap;
    }

    /**
     * Blurs the n pixels of src that start at offset, step apart, into the same places of dst. The
     * weighted sum moves one pixel on by adding the pixels right of the centre (1 to r + 1) and
     * taking off those left of it (-r to 0).
     */
    private static void blurLine(int[] src, int[] dst, int offset, int step, int n, int r) {
        // The sum of the weights. For r = 2 the weights are 1, 2, 3, 2, 1, making 9. With r = 0
        // each pixel is copied unchanged.
        int div = (r + 1) * (r + 1);
        // Each 8-bit channel, alpha included, is blurred on its own.
        for (int shift = 0; shift < 32; shift += 8) {
            int sum = 0;
            int left = 0;
            int right = 0;
            // Sets up the window for x = 0. The pixel at r + 1 goes into right only, ready for the
            // first step.
            for (int i = -r; i <= r + 1; i++) {
                int v = channel(src, offset, step, n, i, shift);
                if (i <= r) {
                    sum += (r + 1 - Math.abs(i)) * v;
                }
                if (i <= 0) {
                    left += v;
                } else {
                    right += v;
                }
            }
            for (int x = 0; x < n; x++) {
                int index = offset + x * step;
                // The first channel pass clears the slot and later passes OR their byte in. Adding
                // div / 2 rounds to nearest: a sum of 13 with div 9 gives 1.
                dst[index] = (shift == 0 ? 0 : dst[index]) | (((sum + div / 2) / div) << shift);
                // Moving one pixel right, each pixel right of the centre gains one weight and each
                // pixel left of it loses one.
                sum += right - left;
                // The new centre x + 1 moves from right to left, x - r leaves left and x + r + 2
                // enters right.
                left += channel(src, offset, step, n, x + 1, shift) - channel(src, offset, step, n, x - r, shift);
                right += channel(src, offset, step, n, x + r + 2, shift) - channel(src, offset, step, n, x + 1, shift);
            }
        }
    }

    private static int channel(int[] src, int offset, int step, int n, int i, int shift) {
        // Indices past either end repeat the border pixel.
        int clamped = i < 0 ? 0 : (i >= n ? n - 1 : i);
        return (src[offset + clamped * step] >>> shift) & 0xff;
    }
}
