/*
 * Lays out and measures a string for drawing on a Canvas, keeping a fill paint, a shadow paint, a
 * stroke outline paint and a side-trace paint in step on typeface, size and shadow. Most setters
 * that change geometry end by calling refresh(), which rebuilds, in order, the line list, the
 * per-character rectangles placed by alignment and spacing, the overall bounds, the raw per-letter
 * rectangles and then the decoration bounds. Drawing goes through a DecorationSet and a
 * TextPainter that both hold this renderer, and decorations are drawn before the text. The shown
 * text can differ from originalText: fitText rewraps originalText into text, and trimText strips
 * trailing blank lines.
 */
package mobi.alriro.lib.instatextview.text;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import mobi.alriro.lib.download.EventLogger;
import mobi.alriro.lib.instatextview.R;
import mobi.alriro.lib.instatextview.edit.TextFixedView;

public class TextRenderer {
    private int blurRadius;
    /**
     * Region and line strings recorded by setHighlight; this class only stores them.
     */
    public RectF highlightArea;
    public String[] highlightLines;
    /**
     * Lines from the last refresh(), keeping trailing empty lines that String.split would drop;
     * computeBounds reads this through getLines().
     */
    private String[] lines;
    private Context context;
    private int maxWidth = -1;
    private int minWidth = -1;
    private int shadowRadius;
    /**
     * Per-character rectangles from layoutAligned(), already shifted by alignment, letter spacing
     * and line offset, one per non-newline character in text order.
     */
    private Rect[] charBounds = null;
    /**
     * Raw glyph bounds per character from layoutLetters(), with no placement applied, in the same
     * order as charBounds.
     */
    private Rect[] letterBounds = null;
    private Alignment alignment = Alignment.CENTER;
    private ShadowType shadowType = ShadowType.NONE;
    private LineStyle lineStyle = LineStyle.NONE;
    private Paint textPaint = new Paint();
    private Paint shadowPaint = new Paint();
    private int textColor = -1;
    /**
     * text is what gets laid out and drawn; originalText is the unwrapped source that fitText
     * wraps into text.
     */
    private String text = null;
    private String originalText = null;
    private Bitmap background = null;
    private Rect bounds = new Rect();
    /**
     * When true, newlines are ignored for layout and the whole text is measured as one run; the
     * three-argument constructor clears it for any anchor of 0 or more.
     */
    private boolean singleLine = true;
    private boolean multiLine = false;
    private boolean shadowVisible = false;
    private boolean outlined = false;
    private int count = 0;
    private int sideTraceWidth = 0;
    private TextPaint sideTracePaint = new TextPaint();
    private int marginLeft = 0;
    private int marginTop = 0;
    private int lineSpacing = 0;
    private int letterSpacing = 0;
    private int marginRight = 0;
    private int marginBottom = 0;
    private int extraWidth = 0;
    private boolean locked = false;
    private int anchor = -1;
    private int padding;
    private boolean enabled = true;
    private Typeface typeface = Typeface.DEFAULT;
    private TextPainter borderDrawer = null;
    private DecorationSet decorator = null;
    private int shadowDx = 0;
    private int shadowDy = 0;
    private int outlineColor = Color.parseColor("#fffc3a43");
    private float outlineWidth = 10.0f;
    private Paint outlinePaint = new Paint();
    /**
     * Decides which paint carries the shadow layer: outlinePaint when true, shadowPaint when
     * false.
     */
    private boolean outlineActive = false;
    private int shadowColor = -1;
    public int highlightColor = 0;
    private boolean highlighted = false;

    public enum Alignment {
        LEFT,
        RIGHT,
        CENTER
    }

    public enum LineStyle {
        NONE,
        SINGLE,
        DOUBLE,
        DASHED,
        POINT_DASHED
    }

    public enum ShadowType {
        NONE,
        CENTER,
        TOP,
        RIGHT_TOP,
        RIGHT,
        RIGHT_BOTTOM,
        BOTTOM,
        LEFT_BOTTOM,
        LEFT,
        LEFT_TOP,
        FOODTEXT
    }

