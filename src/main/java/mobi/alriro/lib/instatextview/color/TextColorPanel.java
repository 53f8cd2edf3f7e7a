/*
 * Builds the text colour panel: it inflates its layout, then wires a solid colour gallery, a
 * gradient gallery, an alpha seek bar and six shadow-position buttons so that each choice is
 * written into the attached TextFixedView and redrawn. The chosen colour is kept as one integer
 * index, which is also stored on the view's TextRenderer through setMaxWidth. Solid colours use 0
 * to colorCount-1 and gradients start at colorCount. setTextFixedView must be called before the
 * gallery, bar or button listeners fire, since they all write to that view; it also reads index,
 * alpha and shadow back to position the controls.
 */
package mobi.alriro.lib.instatextview.color;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import beshield.github.com.base_libs.Utils.BaseConfig;

import mobi.alriro.lib.instatextview.R;
import mobi.alriro.lib.instatextview.text.TextRenderer;
import mobi.alriro.lib.instatextview.edit.TextFixedView;
import mobi.alriro.lib.instatextview.textview.GradientGalleryView;
import mobi.alriro.lib.instatextview.utils.SelectorImageView;
import mobi.alriro.lib.sysbackground.adapter.ColorPalette;
import mobi.alriro.lib.sysbackground.widget.colorgallery.ColorGalleryView;
import mobi.alriro.lib.sysbackground.widget.listener.ColorSelectListener;

/**
 * 添加文字的文字颜色选择UI
 *
 */
