/*
 * Combines a Gallery of color swatches and a pointer view, both inflated from view_colorgallery,
 * into one widget. When the gallery's selection moves, the palette color at the new position goes
 * to whichever of the two listeners is set. updateLayout resizes the pointer, the gallery height,
 * the spacing and the swatch size together.
 */
package mobi.alriro.lib.sysbackground.widget.colorgallery;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.Gallery;

import mobi.alriro.lib.util.DensityUtils;
import mobi.alriro.lib.sysbackground.adapter.ColorGalleryAdapter;
import mobi.alriro.lib.sysbackground.adapter.ColorPalette;
import mobi.alriro.lib.sysbackground.R;
import mobi.alriro.lib.sysbackground.widget.listener.ColorSelectListener;
import mobi.alriro.lib.sysbackground.widget.listener.ItemClickListener;
import mobi.alriro.lib.sysbackground.widget.pointer.GalleryPointerView;

public class ColorGalleryView extends FrameLayout {
	
	private ColorGalleryAdapter adapter;
	private Gallery gallery;
	private GalleryPointerView pointerView;
	private Context context;
	
	private ColorSelectListener colorListener;
	private ItemClickListener itemListener;

	public ColorGalleryView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflation must come before initViews, because initViews looks up the gallery and pointer
        // among the inflated children and would get null without them.
        inflater.inflate(R.layout.view_colorgallery, this, true);
        initViews();
	}
	
    private void initViews() {
		adapter = new ColorGalleryAdapter(this.context);
		gallery = (Gallery) findViewById(R.id.gallery);
		gallery.setAdapter(adapter);
		gallery.setUnselectedAlpha(1.1f);
		// Starts on the middle swatch, so with 20 colors it starts at position 10.
		gallery.setSelection(ColorPalette.colorCount/2);
		gallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				// Both listeners receive the palette color rather than the position, and either
				// one may be unset.
				if(colorListener != null) colorListener.onColorSelected(ColorPalette.getColor(position));
				if(itemListener != null) itemListener.onItemClick(ColorPalette.getColor(position),ColorGalleryView.this);
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});
		
		pointerView = (GalleryPointerView) findViewById(R.id.pointer);
	}
    
    public void setPointerColor(int color) {
		pointerView.setTriangleColor(color);
	}
    
    public void setPointerVisibility(int vis){
    	pointerView.setVisibility(vis);
    }
    
    public void setListener(ColorSelectListener listener){
    	this.colorListener = listener;
    }
    
    public void setListener(ItemClickListener listener){
    	this.itemListener = listener;
    }

    /**
     * height and spacing are converted from dp to pixels here, while width and height go
     * unconverted to the pointer and to the adapter, which scales them by density itself. The new
     * swatch width reaches only the views the adapter creates after this call.
     */
    public void updateLayout(int width,int height,int spacing,boolean resize) {
    	pointerView.setPointerSize(width,height);
    	
    	if(resize){
    		LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, DensityUtils.dpToPx(context, height),Gravity.BOTTOM);
        	gallery.setLayoutParams(lp);
    	}
    	
    	gallery.setSpacing(DensityUtils.dpToPx(context, spacing));
    	
    	adapter.setSize(width,height);
    	
    	// Without resize, the gallery keeps its current layout and the pointer is told not to
    	// point to the bottom.
    	if(!resize) pointerView.setPointToBottom(false);
	}
    
    public void setPointTo(int index){
    	gallery.setSelection(index);
    }

}