    public DecorationSet getDecorator() {
        return this.decorator;
    }

    public Paint getOutlinePaint() {
        return this.outlinePaint;
    }

    public void setOutlineColor(int color) {
        this.outlineColor = color;
        this.outlinePaint.setColor(color);
    }

    public boolean needsWrap() {
        // True when the unwrapped text's advance width is more than twice the font's line spacing,
        // e.g. 300 px of text against a 100 px spacing gives true.
        return this.textPaint.measureText(this.originalText) > getTextPaint().getFontSpacing() * 2.0f;
    }

    public void setOutlineWidth(float width) {
        this.outlineWidth = width;
        this.outlinePaint.setStrokeWidth(width);
    }

    /**
     * Only one paint carries the shadow at a time. When outlined, the shadow moves to outlinePaint
     * and shadowPaint has its shadow cleared. Otherwise the shadow goes back to shadowPaint and the
     * outline's shadow is cleared.
     */
    public void setOutlined(boolean outlined) {
        // outlineActive must be set before setShadowType runs, because setShadowType reads it to
        // pick outlinePaint as the target.
        this.outlineActive = outlined;
        if (outlined) {
            setShadowType(this.shadowType);
            this.shadowPaint.setShadowLayer(0.0f, 0.0f, 0.0f, 0);
            return;
        }
        applyShadow(this.shadowType, this.shadowPaint);
        this.outlinePaint.setShadowLayer(0.0f, 0.0f, 0.0f, 0);
    }

    public boolean isOutlined() {
        return this.outlineActive;
    }

    public float getOutlineWidth() {
        return this.outlineWidth;
    }

    public TextRenderer(Context context, String text) {
        // Passes anchor 2, so text built this way is laid out per line unless setSingleLine(true)
        // is called.
        this(context, text, 2);
    }

    public TextRenderer(Context context, String text, int anchor) {
        this.context = context;
        this.text = text;
        this.originalText = text;
        this.typeface = Typeface.DEFAULT;
        this.textPaint.setAntiAlias(true);
        this.textPaint.setDither(true);
        this.textPaint.setColor(-1);
        this.textPaint.setTypeface(this.typeface);
        this.shadowPaint.setAntiAlias(true);
        this.shadowPaint.setDither(true);
        this.shadowPaint.setColor(0);
        this.shadowPaint.setTypeface(this.typeface);
        this.outlinePaint.setAntiAlias(true);
        this.outlinePaint.setDither(true);
        this.outlinePaint.setColor(this.outlineColor);
        this.outlinePaint.setTypeface(this.typeface);
        this.outlinePaint.setStrokeWidth(this.outlineWidth);
        // STROKE style makes outlinePaint draw only glyph edges, at the width set by
        // setOutlineWidth.
        this.outlinePaint.setStyle(Paint.Style.STROKE);
        if (anchor >= 0) {
            this.singleLine = false;
        }
        // Dimension resources are truncated to whole pixels here and below, for the side-trace
        // stroke and the shadow radius and offsets.
        this.sideTraceWidth = (int) context.getResources().getDimension(R.dimen.side_traces_width);
        this.sideTracePaint.setFakeBoldText(true);
        this.sideTracePaint.setAntiAlias(true);
        this.sideTracePaint.setStyle(Paint.Style.STROKE);
        this.sideTracePaint.setColor(-16777216);
        this.sideTracePaint.setStrokeWidth(this.sideTraceWidth);
        // Both helpers receive this renderer, so they should be built after the paints above are
        // set up.
        this.borderDrawer = new TextPainter(this);
        this.decorator = new DecorationSet(this);
        this.shadowRadius = (int) context.getResources().getDimension(R.dimen.shadow_radius);
        this.shadowDx = (int) context.getResources().getDimension(R.dimen.shadow_dx);
        this.shadowDy = (int) context.getResources().getDimension(R.dimen.shadow_dy);
        EventLogger.log(this.text);
    }

    public String getText() {
        return this.text;
    }

