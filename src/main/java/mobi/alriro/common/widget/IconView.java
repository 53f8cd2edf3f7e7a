/*
 * Draws one selectable icon tile. It inflates view_icon_collage and exposes setters for the
 * background image, the title, a red "new" dot, a shadow outline drawn from a Puzzle, and selected
 * or dimmed looks. The one-argument addView and removeAllViews act on the inner container instead
 * of this layout, so callers put content inside the tile's frame. recycleBgBitmap ends the tile's
 * use of its background image view.
 */
package mobi.alriro.common.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import beshield.github.com.base_libs.Utils.BaseConfig;
import mobi.alriro.common.R;
import mobi.alriro.common.application.FotoCollageApplication;
import mobi.alriro.common.view.ShadowBackgroundView;
import mobi.alriro.lib.bitmap.BitmapUtils2;
import mobi.alriro.newsticker.collagelib.puzzle.Puzzle;

public class IconView extends RelativeLayout {

	private ImageView bgImage;
	private ShadowBackgroundView shadowView;
	private ImageView redPointImage;
	private View contentView;
	private ImageView freeSelImage;
	private TextView titleView;
	private RelativeLayout container;
	private View selectedMask;

	public IconView(Context context) {
		super(context);
		initViews();
	}

	private void initViews() {

		LayoutInflater layoutInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		layoutInflater.inflate(R.layout.view_icon_collage, this, true);
		bgImage = (ImageView) findViewById(R.id.bg_image);
		container = (RelativeLayout) findViewById(R.id.conteneur);
		selectedMask = findViewById(R.id.selected_mask);
		freeSelImage = (ImageView) findViewById(R.id.freesel);
		redPointImage = (ImageView) findViewById(R.id.redpoint);
		contentView = findViewById(R.id.content);
		shadowView = (ShadowBackgroundView) findViewById(R.id.icon_shadow_view);
		titleView = (TextView) findViewById(R.id.icon_title);
		// Until a background is set, the image view shows plain white.
		titleView.setTypeface(FotoCollageApplication.mainTypeface);
		bgImage.setImageResource(R.color.white);
		// In right-to-left layouts the content is mirrored horizontally.
		if (BaseConfig.isRtl) {
			contentView.setScaleX(-1);
		}
	}

	public void setIsNew(Boolean isNew) {
		if (isNew) {
			redPointImage.setVisibility(View.VISIBLE);
		} else {
			redPointImage.setVisibility(View.GONE);
		}
	}

	/**
	 * Only this one-argument overload is redirected; the other addView overloads still add
	 * directly to this layout. While container is null, the view is dropped.
	 */
	@Override
	public void addView(View view) {
		if (container != null) {
			container.addView(view);
		}
	}

	public void setPuzzle(Puzzle puzzle) {
		shadowView.setPuzzle(puzzle);
	}

	/**
	 * The shadow view is switched to a software layer before its visibility changes.
	 */
	public void setShadowVisibility(int visibility) {
		shadowView.setSoftwareLayer(shadowView);
		shadowView.setVisibility(visibility);
	}

	public void setBgBitmap(Bitmap bit) {
		bgImage.setImageBitmap(bit);
	}

	/**
	 * Glide loads the resource id into bgImage and may finish after this call returns.
	 */
	public void setBgBitmap(int id) {
		Glide.with(getContext()).load(Integer.valueOf(id)).into(bgImage);
	}

	/**
	 * When selected, the mask shows and the title is opaque white. When not, the title is white at
	 * alpha 0x4D (about 30%). Either way the free-select image is hidden.
	 */
	@Override
	public void setSelected(boolean selected) {
		if (selected) {
			selectedMask.setVisibility(View.VISIBLE);
			setTitleColor(Color.parseColor("#FFFFFF"));
		} else {
			setTitleColor(Color.parseColor("#4DFFFFFF"));
			selectedMask.setVisibility(View.INVISIBLE);
		}
		freeSelImage.setVisibility(View.GONE);
	}

	/**
	 * true gives the opaque white title and false gives the translucent one. Both branches hide
	 * the free-select image and remove the selection mask.
	 */
	public void setDimmed(boolean bo) {
		if (bo) {
			freeSelImage.setVisibility(View.GONE);
			setTitleColor(Color.parseColor("#FFFFFF"));
		} else {
			freeSelImage.setVisibility(View.GONE);
			setTitleColor(Color.parseColor("#4DFFFFFF"));
		}
		selectedMask.setVisibility(View.GONE);
	}

	public void setTitleColor(int color) {
		titleView.setTextColor(color);
	}

	public void setTitle(String title) {
		titleView.setText(title);
	}

	@Override
	public void removeAllViews() {
		if (container != null) {
			container.removeAllViews();
		}
	}

	/**
	 * bgImage is null afterwards, so no setBgBitmap or selection-free background call may follow
	 * on this tile.
	 */
	public void recycleBgBitmap() {
		BitmapUtils2.recycleImageView(bgImage);
		bgImage = null;

	}

}
