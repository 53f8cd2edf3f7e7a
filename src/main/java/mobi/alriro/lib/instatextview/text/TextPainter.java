/*
 * Draws the owner's display text centred on a canvas in up to three passes per line: outline if
 * enabled, then shadow, then the fill, which can carry a two-colour gradient. Text with line
 * breaks is stacked from y1 down and aligned left, centre or right; a single line is centred on
 * the canvas. x1..y2 set the gradient ends and the width used for alignment.
 */
package mobi.alriro.lib.instatextview.text;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Shader;
import android.text.TextUtils;

import mobi.alriro.lib.instatextview.R;

public class TextPainter {
    private TextRenderer owner;
    private String lineSeparator = "\n";
    private int dashWidth;
    private int spaceWidth;

    public TextPainter(TextRenderer renderer) {
        owner = renderer;
        dashWidth = (int) owner.getContext().getResources().getDimension(R.dimen.underlines_dashed_w);
        spaceWidth = (int) owner.getContext().getResources().getDimension(R.dimen.underlines_space_w);
    }

    public void drawText(Canvas canvas, int x1, int y1, int x2, int y2) {
        String text = owner.getDisplayText();

        if (TextUtils.isEmpty(text)) {
            return;
        }

        Paint.FontMetrics metrics = owner.getTextPaint().getFontMetrics();
        // Offset from a vertical centre to the baseline that centres the glyph box: top -40 and
        // bottom 10 give 15, so the glyphs span centre-25 to centre+25.
        float baseLineY = -metrics.top / 2 - metrics.bottom / 2;
        // The horizontal centre comes from the canvas width, not from x1 and x2.
        float centerX = canvas.getWidth() / 2f;

        Paint paint = new Paint(owner.getTextPaint());
        paint.setTextAlign(Paint.Align.CENTER);

        LinearGradient linearGradient = null;
        if (owner.isHighlighted()) {
            // Cases 0 and default run diagonally from (x1, y1) to (x2, y2), case 1 top to bottom,
            // case 2 reversed diagonally, case 3 bottom to top; highlightLines needs two colour
            // strings that Color.parseColor accepts, or it throws IllegalArgumentException.
            switch (owner.highlightColor) {
                case 0:
                    linearGradient = new LinearGradient(x1, y1, x2, y2, Color.parseColor(owner.highlightLines[0]), Color.parseColor(owner.highlightLines[1]), Shader.TileMode.MIRROR);
                    break;
                case 1:
                    linearGradient = new LinearGradient(x1, y1, x1, y2, Color.parseColor(owner.highlightLines[0]), Color.parseColor(owner.highlightLines[1]), Shader.TileMode.MIRROR);
                    break;
                case 2:
                    linearGradient = new LinearGradient(x2, y2, x1, y1, Color.parseColor(owner.highlightLines[0]), Color.parseColor(owner.highlightLines[1]), Shader.TileMode.MIRROR);
                    break;
                case 3:
                    linearGradient = new LinearGradient(x1, y2, x1, y1, Color.parseColor(owner.highlightLines[0]), Color.parseColor(owner.highlightLines[1]), Shader.TileMode.MIRROR);
                    break;
                default:
                    linearGradient = new LinearGradient(x1, y1, x2, y2, Color.parseColor(owner.highlightLines[0]), Color.parseColor(owner.highlightLines[1]), Shader.TileMode.MIRROR);
                    break;
            }
        }
        // A null shader here clears any shader copied from the owner's paint.
        paint.setShader(linearGradient);
        Paint shadowPaint = new Paint(owner.getShadowPaint());
        shadowPaint.setTextAlign(Paint.Align.CENTER);
        Paint outlinePaint = null;
        if (owner.isOutlined()) {
            outlinePaint = new Paint(owner.getOutlinePaint());
            outlinePaint.setTextAlign(Paint.Align.CENTER);
        }
        float lineX;
        float lineY;

        if (text.contains(lineSeparator)) {
            // String.split drops trailing empty strings, so a final line break adds no line, and
            // text made only of line breaks draws nothing.
            String[] lines = text.split(lineSeparator);

            lineY = y1;

            for (int i = 0; i < lines.length; i++) {
                if (owner.getAlignment() == TextRenderer.Alignment.CENTER) {
                    lineX = centerX;
                } else {
                    Rect rect = new Rect();
                    paint.getTextBounds(lines[i], 0, lines[i].length(), rect);
                    // Half the free width: x1=0, x2=300 and a 100px line give 100, so on a 300px
                    // canvas LEFT draws at 50 (spanning 0–100) and RIGHT at 250.
                    float offsetX = (x2 - x1) / 2f - rect.width() / 2f;
                    if (owner.getAlignment() == TextRenderer.Alignment.LEFT) {
                        lineX = centerX - offsetX;
                    } else {
                        lineX = centerX + offsetX;
                    }
                }

                // Centres the line in a slot one font spacing tall that starts at lineY.
                float textY = lineY + paint.getFontSpacing() / 2 + baseLineY;

                // Outline first, shadow next, fill last, so each later pass covers the one before.
                if (owner.isOutlined()) {
                    canvas.drawText(lines[i], lineX, textY, outlinePaint);
                }
                canvas.drawText(lines[i], lineX, textY, shadowPaint);
                canvas.drawText(lines[i], lineX, textY, paint);

                lineY += paint.getFontSpacing();
            }
        } else {
            lineX = centerX;
            // A single line ignores y1 and y2 for placement and sits at the canvas's vertical
            // centre.
            lineY = canvas.getHeight() / 2f;
            float textY = lineY + baseLineY;
            if (owner.isOutlined()) {
                outlinePaint.setTextAlign(Paint.Align.CENTER);
                canvas.drawText(text, lineX, textY, outlinePaint);
            }
            canvas.drawText(text, lineX, textY, shadowPaint);
            canvas.drawText(text, lineX, textY, paint);
        }
    }
}