    public void draw(Canvas canvas, int dx, int dy) {
        // Decorations are drawn first so the text lands on top of them.
        this.decorator.drawAll(canvas, dx, dy);
        this.borderDrawer.drawText(canvas, dx, dy, 0, 0);
    }

    /**
     * Same as the three-argument draw, but forwards tx and ty to the text painter, where the
     * shorter form passes zeros.
     */
    public void draw(Canvas canvas, int dx, int dy, int tx, int ty) {
        this.decorator.drawAll(canvas, dx, dy);
        this.borderDrawer.drawText(canvas, dx, dy, tx, ty);
    }

    public Rect[] getCharBounds() {
        return this.charBounds;
    }

    /**
     * Places every character in one coordinate space: a single run when singleLine is set or there
     * is no newline, otherwise one layoutChars call per line with each line pushed down by font
     * spacing plus line spacing. LEFT adds no horizontal shift, CENTER shifts each line by half
     * its gap to the widest line and RIGHT by the whole gap; for widths 80 and 120, CENTER moves
     * the first line by 20 and RIGHT by 40. split drops trailing empty lines, which hold no
     * characters anyway.
     */
    private Rect[] layoutAligned() {
        List<Rect> boundsList = new ArrayList<>();
        if (!this.text.contains("\n") || this.singleLine) {
            Rect[] boundss = layoutChars(this.text);
            for (Rect bounds : boundss) {
                boundsList.add(bounds);
            }
        } else {
            String[] lines = this.text.split("\n");
            switch (this.alignment) {
                case LEFT:
                    Rect[][] bounds2 = new Rect[lines.length][];
                    for (int i = 0; i < lines.length; i++) {
                        bounds2[i] = layoutChars(lines[i]);
                    }
                    int voff = 0;
                    for (Rect[] middle : bounds2) {
                        for (Rect rect : middle) {
                            rect.top += voff;
                            rect.bottom += voff;
                            boundsList.add(rect);
                        }
                        // Line k starts at k times (font spacing + line spacing), so with spacing
                        // 40 and line spacing 5 the third line sits 90 px down.
                        voff = voff + ((int) this.textPaint.getFontSpacing()) + getLineSpacing();
                    }
                    break;
                case CENTER:
                    Rect[][] bounds3 = new Rect[lines.length][];
                    int[] linesWidth = new int[lines.length];
                    int maxlineWidth = 0;
                    int i2 = 0;
                    for (String line : lines) {
                        Rect rect2 = new Rect();
                        this.textPaint.getTextBounds(line, 0, line.length(), rect2);
                        // Line width here is ink width plus a letter-spacing term, and it is used
                        // only to find each line's gap to the widest line.
                        int lineWidth = (rect2.right - rect2.left) + (getLetterSpacing() * line.length() - 1);
                        linesWidth[i2] = lineWidth;
                        if (maxlineWidth < lineWidth) {
                            maxlineWidth = lineWidth;
                        }
                        i2++;
                    }
                    for (int i3 = 0; i3 < lines.length; i3++) {
                        bounds3[i3] = layoutChars(lines[i3]);
                    }
                    int voff2 = 0;
                    int voff3 = 0;
                    for (Rect[] middle2 : bounds3) {
                        int hoff = (maxlineWidth - linesWidth[voff3]) / 2;
                        for (Rect rect3 : middle2) {
                            rect3.left += hoff;
                            rect3.right += hoff;
                            rect3.top += voff2;
                            rect3.bottom += voff2;
                            boundsList.add(rect3);
                        }
                        voff2 = voff2 + ((int) this.textPaint.getFontSpacing()) + getLineSpacing();
                        voff3++;
                    }
                    break;
                case RIGHT:
                    Rect[][] bounds4 = new Rect[lines.length][];
                    int[] linesWidth2 = new int[lines.length];
                    int maxlineWidth2 = 0;
                    int i4 = 0;
                    for (String line2 : lines) {
                        Rect rect4 = new Rect();
                        this.textPaint.getTextBounds(line2, 0, line2.length(), rect4);
                        int lineWidth2 = (rect4.right - rect4.left) + (getLetterSpacing() * line2.length() - 1);
                        linesWidth2[i4] = lineWidth2;
                        if (maxlineWidth2 < lineWidth2) {
                            maxlineWidth2 = lineWidth2;
                        }
                        i4++;
                    }
                    for (int i5 = 0; i5 < lines.length; i5++) {
                        bounds4[i5] = layoutChars(lines[i5]);
                    }
                    int voff4 = 0;
                    int voff5 = 0;
                    for (Rect[] middle3 : bounds4) {
                        int hoff2 = maxlineWidth2 - linesWidth2[voff5];
                        for (Rect rect5 : middle3) {
                            rect5.left += hoff2;
                            rect5.right += hoff2;
                            rect5.top += voff4;
                            rect5.bottom += voff4;
                            boundsList.add(rect5);
                        }
                        voff4 = voff4 + ((int) this.textPaint.getFontSpacing()) + getLineSpacing();
                        voff5++;
                    }
                    break;
            }
        }
        return boundsList.toArray(new Rect[boundsList.size()]);
    }

