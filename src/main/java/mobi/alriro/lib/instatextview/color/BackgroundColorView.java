/*
 * Builds the background page of the text colour editor from a colour gallery, a texture gallery,
 * an alpha seek bar and a button that shows or hides the background of the bound TextFixedView.
 * Picking a colour or a texture replaces the text's decorations with one BackgroundRect filled by
 * that drawable. It also stores the picked slot through the renderer's setMinWidth: colour slots
 * run from 0 to ColorPalette.colorCount - 1, and texture slots follow after them. setTextFixedView
 * reads that slot back through getMinWidth, and the alpha through getDecorationCount, to restore
 * the pointers and buttons. The seek bar and gallery listeners use textView without a null check,
 * so setTextFixedView must run before the user touches them.
 */
package mobi.alriro.lib.instatextview.color;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import beshield.github.com.base_libs.Utils.BaseConfig;

import mobi.alriro.lib.instatextview.R;
import mobi.alriro.lib.instatextview.edit.TextFixedView;
import mobi.alriro.lib.instatextview.b.FontPreview;
import mobi.alriro.lib.instatextview.text.TextRenderer;
import mobi.alriro.lib.instatextview.text.DecorationSet.BackgroundRect;
import mobi.alriro.lib.instatextview.textview.ImageGalleryAdapter;
import mobi.alriro.lib.instatextview.textview.TextureGalleryView;
import mobi.alriro.lib.sysbackground.adapter.ColorPalette;
import mobi.alriro.lib.sysbackground.widget.colorgallery.ColorGalleryView;
import mobi.alriro.lib.sysbackground.widget.listener.ColorSelectListener;

/**
 * Class Description: 绘制背景的页面
 */
public class BackgroundColorView extends RelativeLayout {

    private ColorGalleryView colorGallery;
    private TextureGalleryView textureGallery;
    private View colorButton, textureButton;

    private SeekBar alphaSeekBar;
    private TextFixedView textView;
    private TextView titleView;
    /**
     * Selected slot. 33 is also the colour position syncFromTextDrawer points the colour gallery
     * to when no colour slot is stored.
     */
    private int colorIndex = 33;
    /**
     * Background alpha from 0 to 255, kept as 255 minus the seek bar progress.
     */
    private int alpha = 255;
    /**
     * True while a background is showing and the no-background button is dimmed to 0.3; picking a
     * colour or a texture sets it true.
     */
    boolean noOutSelected = false;
    int selectedMode = 0;
    int outlineMode = 1;
    View rootView;
    View noOutView;
    /**
     * Read only once, in initViews, so it must be set before the view is constructed.
     */
    public static String titleText;
    private int defaultAlpha = 255;

    public BackgroundColorView(Context context) {
        super(context);
        initViews();
    }

