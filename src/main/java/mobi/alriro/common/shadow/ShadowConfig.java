package mobi.alriro.common.shadow;

import android.content.Context;

/**
 * The two shadows of a shape in pixels: the ambient shadow's blur size and downward offset and
 * the key shadow's.
 */
public class ShadowConfig {
    public float ambientShadowSize;
    public float ambientShadowOffset;
    public float keyShadowSize;
    public float keyShadowOffset;

    public void setDepthLevel(Context context, DepthLevel level) {
        // Converts dp to pixels. For example, Depth3's 4 dp key offset at density 3 becomes 12 px.
        float density = context.getResources().getDisplayMetrics().density;
        ambientShadowSize = level.ambientSize * density;
        ambientShadowOffset = level.ambientOffset * density;
        keyShadowSize = level.keySize * density;
        keyShadowOffset = level.keyOffset * density;
    }
}