    /**
     * Returns one rectangle per char, in a space where the line's ink starts at x 0 and its top at
     * y 0: the offsets come from negating the left and top of the whole line's text bounds. Each
     * glyph's own bounds are shifted to its pen position, and the i-th char is then moved right by
     * i times letter spacing, so with spacing 4 the offsets run 0, 4, 8.
     */
    private Rect[] layoutChars(String line) {
        this.textPaint.measureText(" ", 0, 1);
        Rect rect = new Rect();
        Rect marginTBounds = new Rect();
        getTextPaint().getTextBounds(line, 0, line.length(), marginTBounds);
        float marginLeft = -marginTBounds.left;
        float marginTop = -marginTBounds.top;
        int intMarginLeft = (int) marginLeft;
        char[] chars = line.toCharArray();
        Rect[] boundss = new Rect[chars.length];
        int x2 = intMarginLeft;
        int i = 0;
        while (i < chars.length) {
            this.textPaint.getTextBounds("" + chars[i], 0, 1, rect);
            // A glyph with no ink, such as a space, keeps a rectangle whose left and right are
            // equal.
            if (rect.width() == 0) {
                rect.right = rect.left + 0;
            }
            int intMarginTop = (int) marginTop;
            boundss[i] = new Rect(rect.left + x2, rect.top + intMarginTop, x2 + rect.left + rect.width(), rect.bottom + intMarginTop);
            int i2 = i + 1;
            // The pen position for the next char is measured from the line start rather than by
            // adding single-char widths, so kerning between neighbours is taken into account.
            if (i2 < chars.length) {
                // start of the next char: width up to and including it, minus its own width
                x2 = ((int) this.textPaint.measureText(line, 0, i + 2)) + intMarginLeft - ((int) this.textPaint.measureText(line, i2, i + 2));
            }
            i = i2;
        }
        // Letter spacing is applied after placement so it adds up per character instead of
        // changing the measured advances.
        int i3 = 0;
        for (Rect b : boundss) {
            b.left += i3;
            b.right += i3;
            i3 += getLetterSpacing();
        }
        return boundss;
    }

    public Rect getBounds() {
        return this.bounds;
    }

    /**
     * Grows the text bounds so decorations sticking out on either side fit, keeping the text
     * centred: the smaller of the left and right margins is taken, and if it is negative the width
     * grows by twice its size. Example: width 100, decorator left -10 and right 105 give margins
     * -10 and -5; -10 is kept and the width becomes 120. Height is handled the same way with the
     * top and bottom margins.
     */
    public Rect getVisibleBounds() {
        int marginLeft = this.decorator.getBounds().left;
        int marginTop = this.decorator.getBounds().top;
        int marginRight = this.bounds.right - this.decorator.getBounds().right;
        int marginBottom = this.bounds.bottom - this.decorator.getBounds().bottom;
        if (marginLeft < marginRight) {
            marginRight = marginLeft;
        }
        if (marginTop < marginBottom) {
            marginBottom = marginTop;
        }
        int w = this.bounds.width();
        int h = this.bounds.height();
        if (marginRight < 0) {
            w += marginRight * (-2);
        }
        if (marginBottom < 0) {
            h += marginBottom * (-2);
        }
        return new Rect(0, 0, w, h);
    }