    private void initViews() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        rootView = inflater.inflate(R.layout.color_bc, this, true);
        colorGallery = (ColorGalleryView) findViewById(R.id.bg_color_gallery);
        textureGallery = (TextureGalleryView) findViewById(R.id.bg_texture_gallery);
        alphaSeekBar = (SeekBar) findViewById(R.id.bg_alpha);
        titleView = (TextView) findViewById(R.id.fillettv);
        // Adds 10 dp of horizontal padding on each side, converted with BaseConfig.density; for
        // example, density 3 gives 30 px.
        alphaSeekBar.setPadding((int) (10 * BaseConfig.density), 0, (int) (10 * BaseConfig.density), 0);
        titleView.setText(titleText);
        titleView.setTypeface(BaseConfig.typeface);
        findViewById(R.id.noout).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both pointers are hidden in either branch, so neither gallery shows a choice
                // after the button is pressed.
                colorGallery.setPointerVisibility(View.INVISIBLE);
                textureGallery.setPointerVisibility(View.INVISIBLE);
                // A showing background is hidden and the button is brought back to full opacity; a
                // hidden one is shown again and the button is dimmed. The flag flips afterwards.
                if (noOutSelected) {
                    noOutView.setAlpha(1.0f);
                    if (textView != null) {
                        textView.setBackgroundVisible(false);
                        // Re-applies the current alpha so a background shown again uses the seek
                        // bar's value.
                        textView.setBgAlpha(alpha);
                        textView.invalidate();
                    }
                } else {
                    noOutView.setAlpha(0.3f);
                    if (textView != null) {
                        textView.setBackgroundVisible(true);
                        textView.setBgAlpha(alpha);
                        textView.invalidate();
                    }
                }
                noOutSelected = !noOutSelected;
            }
        });
        // The click listener reads noOutView only when clicked, so assigning it here, after the
        // listener is attached, is enough.
        noOutView = findViewById(R.id.noout);
        initColorGallery();
        initTextureGallery();
        alphaSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Inverted mapping: progress 0 gives an opaque 255, and progress 55 gives 200.
                alpha = 255 - progress;
                textView.setBgAlpha(alpha);
                textView.invalidate();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        colorButton = findViewById(R.id.iv1);
        textureButton = findViewById(R.id.iv2);
        colorButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                updateModeButtons(false);
            }
        });
        textureButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                updateModeButtons(true);
            }
        });
        View iv = findViewById(R.id.colorfuliv);
        iv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Asks the shared chooser to open a full picker for the background, code 3.
                if(SetColorView.chooseListener!=null){
                    SetColorView.chooseListener.choosecolor(3);
                }
            }
        });
    }

    /**
     * updateModeButtons
     * 切换颜色和纹理的模式
     */
    private void updateModeButtons(boolean isTextureMode) {
        // The active mode's button gets full opacity and the other gets 0.3. Texture mode is
        // stored as the decorator's visibility, which syncFromTextDrawer reads back to restore
        // these buttons.
        if(isTextureMode){
            colorButton.setAlpha(0.3f);
            textureButton.setAlpha(1.0f);
        }else{
            colorButton.setAlpha(1.0f);
            textureButton.setAlpha(0.3f);
        }
        if (textView.getTextDrawer() != null) {
            textView.getTextDrawer().getDecorator().setVisible(isTextureMode);
            textView.invalidate();
        }
    }

    /**
     * initColorGallery
     * 初始化背景颜色的选择
     */
    private void initColorGallery() {
        colorGallery.setPointerColor(getResources().getColor(R.color.edit_color_text_color));
        colorGallery.updateLayout(22, 34, 0, false);
        colorGallery.setListener(new ColorSelectListener() {
            // Because the loop condition tests this flag, the first callback applies nothing. It
            // still marks the background as selected.
            private boolean initialized = false;

            @Override
            public void onColorSelected(int color) {
                noOutSelected = true;
                noOutView.setAlpha(0.3f);
                // Maps the colour value back to its palette index with a linear search. A colour
                // that is not in the palette changes nothing, and a duplicate colour matches its
                // first index.
                for (int i = 0; initialized && i < ColorPalette.colorCount; i++) {
                    if (color != ColorPalette.getColor(i)) {
                        continue;
                    }

                    colorGallery.setPointerVisibility(View.VISIBLE);
                    textureGallery.setPointerVisibility(View.INVISIBLE);
                    // Clears the old decorations first, so the text ends up with this one
                    // background only.
                    textView.clearDecorations();
                    BackgroundRect decor = new BackgroundRect(textView.getTextDrawer(), new ColorDrawable(color), new Rect(-15, -10, 15, 10));
                    textView.setDecorations(decor, null, null, null, null);
                    textView.setBgAlpha(alpha);
                    TextRenderer drawer = textView.getTextDrawer();
                    if (drawer != null) {
                        // Stores the palette index in the renderer; syncFromTextDrawer reads it
                        // back with getMinWidth.
                        drawer.setMinWidth(i);
                    }
                    textView.invalidate();
                    colorIndex = i;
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

    /**
     * initTextureGallery
     * 初始化纹理
     */
    private void initTextureGallery() {
        textureGallery.setAdapter(new ImageGalleryAdapter(getContext()));
        textureGallery.setPointerColor(getResources().getColor(R.color.edit_color_text_color));
        LinearLayout.LayoutParams gravityParam = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, 16.0f);
        textureGallery.setLayoutParams(gravityParam);
        textureGallery.setGalleryLayout(34, 34, 0, false);
        textureGallery.setOnChangedListener(new TextureGalleryView.OnItemChangedListener() {
            //跳过第一次回调
            int callCount = 0;

            @Override
            public void onItemChanged(FontPreview preview, int position) {
                noOutSelected = true;
                noOutView.setAlpha(0.3f);
                if(callCount<1){
                    callCount++;
                    return;
                }
                // Texture slots start after the colour slots; for example, with a colorCount of
                // 40, position 2 is stored as 42.
                colorIndex = position + ColorPalette.colorCount;
                textureGallery.setPointerVisibility(View.VISIBLE);
                colorGallery.setPointerVisibility(View.INVISIBLE);
                textView.clearDecorations();
                BitmapDrawable bitmapDrawable = new BitmapDrawable(getResources(), preview.loadImage());
                // REPEAT on both axes tiles the texture image across the whole background rect.
                bitmapDrawable.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
                BackgroundRect decor = new BackgroundRect(textView.getTextDrawer(), bitmapDrawable, new Rect(-15, -10, 15, 10));

                textView.setDecorations(decor, null, null, null, null);
                textView.setBgAlpha(alpha);
                textView.invalidate();
                textView.getTextDrawer().setMinWidth(colorIndex);
            }
        });
    }

    /**
     * SetColorView.applyColor uses this so a colour picked elsewhere keeps the current
     * transparency.
     */
    public int getBackgroundAlpha() {
        return alpha;
    }

    /**
     * After syncing, both pointers are set to GONE, which overrides whatever visibility
     * syncFromTextDrawer chose.
     */
    public void setTextFixedView(TextFixedView textView) {
        this.textView = textView;
        syncFromTextDrawer();
        colorGallery.setPointerVisibility(View.GONE);
        textureGallery.setPointerVisibility(View.GONE);
    }


    private void syncFromTextDrawer() {
        if (textView == null || textView.getTextDrawer() == null) {
            return;
        }
        // A stored slot below colorCount is a colour, one at or above it is a texture, and a
        // negative one means neither is set.
        int pointIndex = textView.getTextDrawer().getMinWidth();
        if (pointIndex >= 0 && pointIndex < ColorPalette.colorCount) {
            colorIndex = pointIndex;
            // Puts the other gallery on its default position: 5 for textures, 33 for colours.
            textureGallery.setPointTo(5);
            colorGallery.setPointTo(colorIndex);
            alpha = textView.getTextDrawer().getDecorationCount();
            // Inverse of the seek bar mapping; for example, alpha 200 gives progress 55.
            alphaSeekBar.setProgress(255 - alpha);
            colorGallery.setPointerVisibility(View.VISIBLE);
            textureGallery.setPointerVisibility(View.INVISIBLE);
        } else if (pointIndex >= ColorPalette.colorCount) {
            colorIndex = pointIndex;
            colorGallery.setPointTo(33);
            // Removes the colour offset to get the texture position; for example, 42 - 40 gives 2.
            textureGallery.setPointTo(colorIndex - ColorPalette.colorCount);
            alpha = textView.getTextDrawer().getDecorationCount();
            alphaSeekBar.setProgress(255 - alpha);
            colorGallery.setPointerVisibility(View.INVISIBLE);
            textureGallery.setPointerVisibility(View.VISIBLE);
        } else {
            colorGallery.setPointTo(33);
            textureGallery.setPointTo(5);
            colorGallery.setPointerVisibility(View.INVISIBLE);
            textureGallery.setPointerVisibility(View.INVISIBLE);
        }
        // Restores the colour and texture buttons from the decorator's visibility, the same flag
        // updateModeButtons writes.
        if (textView.getTextDrawer().getDecorator().isVisible()) {
            textureButton.setAlpha(1f);
            colorButton.setAlpha(0.3f);
        } else {
            colorButton.setAlpha(1f);
            textureButton.setAlpha(0.3f);
        }
    }
}
