package beshield.github.com.diy_sticker.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/** The panel that holds the cut-out shapes of a DIY sticker. */
public class ShapeLayout extends FrameLayout {
    public ShapeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