    public String[] getLines() {
        return this.lines;
    }

    /**
     * String.split drops trailing empty strings, so the trailing newlines are counted and padded
     * back as "" entries. Example: "a\n\n" splits to ["a"], two newlines are counted, and the
     * result is ["a", "", ""]. Empty or null text gives an empty array.
     */
    private String[] splitLines() {
        if (TextUtils.isEmpty(this.text)) {
            return new String[0];
        }
        String[] lines = this.text.split("\n");
        char[] chars = this.text.toCharArray();
        int tail = 0;
        for (int i = chars.length - 1; i >= 0 && chars[i] == '\n'; i--) {
            tail++;
        }
        String[] lines2 = Arrays.copyOf(lines, lines.length + tail);
        for (int i2 = 0; i2 < lines2.length; i2++) {
            if (lines2[i2] == null) {
                lines2[i2] = "";
            }
        }
        return lines2;
    }

    /**
     * Single-run case: ink width plus letter spacing between the chars plus one space width for
     * each leading or trailing whitespace char, which the ink bounds leave out; height is the ink
     * height. Multi-line case: the widest line measured the same way, and a height of font spacing
     * plus line spacing per entry in lines, trailing blank lines included. Needs lines to be
     * current, which refresh() ensures by calling splitLines first.
     */
    private Rect computeBounds() {
        int totalHeight;
        int extra;
        Rect bounds = new Rect();
        int spaceWidth = (int) this.textPaint.measureText(" ", 0, 1);
        if (!this.text.contains("\n") || this.singleLine) {
            this.multiLine = false;
            Rect rect = new Rect();
            this.textPaint.getTextBounds(this.text, 0, this.text.length(), rect);
            String second = this.text.trim();
            if (second.length() != this.text.length()) {
                // Example: "  hi" with a 10 px space adds 20 px; with letter spacing 2 the total
                // width is ink width + 6 + 20.
                extra = 0 + ((this.text.length() - second.length()) * spaceWidth);
            } else {
                extra = 0;
            }
            EventLogger.log(Integer.valueOf(extra));
            int totalWidth = (getLetterSpacing() * (this.text.length() - 1)) + rect.width() + extra;
            totalHeight = rect.height();
            int totalWidth2 = totalWidth;
            bounds.set(0, 0, totalWidth2, totalHeight);
        } else {
            this.multiLine = true;
            String[] lines = getLines();
            int totalHeight2 = 0;
            int maxWidth = 0;
            for (String line : lines) {
                Rect rect2 = new Rect();
                this.textPaint.getTextBounds(line, 0, line.length(), rect2);
                int extra2 = 0 + (getLetterSpacing() * (line.length() - 1));
                String second2 = line.trim();
                if (second2.length() != line.length()) {
                    extra2 += (line.length() - second2.length()) * spaceWidth;
                }
                int lineWidth = rect2.right - rect2.left;
                int currentHeight = (int) (this.textPaint.getFontSpacing() + getLineSpacing());
                int lineWidth2 = lineWidth + extra2;
                if (maxWidth < lineWidth2) {
                    maxWidth = lineWidth2;
                }
                totalHeight2 += currentHeight;
            }
            totalHeight = totalHeight2;
            int totalWidth3 = maxWidth;
            bounds.set(0, 0, totalWidth3, totalHeight);
        }
        return bounds;
    }

    public Rect[] getLetterBounds() {
        return this.letterBounds;
    }

    /**
     * Collects unplaced glyph bounds for every character, line by line, skipping the newlines, so
     * the result lines up index for index with charBounds.
     */
    private Rect[] layoutLetters() {
        List<Rect> boundsList = new ArrayList<>();
        if (!this.text.contains("\n") || this.singleLine) {
            Rect[] boundss = letterBoundsOf(this.text);
            for (Rect bounds : boundss) {
                boundsList.add(bounds);
            }
        } else {
            String[] lines = this.text.split("\n");
            for (String line : lines) {
                Rect[] boundss2 = letterBoundsOf(line);
                for (Rect bounds2 : boundss2) {
                    boundsList.add(bounds2);
                }
            }
        }
        return boundsList.toArray(new Rect[boundsList.size()]);
    }

