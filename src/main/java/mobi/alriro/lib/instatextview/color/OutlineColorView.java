/*
 * Builds the outline page from a colour gallery, a width seek bar with a numeric label, and a
 * button that switches outlining on the bound TextFixedView's renderer. Width is seek bar progress
 * divided by 5. The chosen palette index is stored through the renderer's setShadowColor, so
 * syncFromTextDrawer can restore the pointer, the width and the button state. The colour listener
 * is attached in setTextFixedView after syncing, and the seek bar uses textView without a check,
 * so setTextFixedView must run before user input.
 */
package mobi.alriro.lib.instatextview.color;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import beshield.github.com.base_libs.Utils.BaseConfig;

import mobi.alriro.lib.instatextview.R;
import mobi.alriro.lib.instatextview.edit.TextFixedView;
import mobi.alriro.lib.instatextview.text.TextRenderer;
import mobi.alriro.lib.sysbackground.adapter.ColorPalette;
import mobi.alriro.lib.sysbackground.widget.colorgallery.ColorGalleryView;
import mobi.alriro.lib.sysbackground.widget.listener.ColorSelectListener;

public class OutlineColorView extends RelativeLayout {

    private ColorGalleryView outlineGallery;
    private SeekBar outlineSeekBar;
    private TextFixedView textView;
    private float outlineWidth = 2f;
    private TextView alphaLabel;
    private ImageView noOutButton;
    /**
     * Initial seek bar position and label text.
     */
    int progress = 20;
    /**
     * Passed to setOutlined; when true the text is outlined and the button is dimmed to 0.3.
     */
    boolean noOutSelected = false;
    /**
     * Position codes for toggleNoOut: noOutIndex flips the state, and outlineIndex forces
     * outlining on.
     */
    int noOutIndex = 0;
    int outlineIndex = 1;

    public OutlineColorView(Context context) {
        super(context);
        initViews();
    }

    private void initViews() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.color_outline, this, true);
        outlineGallery = (ColorGalleryView) findViewById(R.id.text_color_gallery);
        noOutButton = (ImageView) findViewById(R.id.noout);
        alphaLabel = (TextView) findViewById(R.id.proshow);
        alphaLabel.setText(String.valueOf(progress));
        noOutButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleNoOut(noOutIndex);
            }
        });
        outlineSeekBar = (SeekBar) findViewById(R.id.text_alpha);
        outlineSeekBar.setProgress(progress);
        outlineSeekBar.setPadding((int) (10 * BaseConfig.density), 0, (int) (10 * BaseConfig.density), 0);
        outlineSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                OutlineColorView.this.progress = progress;
                // For example, progress 20 gives a width of 4.0.
                outlineWidth = progress / 5f;
                textView.setoutw(outlineWidth);
                textView.invalidate();
                alphaLabel.setText(String.valueOf(OutlineColorView.this.progress));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        View iv = findViewById(R.id.colorfuliv);
        iv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (SetColorView.chooseListener != null) {
                    SetColorView.chooseListener.choosecolor(4);
                }
            }
        });
        initGallery();
    }

    /**
     * Any position other than noOutIndex forces outlining on, so a colour pick always turns the
     * outline on.
     */
    private void toggleNoOut(int position) {
        if (position == noOutIndex) {
            noOutSelected = !noOutSelected;
        } else {
            noOutSelected = true;
        }

        if (textView != null) {
            // getTextDrawer is used without a null check here.
            textView.getTextDrawer().setOutlined(noOutSelected);
            textView.invalidate();
        }
        if (!noOutSelected) {
            noOutButton.setAlpha(1.0f);
        } else {
            noOutButton.setAlpha(0.3f);
        }
    }

    private void initGallery() {
        outlineGallery.setPointerColor(getResources().getColor(R.color.edit_color_text_color));
        outlineGallery.updateLayout(22, 34, 0, false);
    }

    public void setTextFixedView(TextFixedView textView) {
        this.textView = textView;
        syncFromTextDrawer();
        // The listener is attached after syncFromTextDrawer, so setting the pointer during the
        // sync cannot reach it.
        outlineGallery.setListener(new ColorSelectListener() {
            private boolean initialized = false;

            @Override
            public void onColorSelected(int color) {
                // The first callback is skipped by the loop condition; later colours are matched
                // to their palette index.
                for (int i = 0; initialized && i < ColorPalette.colorCount; i++) {
                    if (color != ColorPalette.getColor(i)) {
                        continue;
                    }
                    outlineGallery.setPointerVisibility(View.VISIBLE);
                    OutlineColorView.this.textView.setoutcolor(color);
                    OutlineColorView.this.textView.setoutw(outlineWidth);
                    OutlineColorView.this.textView.getTextDrawer().setOutlined(noOutSelected);
                    TextRenderer renderer = OutlineColorView.this.textView.getTextDrawer();
                    if (renderer != null) {
                        // Stores the palette index; syncFromTextDrawer reads it back with
                        // getShadowColor.
                        renderer.setShadowColor(i);
                    }
                    // Forces outlining on and updates the button, which overrides the setOutlined
                    // call a few lines above.
                    toggleNoOut(outlineIndex);
                    break;
                }

                if (!initialized) {
                    initialized = true;
                }
            }

            @Override
            public void onPaletteSelected(String[] colorArray, int colorCount, int colorIndex) {
            }
        });
    }

    private void syncFromTextDrawer() {
        if (textView.getTextDrawer() == null) {
            return;
        }
        // Only an index inside the palette restores the pointer and width; any other value hides
        // the pointer.
        int pointIndex = textView.getTextDrawer().getShadowColor();
        if (pointIndex >= 0 && pointIndex < ColorPalette.colorCount) {
            outlineGallery.setPointTo(pointIndex);
            outlineGallery.setPointerVisibility(VISIBLE);
            outlineGallery.invalidate();
            outlineWidth = textView.getTextDrawer().getOutlineWidth();
            // Inverse of progress / 5; for example, width 4.0 gives progress 20.
            outlineSeekBar.setProgress((int) (outlineWidth * 5));
            alphaLabel.setText(String.valueOf(outlineSeekBar.getProgress()));
        } else {
            outlineGallery.setPointerVisibility(GONE);
        }
        noOutSelected = textView.getTextDrawer().isOutlined();
        if (!noOutSelected) {
            noOutButton.setAlpha(1.0f);
        } else {
            noOutButton.setAlpha(0.3f);

        }
    }
}