public class TextColorPanel extends RelativeLayout {
    private ColorGalleryView colorGallery;
    private GradientGalleryView gradientGallery;
    /**
     * Read only once, in init, so it must be assigned before the panel is constructed to appear in
     * the sample text view.
     */
    public static String sampleText = "";
    private TextFixedView textFixedView;
    private View colorfulView;
    private SelectorImageView noneImage,centerImage,rightImage,rightBottomImage,
                                bottomImage,leftBottomImage;
    private SelectorImageView[] imageViews;
    /**
     * Parallel to imageViews: entry i of one belongs to entry i of the other, which setpos and
     * setimgshow rely on.
     */
    private TextRenderer.ShadowType[] alignments;
    /**
     * Index into both arrays of the highlighted shadow button; it changes only inside the delayed
     * runnable in setimgshow.
     */
    private int selectedIndex = 0;
    /**
     * The no-argument Handler binds to the looper of the constructing thread, so the delayed
     * button updates run on that thread.
     */
    private Handler handler = new Handler();
    private SeekBar alphaBar;
    public TextColorPanel(Context context) {
        super(context);
        init();
    }
    /**
     * Text alpha from 0 to 255; the seek bar shows it inverted as 255 - alpha, and it is reapplied
     * after every solid or gradient colour change.
     */
    private  int alpha = 0xff;
    /**
     * Solid colours occupy 0 to colorCount-1 and gradients occupy colorCount plus the gradient
     * index.
     */
    private int colorIndex = 33;
    private void init() {
        final LayoutInflater inflater = (LayoutInflater) 
                getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.color_text, this, true);
        colorGallery = (ColorGalleryView) findViewById(R.id.text_color_gallery);
        gradientGallery = (GradientGalleryView) findViewById(R.id.text_gradient_gallery);
        colorfulView = findViewById(R.id.colorfuliv);
        alphaBar = (SeekBar) findViewById(R.id.text_alpha);
        alphaBar.setPadding((int)(10* BaseConfig.density), 0,(int)(10* BaseConfig.density), 0);
        TextView large=(TextView)findViewById(R.id.text_2);
        large.setText(sampleText);
        large.setTypeface(BaseConfig.typeface);
        // Only forwards the value 2 to the static SetColorView.chooseListener when one is set; the
        // panel itself changes nothing.
        findViewById(R.id.colorfuliv).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if(SetColorView.chooseListener!=null){
                    SetColorView.chooseListener.choosecolor(2);}

            }
        });

        setupGradientGallery();
        setupColorGallery();
        setupImageButtons();
    }

    private void setupColorGallery() {
        colorGallery.setPointerColor(getResources().getColor( R.color.edit_color_text_color));
        colorGallery.updateLayout(22, 34, 0, false);
        colorGallery.setListener(new ColorSelectListener() {
            @Override
            public void onColorSelected(int color) {
                colorGallery.setPointerVisibility(View.VISIBLE);
                gradientGallery.setPointerVisibility(View.INVISIBLE);


                // Looks for the first palette slot whose colour equals the picked one; if none
                // matches, only the pointer visibility changes and the text is left untouched.
                for(int index = 0; index < ColorPalette.colorCount; index++){
                    if(color != ColorPalette.getColor(index))
                        continue;
                    colorGallery.setPointerVisibility(View.VISIBLE);
                    textFixedView.setTextColor(color);
                    textFixedView.setTextAlpha(alpha);
                    TextRenderer txtDrawer = textFixedView.getTextDrawer();
                    if (txtDrawer!=null) {
                        // Stores the palette index on the renderer so refreshFromTextView can read
                        // it back with getMaxWidth.
                        txtDrawer.setMaxWidth(index);
                    }
                    textFixedView.invalidate();
                    colorIndex = index;
                    return;
                }
            }



            @Override
            public void onPaletteSelected(String[] data, int alpha, int index) {
               

            }
        });
    	alphaBar.setOnSeekBarChangeListener(new android.widget.SeekBar.OnSeekBarChangeListener() {
             public void onStopTrackingTouch(SeekBar paramSeekBar)
             {
             }

             public void onStartTrackingTouch(SeekBar paramSeekBar)
             {
             }

             // The bar is inverted: progress 0 gives alpha 255 (opaque), and progress 55 gives
             // alpha 200.
             public void onProgressChanged(SeekBar paramSeekBar, final int progress, boolean paramBoolean) {
                 textFixedView.setTextAlpha(255-progress);
                 alpha = 255-progress;
                 textFixedView.invalidate();
             }
         });
    }

    /**
     * Counts gradient palette callbacks; while it is 0 the next callback is dropped and the
     * counter is raised, and after that every callback is applied.
     */
    int ignoredCallbacks = 0;
    private void setupGradientGallery() {
        gradientGallery.setPointerColor(getResources().getColor( R.color.edit_color_text_color));
        gradientGallery.applyLayout(34, 34, 0, false);
        gradientGallery.setListener(new ColorSelectListener() {
            @Override
            public void onColorSelected(int color) {

            }

            @Override
            public void onPaletteSelected(String[] data, int alpha, int index) {
                // skip the first palette callback
                if(ignoredCallbacks < 1){
                    ignoredCallbacks++;
                    return;
                }

                // gradient indices follow the solid colors
                colorIndex = ColorPalette.colorCount + index;
                colorGallery.setPointerVisibility(View.INVISIBLE);
                gradientGallery.setPointerVisibility(View.VISIBLE);
                // The parameter alpha shadows the field, so the rotation and gradient use the
                // callback's value, while the text alpha below uses the panel's own field.
                gradientGallery.applyRotation(index, alpha);
                textFixedView.setTextGradient(data,alpha);
                textFixedView.setTextAlpha(TextColorPanel.this.alpha);
                TextRenderer txtDrawer = textFixedView.getTextDrawer();
                if(txtDrawer != null){
                    txtDrawer.setMaxWidth(colorIndex);
                }
                textFixedView.invalidate();

            }
        });
    }

    private void setupImageButtons() {
        noneImage = (SelectorImageView) findViewById(R.id.imgnone);
        centerImage = (SelectorImageView) findViewById(R.id.imgcenter);
        rightImage = (SelectorImageView) findViewById(R.id.imgr);
        rightBottomImage = (SelectorImageView) findViewById(R.id.imgrb);
        bottomImage = (SelectorImageView) findViewById(R.id.imgb);
        leftBottomImage = (SelectorImageView) findViewById(R.id.imglb);
        imageViews = new SelectorImageView[]{noneImage,centerImage,rightImage,rightBottomImage,bottomImage,leftBottomImage};
        alignments = new TextRenderer.ShadowType[]{TextRenderer.ShadowType.NONE,TextRenderer.ShadowType.CENTER,
                TextRenderer.ShadowType.RIGHT,TextRenderer.ShadowType.RIGHT_BOTTOM,TextRenderer.ShadowType.BOTTOM,
                TextRenderer.ShadowType.LEFT_BOTTOM};
        noneImage.setImgID( R.drawable.imgnone1);
        noneImage.setImgPressedID( R.drawable.imgnone);
        centerImage.setImgID( R.drawable.imgcenter1);
        centerImage.setImgPressedID( R.drawable.imgcenter);
        rightImage.setImgID( R.drawable.imgr1);
        rightImage.setImgPressedID( R.drawable.imgr);
        rightBottomImage.setImgID( R.drawable.imgrb1);
        rightBottomImage.setImgPressedID( R.drawable.imgrb);
        bottomImage.setImgID( R.drawable.imgb1);
        bottomImage.setImgPressedID( R.drawable.imgb);
        leftBottomImage.setImgID( R.drawable.imglb1);
        leftBottomImage.setImgPressedID( R.drawable.imglb);
        noneImage.refreshImage();
        centerImage.refreshImage();
        rightImage.refreshImage();
        rightBottomImage.refreshImage();
        bottomImage.refreshImage();
        leftBottomImage.refreshImage();
        imageViews[selectedIndex].setSelected(true);
        noneImage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                setimgshow(0);
            }
        });
        centerImage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                setimgshow(1);
            }
        });
        rightImage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
               setimgshow(2);
            }
        });
        rightBottomImage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                setimgshow(3);
            }
        });
        bottomImage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                setimgshow(4);
            }
        });
        leftBottomImage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                setimgshow(5);
            }
        });
    }



    public void setTextFixedView(TextFixedView txtView) {
        textFixedView = txtView;
        refreshFromTextView();
    }


    /**
     * Restores the controls from the view's renderer. A negative stored index matches neither
     * branch, so nothing is restored.
     */
    private void refreshFromTextView() {
        if(textFixedView.getTextDrawer()==null)return;
        int colorindex = textFixedView.getTextDrawer().getMaxWidth();
        if(colorindex>-1&&colorindex<ColorPalette.colorCount) {
            colorIndex = colorindex;
            // In the solid branch the gradient pointer is moved to slot 5 and hidden, so only the
            // solid pointer shows.
            gradientGallery.setPointTo(5);
            colorGallery.setPointTo(colorindex);
            gradientGallery.setPointerVisibility(View.INVISIBLE);
            colorGallery.setPointerVisibility(View.VISIBLE);
            alpha = textFixedView.getTextDrawer().getAlpha();
            // Setting the progress reports the change to the bar listener when the value differs,
            // and the listener writes the same alpha back to the view.
            alphaBar.setProgress(255 - alpha);
            // The shadow buttons are synced only for solid colours; the gradient branch leaves
            // them as they are.
            if(textFixedView.getPaintShadowLayer()!=null)setpos(textFixedView.getPaintShadowLayer());
        }else if(colorindex>=ColorPalette.colorCount) {
            // Raising the counter here means no later gradient palette callback is skipped.
            ignoredCallbacks++;
            colorIndex = colorindex;
            colorGallery.setPointTo(33);
            gradientGallery.setPointTo(colorIndex-ColorPalette.colorCount);
            alpha = textFixedView.getTextDrawer().getAlpha();
            // The renderer's highlight colour value is passed to the gradient gallery as its
            // status.
            int status = textFixedView.getTextDrawer().getHighlightColor();
            gradientGallery.setStatus(status);
            alphaBar.setProgress(255 - alpha);
            colorGallery.setPointerVisibility(View.INVISIBLE);
            gradientGallery.setPointerVisibility(View.VISIBLE);
        }

    }

    /**
     * Maps a shadow type to its button index through the parallel alignments array; a type that is
     * not in the array changes nothing.
     */
    public void setpos(TextRenderer.ShadowType alignment){
       for(int i=0;i<alignments.length;i++){
           if(alignments[i]==alignment){
               setimgshow(i);
           }
       }
    }

    /**
     * Both paths wait 100 ms before touching the buttons. Picking the already selected index only
     * re-marks that button as selected and leaves the shadow alone.
     */
    private void setimgshow(final int a){
        if(a==selectedIndex){
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    imageViews[a].setSelected(true);
                }
            },100);
            return;
        }
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // selectedIndex is read when the runnable runs, not when it is posted, so the
                // button that is deselected is the one selected at that moment.
                imageViews[selectedIndex].setSelected(false);
                imageViews[a].setSelected(true);
                textFixedView.setPaintShadowLayer(alignments[a]);
                selectedIndex = a;
            }
        },100);
    }
}