    private Rect[] letterBoundsOf(String line) {
        List<Rect> boundsList = new ArrayList<>();
        for (char ch : line.toCharArray()) {
            Rect rect = new Rect();
            this.textPaint.getTextBounds("" + ch, 0, 1, rect);
            boundsList.add(rect);
        }
        return boundsList.toArray(new Rect[boundsList.size()]);
    }

    /**
     * Order matters: computeBounds reads lines filled by splitLines, and the decorator's bounds
     * are recomputed last, after the renderer's own geometry is current.
     */
    public void refresh() {
        this.lines = splitLines();
        this.charBounds = layoutAligned();
        this.bounds = computeBounds();
        this.letterBounds = layoutLetters();
        this.decorator.computeBounds();
    }

    public Alignment getAlignment() {
        return this.alignment;
    }

    public void setAlignment(Alignment align) {
        this.alignment = align;
        refresh();
    }

    public int getExtraWidth() {
        return this.extraWidth;
    }

    public void setExtraWidth(int extraWidth) {
        this.extraWidth = extraWidth;
    }

    public int getHighlightColor() {
        return this.highlightColor;
    }

    public boolean isHighlighted() {
        return this.highlighted;
    }

    public void setBlurRadius(float blurRadius) {
        this.blurRadius = (int) blurRadius;
    }

    public int getBlurRadius() {
        return this.blurRadius;
    }

    /**
     * Clears any shader, so a bitmap set by setBackground stops filling the text, and also turns
     * off the highlight flag.
     */
    public void setTextColor(int c) {
        this.highlighted = false;
        this.textColor = c;
        this.textPaint.setShader(null);
        this.textPaint.setColor(this.textColor);
    }

    /**
     * Records the highlight lines, area and colour and sets the shadow paint to a translucent
     * black; it does not call refresh().
     */
    public void setHighlight(String[] strs, RectF area, int color) {
        this.highlighted = true;
        this.highlightColor = color;
        this.highlightLines = strs;
        this.highlightArea = area;
        this.shadowPaint.setColor(Color.parseColor("#4D000000"));
        this.textPaint.setColor(this.textColor);
    }

    /**
     * The renderer takes ownership of the bitmap: the previous one is recycled here, so callers
     * must not keep drawing with it. Passing null only clears the shader and returns without
     * refresh().
     */
    public void setBackground(Bitmap bmp) {
        this.textPaint.setShader(null);
        Bitmap bitmap = this.background;
        if (bitmap != null) {
            bitmap.recycle();
            this.background = null;
        }
        this.background = bmp;
        if (bmp == null) {
            return;
        }
        // MIRROR tiling repeats the bitmap reflected when the text is larger than the image.
        Shader shader = new BitmapShader(bmp, Shader.TileMode.MIRROR, Shader.TileMode.MIRROR);
        this.textPaint.setShader(shader);
        refresh();
    }

    public void setTypeface(Typeface face) {
        this.typeface = face;
        // Every paint gets the new face so fill, shadow, outline and side traces keep drawing the
        // same glyph shapes.
        this.textPaint.setTypeface(this.typeface);
        this.shadowPaint.setTypeface(this.typeface);
        this.sideTracePaint.setTypeface(this.typeface);
        this.outlinePaint.setTypeface(this.typeface);
        refresh();
    }

    public void setText(String text) {
        this.text = text;
        refresh();
        EventLogger.log(this.text);
    }

    public void setOriginalText(String text) {
        this.originalText = text;
    }

