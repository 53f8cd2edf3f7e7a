/*
 * Crops the bitmap in TemplateCollageActivity.cropbitmap using two CropBar panels stacked in one
 * container, toggled by two buttons so only one panel shows at a time. The isShapeCrop extra picks
 * the starting panel, and isFormOnePic picks where the result goes: back into the static bitmap or
 * into BitmapCache. Either way the activity returns RESULT_OK after 500 ms. Both panels map a
 * CropItem to a crop mode the same way; they differ in the isFangMode value they set, which is
 * copied into the static sCropChanged on confirm.
 */
package mobi.alriro.common.crop;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.isseiaoki.simplecropview.CropImageView;

import mobi.alriro.common.R;
import mobi.alriro.common.activity.TemplateCollageActivity;
import mobi.alriro.common.listener.OnCropItemListener;
import mobi.alriro.lib.base.BaseActivity;
import mobi.alriro.lib.bitmap.BitmapUtils2;
import mobi.alriro.lib.storage.BitmapCache;

/**
 * Description: 裁剪图，修改图片显示区域
 */
public class CropForOnepicActivity extends BaseActivity {

    private CropImageView cropImageView;
    private boolean isFormOnePic;
    private RelativeLayout container;
    private ImageView shapeButton, scaleButton;
    private CropBar shapePanel, scalePanel;

    /**
     * True after a choice from scalePanel, and false after one from shapePanel or when nothing was
     * chosen.
     */
    boolean isFangMode = false;
    /**
     * Static so the caller can read it after this activity finishes; it is written only on
     * confirm, so backing out leaves the previous value.
     */
    public static boolean sCropChanged = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cropforonepic);

        if (Build.VERSION.SDK_INT >= 21) getWindow().setNavigationBarColor(Color.BLACK);

        // Both extras default to false, which shows shapePanel first and saves the result to the
        // cache file.
        boolean isShapeCrop = getIntent().getBooleanExtra("isShapeCrop",false);
        isFormOnePic = getIntent().getBooleanExtra("isFormOnePic",false);

        cropImageView = (CropImageView) findViewById(R.id.cropImageView);
        cropImageView.setTouchPaddingInDp(10);
        cropImageView.setInitialFrameScale(1f);
        cropImageView.setCropMode(CropImageView.CropMode.FREE);
        cropImageView.setGuideShowMode(CropImageView.ShowMode.SHOW_ON_TOUCH);

        cropImageView.setImageBitmap(TemplateCollageActivity.cropbitmap);
        findViewById(R.id.btn_crop_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.btn_crop_enter).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showProcessDialog();
                // when opened from the single-picture editor the result is handed back in memory
                if(isFormOnePic){
                    TemplateCollageActivity.cropbitmap = cropImageView.getCroppedBitmap();
                }else{
                    // Same cache name that CropActivity uses for its result.
                    BitmapCache.saveRawBitmap("fotocollagepic_adjust.jpg", cropImageView.getCroppedBitmap());
                }

                cropImageView.postDelayed(new Runnable() {
                    public void run() {
                        dismissProcessDialog();
                        setResult(RESULT_OK, new Intent());
                        finish();
                        // finish() only schedules the close, so this assignment still lands before
                        // the caller resumes.
                        sCropChanged = isFangMode;
                    }
                }, 500);
            }
        });

        container = (RelativeLayout) findViewById(R.id.recparent);

        shapeButton = (ImageView) findViewById(R.id.shapeiv);
        scaleButton = (ImageView) findViewById(R.id.scaleiv);

        shapeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setModeSelected(true);
            }
        });
        scaleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setModeSelected(false);
            }
        });

        // The two panels get different CropBar flags. scalePanel is hidden before both are added,
        // and setModeSelected below sets the final visibility.
        shapePanel = new CropBar(this,false);
        scalePanel = new CropBar(this,true);
        shapePanel.setSettingItem(new OnCropItemListener() {
            @Override
            public void onCropItemSelected(CropItem item) {
                // Same mapping as CropActivity, except that path-based items also pass their ratio
                // width and height to a(...); for example, type -1 with 1 and 1 gives a square
                // custom frame.
                isFangMode = false;
                CropItem cropItem= item;
                if (cropItem.getRatioWidth() == 0 || cropItem.getRatioHeight() == 0) {
                    cropImageView.setCropMode(CropImageView.CropMode.FREE);
                } else {
                    if (cropItem.getType() == -1) {
                        cropImageView.setCropMode(CropImageView.CropMode.CUSTOM);
                        cropImageView.setCustomRatio(cropItem.getRatioWidth(), cropItem.getRatioHeight());
                    } else if (cropItem.getType() == 1) {
                        cropImageView.setCropMode(CropImageView.CropMode.CIRCLE);
                    } else {
                        cropImageView.setpathname(cropItem.getRatioText());
                        cropImageView.a(CropImageView.CropMode.k, cropItem.getRatioWidth(), cropItem.getRatioHeight());
                    }
                }
            }
        });
        scalePanel.setSettingItem(new OnCropItemListener() {
            @Override
            public void onCropItemSelected(CropItem item) {
                // Differs from the shape handler only in setting isFangMode to true.
                isFangMode = true;
                CropItem cropItem = item;
                if (cropItem.getRatioWidth() == 0 || cropItem.getRatioHeight() == 0) {
                    cropImageView.setCropMode(CropImageView.CropMode.FREE);
                } else {
                    if (cropItem.getType() == -1) {
                        cropImageView.setCropMode(CropImageView.CropMode.CUSTOM);
                        cropImageView.setCustomRatio(cropItem.getRatioWidth(), cropItem.getRatioHeight());
                    } else if (cropItem.getType() == 1) {
                        cropImageView.setCropMode(CropImageView.CropMode.CIRCLE);
                    } else {
                        cropImageView.setpathname(cropItem.getRatioText());
                        cropImageView.a(CropImageView.CropMode.k, cropItem.getRatioWidth(), cropItem.getRatioHeight());
                    }
                }
            }
        });
        scalePanel.setVisibility(View.GONE);
        container.addView(shapePanel);
        container.addView(scalePanel);

        setModeSelected(isShapeCrop);
    }


    /**
     * Reloads both button drawables on each call, then shows the chosen side at full alpha and
     * dims the other to 0.3. Passing true gives shapeButton full alpha and makes switchPanel show
     * scalePanel.
     */
    private void setModeSelected(boolean select) {
        Glide.with(this).load(R.drawable.btn_crop_selected).into(scaleButton);
        Glide.with(this).load(R.drawable.btn_shape_selected).into(shapeButton);
        if (select) {
            scaleButton.setAlpha(0.3f);
            shapeButton.setAlpha(1.0f);
        } else {
            scaleButton.setAlpha(1.0f);
            shapeButton.setAlpha(0.3f);
        }
        switchPanel(select);
    }

    /**
     * Hides one panel before showing the other, so exactly one CropBar is visible after each call.
     */
    private void switchPanel(boolean state) {
        if (state) {
            shapePanel.setVisibility(View.GONE);
            scalePanel.setVisibility(View.VISIBLE);
        } else {
            scalePanel.setVisibility(View.GONE);
            shapePanel.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Hands the crop view to BitmapUtils2.recycleImageView and drops the field.
        BitmapUtils2.recycleImageView(cropImageView);
        cropImageView = null;
    }
}
