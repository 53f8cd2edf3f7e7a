/*
 * Shows a horizontal gallery of gradient swatches with a pointer and a direction indicator, and
 * reports choices to two optional listeners. Scrolling to a swatch reports its gradient colors
 * with the pending direction from setStatus to the ColorSelectListener, and reports its color
 * index to the ItemClickListener. Tapping the swatch that is already current turns the direction
 * by a quarter step and reports again. applyRotation turns the indicator and marks the chosen
 * gradient in the adapter. applyLayout sizes the pointer, gallery and spacing.
 */
package mobi.alriro.lib.instatextview.textview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.Gallery;

import beshield.github.com.base_libs.Utils.BaseConfig;
import mobi.alriro.lib.sysbackground.R;
import mobi.alriro.lib.sysbackground.adapter.ColorPalette;
import mobi.alriro.lib.sysbackground.widget.listener.ColorSelectListener;
import mobi.alriro.lib.sysbackground.widget.listener.ItemClickListener;
import mobi.alriro.lib.sysbackground.widget.pointer.GalleryPointerView;

public class GradientGalleryView extends FrameLayout {

    private GalleryPointerView pointer;
    private Gallery gallery;
    private Context context;
    private ColorSelectListener itemListener;
    private GradientTextureAdapter adapter;
    /**
     * Last tapped or selected position, used to tell a repeat tap from a tap on a new swatch.
     */
    private int lastPosition;
    /**
     * Gradient direction in degrees, advanced by 90 on each repeat tap and reported as rotation /
     * 90.
     */
    private float rotation = 0f;
    private View directionView; //方向调整布局
    private int status = 0;//渐变方向，默认0
    private ItemClickListener selectionListener;

    public GradientGalleryView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.view_colorgallery_2, this, true);
        initViews();
    }

    private void initViews() {
        directionView = findViewById(R.id.direction);
        directionView.setVisibility(View.VISIBLE);
        adapter = new GradientTextureAdapter(context);
        gallery = (Gallery) findViewById(R.id.gallery);
        gallery.setAdapter(adapter);
        // An alpha of at least 1 keeps unselected swatches undimmed.
        gallery.setUnselectedAlpha(1.1f);
        // Starts in the middle of the palette; integer division means an odd count picks the lower
        // middle, e.g. 7 gives 3.
        gallery.setSelection(ColorPalette.colorCount / 2);
        gallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //now we can apply palette to our backgrounds
                if (lastPosition != position) {
                    // A new swatch starts at direction 0. On repeat taps the check runs before
                    // adding 90, so the reported values go 1, 2, 3, 4, then back to 1.
                    rotation = 0f;
                } else {
                    if (rotation >= 360) {
                        rotation = 0f;
                    }
                    rotation += 90f;
                }
                lastPosition = position;
                if (itemListener != null) {
                    itemListener.onPaletteSelected(ColorPalette.getGradientColors(position),
                            (int) rotation / 90, position);
                }
            }
        });

        gallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Selection also updates lastPosition, so tapping the swatch just reached by
                // scrolling counts as a repeat tap and turns the direction.
                lastPosition = position;
                if (itemListener != null) {
                    itemListener.onPaletteSelected(ColorPalette.getGradientColors(position), status, position);
                    // The pending direction is used by a single selection. When no
                    // ColorSelectListener is set, it stays pending.
                    status = 0;
                }

                if (selectionListener != null) {
                    // This listener gets the palette's color index for the position, not the
                    // gallery position itself.
                    selectionListener.onItemClick(ColorPalette.getColorIndex(position), GradientGalleryView.this);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        pointer = (GalleryPointerView) findViewById(R.id.pointer);
    }

    //调整渐变方向
    public void applyRotation(final int resId, final int position) {

        // Pivots at the centre so the indicator turns in place. Here position counts quarter
        // turns, so 3 rotates it 270 degrees, and the adapter redraws with the chosen resource and
        // direction.
        directionView.setPivotX(directionView.getWidth() / 2);
        directionView.setPivotY(directionView.getHeight() / 2);
        directionView.setRotation(position * 90);
        adapter.setSelectedGradient(resId, position);
        adapter.notifyDataSetChanged();


    }


    public void setPointerColor(int color) {
        pointer.setTriangleColor(color);
    }

    public void setPointerVisibility(int visibility) {
        // The pointer and the direction indicator are shown and hidden together.
        pointer.setVisibility(visibility);
        directionView.setVisibility(visibility);
    }

    public void setListener(ColorSelectListener selectionListener) {
        // This overload receives gradient colors with a direction; the ItemClickListener overload
        // receives only the color index on selection.
        itemListener = selectionListener;
    }

    public void setListener(ItemClickListener selectionListener) {
        this.selectionListener = selectionListener;
    }

    public void applyLayout(int thumbSize, int pointerSize, int margin, boolean pointToBottom) {

        //设定指针位置和大小
        pointer.setPointerSize(thumbSize, pointerSize);
        // Sizes are in dp and scaled by density. At density 2 with pointerSize 50, the gallery
        // becomes 100 px tall at the bottom; otherwise the pointer becomes 110 px tall and
        // centred.
        if (pointToBottom) {
            gallery.setLayoutParams(new FrameLayout.LayoutParams(
                    LayoutParams.MATCH_PARENT,
                    (int) (BaseConfig.density * pointerSize),
                    Gravity.BOTTOM));
        } else {
            pointer.setLayoutParams(new FrameLayout.LayoutParams(
                    LayoutParams.MATCH_PARENT,
                    (int) (BaseConfig.density * pointerSize * 1.1f),
                    Gravity.CENTER));
        }
        // Spacing between swatches is margin in dp, e.g. 4 at density 2 gives 8 px.
        gallery.setSpacing((int) (margin * BaseConfig.density));

        adapter.setItemSize(thumbSize, pointerSize);
        pointer.setPointToBottom(pointToBottom);
        if (!pointToBottom) {
            pointer.setPointToBottom(false);
        }

    }

    public void setPointTo(int position) {
        // Changing the selection this way fires onItemSelected when the position differs, so
        // listeners are notified and any pending status is used.
        gallery.setSelection(position);
    }

    /**
     * Stores the direction for the next selection. Rotation is set to status * 90, so a later
     * repeat tap continues from that direction.
     */
    public void setStatus(int status) {
        this.status = status;
        this.rotation = this.status * 90f;
    }


}