    /**
     * Rewraps originalText into text using the given width. Geometry is refreshed, and true
     * returned, only when the wrapped text differs from the current text and its ink height is
     * below 12000; otherwise text keeps the wrapped value but nothing is recomputed and false is
     * returned. Current text must be non-null.
     */
    public boolean fitText(float maxWidth) {
        String old = this.text;
        this.text = TextFixedView.wrapText(this.originalText, maxWidth, this);
        Rect rect = new Rect();
        this.textPaint.getTextBounds(this.text, 0, this.text.length(), rect);
        if (!old.equals(this.text) && rect.height() < 12000) {
            EventLogger.log();
            refresh();
        }
        if (old.equals(this.text) || rect.height() >= 12000) {
            return false;
        }
        return true;
    }

    /**
     * Removes trailing newlines and trailing whitespace-only lines by recursion. Example: "a\n \n"
     * drops the final newline to give "a\n ", drops the blank last line to give "a\n", then drops
     * that newline to give "a". Only the outer call may pass updateText true, so setText and
     * refresh run at most once.
     */
    public String trimText(String text, boolean updateText) {
        if (text.endsWith("\n")) {
            text = trimText(text.substring(0, text.length() - 1), false);
        }
        String[] lines = text.split("\n");
        // split never returns an empty array for these inputs, because a match-free string comes
        // back as one element, so taking the last element is fine; "" leaves the loop with nothing
        // to remove.
        if (TextUtils.isEmpty(lines[lines.length - 1].trim())) {
            StringBuilder trimedText = new StringBuilder();
            for (int i2 = 0; i2 < lines.length - 1; i2++) {
                trimedText.append(lines[i2]);
                trimedText.append("\n");
            }
            if (!text.equals(trimedText.toString())) {
                text = trimText(trimedText.toString(), false);
            }
        }
        if (updateText) {
            setText(text);
        }
        return text;
    }

    public void setTextSize(float size) {
        // The size goes to all four paints so outline and shadow stay aligned with the fill.
        this.textPaint.setTextSize(size);
        this.shadowPaint.setTextSize(size);
        this.outlinePaint.setTextSize(size);
        this.sideTracePaint.setTextSize(size);
        refresh();
    }

    public String getDisplayText() {
        return this.text;
    }

    public String getOriginalText() {
        return this.originalText;
    }

    public int getTextColor() {
        Paint paint = this.textPaint;
        if (paint != null) {
            return this.textColor;
        }
        return -1;
    }

    public float getTextSize() {
        return this.textPaint.getTextSize();
    }

    public Paint getTextPaint() {
        return this.textPaint;
    }

    public Paint getShadowPaint() {
        return this.shadowPaint;
    }

    public Typeface getTypeface() {
        return this.typeface;
    }

    public void setDecoration(DecorationSet.BackgroundRect backgroundRect, DecorationSet.LeftSticker leftSticker, DecorationSet.UnderlineBar underlineBar, DecorationSet.RightSticker rightSticker, DecorationSet.BottomBar bottomBar) {
        this.decorator.addItems(backgroundRect, leftSticker, underlineBar, rightSticker, bottomBar);
        refresh();
    }

    public void setShadowColor(int color) {
        this.shadowColor = color;
    }

    public int getShadowColor() {
        return this.shadowColor;
    }

    /**
     * Sends the shadow to whichever paint is active, so a direction chosen while outlined applies
     * to the stroke and not to the fill shadow.
     */
    public void setShadowType(ShadowType shadowType) {
        if (this.outlineActive) {
            applyShadow(shadowType, this.outlinePaint);
        } else {
            applyShadow(shadowType, this.shadowPaint);
        }
    }

    /**
     * Records shadowType whatever paint is passed, then sets that paint's shadow layer: opaque
     * black with the resource radius, offset by shadowDx and shadowDy in the named direction,
     * where TOP and LEFT use negative offsets. CENTER has no offset, NONE clears the layer, and
     * FOODTEXT uses the RIGHT_BOTTOM offset with a dark grey.
     */
    public void applyShadow(ShadowType shadowType, Paint targetPaint) {
        this.shadowType = shadowType;
        switch (shadowType) {
            case NONE:
                targetPaint.setShadowLayer(0.0f, 0.0f, 0.0f, 0);
                return;
            case CENTER:
                targetPaint.setShadowLayer(this.shadowRadius, 0.0f, 0.0f, -16777216);
                return;
            case TOP:
                targetPaint.setShadowLayer(this.shadowRadius, 0.0f, -this.shadowDy, -16777216);
                return;
            case RIGHT_TOP:
                targetPaint.setShadowLayer(this.shadowRadius, this.shadowDx, -this.shadowDy, -16777216);
                return;
            case RIGHT:
                targetPaint.setShadowLayer(this.shadowRadius, this.shadowDx, 0.0f, -16777216);
                return;
            case RIGHT_BOTTOM:
                targetPaint.setShadowLayer(this.shadowRadius, this.shadowDx, this.shadowDy, -16777216);
                return;
            case BOTTOM:
                targetPaint.setShadowLayer(this.shadowRadius, 0.0f, this.shadowDy, -16777216);
                return;
            case LEFT_BOTTOM:
                targetPaint.setShadowLayer(this.shadowRadius, -this.shadowDx, this.shadowDy, -16777216);
                return;
            case LEFT:
                targetPaint.setShadowLayer(this.shadowRadius, -this.shadowDx, 0.0f, -16777216);
                return;
            case LEFT_TOP:
                targetPaint.setShadowLayer(this.shadowRadius, -this.shadowDx, -this.shadowDy, -16777216);
                return;
            case FOODTEXT:
                targetPaint.setShadowLayer(this.shadowRadius, this.shadowDx, this.shadowDy, Color.parseColor("#424242"));
                return;
            default:
                return;
        }
    }

    public ShadowType getShadowType() {
        return this.shadowType;
    }

    public ShadowType getCurrentShadowType() {
        return this.shadowType;
    }

    public void setShadowVisible(boolean visible) {
        this.shadowVisible = visible;
    }

    public void setBorderColor(int color) {
        this.sideTracePaint.setColor(color);
    }

    public LineStyle getLineStyle() {
        return this.lineStyle;
    }

    public void setLineStyle(LineStyle style) {
        this.lineStyle = style;
    }

    /**
     * Only the fill and shadow paints change; the outline and side-trace paints keep their own
     * alpha.
     */
    public void setAlpha(int alpha) {
        this.textPaint.setAlpha(alpha);
        this.shadowPaint.setAlpha(alpha);
    }

    /**
     * Toggling decorations changes the decoration bounds, so refresh() recomputes them right away.
     */
    public void setDecorationEnabled(boolean enabled) {
        this.decorator.setEnabled(enabled);
        refresh();
    }

    public int getAlpha() {
        return this.textPaint.getAlpha();
    }

    public int getLineSpacing() {
        return this.lineSpacing;
    }

    public void setLineSpacing(int lineSpacing) {
        this.lineSpacing = lineSpacing;
        refresh();
    }

    public int getLetterSpacing() {
        return this.letterSpacing;
    }

    public void setLetterSpacing(int letterSpacing) {
        this.letterSpacing = letterSpacing;
        refresh();
    }

    public void resetDecoration() {
        this.decorator.clear();
    }

    public int getMaxWidth() {
        return this.maxWidth;
    }

    public void setMaxWidth(int maxWidth) {
        this.maxWidth = maxWidth;
    }

    /**
     * Returns the decorator's alpha value, which setDecorationLevel sets.
     */
    public int getDecorationCount() {
        return this.decorator.getAlpha();
    }

    public void setDecorationLevel(int level) {
        this.decorator.setAlpha(level);
    }

    public int getPadding() {
        return this.padding;
    }

    public void setPadding(int p) {
        this.padding = p;
    }

    public Context getContext() {
        return this.context;
    }

    public boolean isLocked() {
        return this.locked;
    }

    public void setLocked(boolean l) {
        this.locked = l;
    }

    /**
     * Takes effect on the next refresh(); the method does not call it itself.
     */
    public void setSingleLine(boolean singleLine) {
        this.singleLine = singleLine;
    }

    public int getMinWidth() {
        return this.minWidth;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setMinWidth(int minWidth) {
        this.minWidth = minWidth;
    }
}
