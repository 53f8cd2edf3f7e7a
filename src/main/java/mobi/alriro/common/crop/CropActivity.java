/*
 * Lets the user crop the bitmap held in TemplateCollageActivity.cropbitmap, choosing a shape or
 * ratio from a horizontal CropAdapter2 list. Confirming writes the cropped bitmap to BitmapCache
 * under a fixed name and returns RESULT_OK after 500 ms; back finishes with no result. The caller
 * must fill the static bitmap before starting the activity.
 */
package mobi.alriro.common.crop;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.isseiaoki.simplecropview.CropImageView;

import mobi.alriro.common.R;
import mobi.alriro.common.activity.TemplateCollageActivity;
import mobi.alriro.common.application.FotoCollageApplication;
import mobi.alriro.lib.base.BaseActivity;
import mobi.alriro.lib.bitmap.BitmapUtils2;
import mobi.alriro.lib.storage.BitmapCache;

/**
 * Description: 裁剪图，修改图片显示区域
 */
public class CropActivity extends BaseActivity {

    /**
     * Cache name under which the confirmed crop is saved; the result intent carries no extras, so
     * the caller has to read the crop from the cache.
     */
    private String cropFileName;
    private CropImageView cropImageView;
    TextView appLogoText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crop);

        if (Build.VERSION.SDK_INT >= 21) getWindow().setNavigationBarColor(Color.BLACK);
        cropImageView = (CropImageView) findViewById(R.id.cropImageView);
        // Cropping starts in free mode with the frame covering the whole image (scale 1) and
        // guides shown only while touching.
        cropImageView.setTouchPaddingInDp(10);
        cropImageView.setInitialFrameScale(1f);
        cropImageView.setBackgroundColor(Color.BLACK);
        cropImageView.setCropMode(CropImageView.CropMode.FREE);
        cropImageView.setGuideShowMode(CropImageView.ShowMode.SHOW_ON_TOUCH);

        cropFileName = "fotocollagepic_adjust.jpg";
        cropImageView.setImageBitmap(TemplateCollageActivity.cropbitmap);
        // Crop ratio
        RecyclerView cropDrawer = (RecyclerView) findViewById(R.id.crop_list);
        LinearLayoutManager ln = new LinearLayoutManager(this);
        ln.setOrientation(LinearLayoutManager.HORIZONTAL);
        cropDrawer.setLayoutManager(ln);
        CropAdapter2 adapter = new CropAdapter2(this);

        cropDrawer.setAdapter(adapter);
        adapter.setOnCropClickListener(new CropAdapter2.OnCropClickListener() {
            // The clicked view's tag must be a CropItem. A zero ratio width or height means free
            // cropping. Type -1 locks a custom ratio, so 4 and 3 give a 4:3 frame. Type 1 gives a
            // circle. Any other type passes the item's ratio text to setpathname and then switches
            // to mode k.
            @Override
            public void onItemClick(View v, final int pos) {
                CropItem cropItem = (CropItem) v.getTag();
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
                                        cropImageView.setCropMode(CropImageView.CropMode.k);
                                    }
                                }
            }
        });
        findViewById(R.id.btn_crop_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.btn_crop_enter).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The save runs synchronously on the main thread before the delay; the 500 ms post
                // only keeps the progress dialog up before the activity returns.
                showProcessDialog();
                BitmapCache.saveRawBitmap(cropFileName, cropImageView.getCroppedBitmap());
                cropImageView.postDelayed(new Runnable() {
                    public void run() {
                        dismissProcessDialog();
                        setResult(RESULT_OK, new Intent());
                        finish();
                    }
                }, 500);
            }
        });


        appLogoText = (TextView) findViewById(R.id.app_logo_txt);
        appLogoText.setTypeface(FotoCollageApplication.mainTypeface);

    }


    @Override
    protected void onStart() {
        super.onStart();
        // The title is set on every start, not just once in onCreate.
        appLogoText.setText(R.string.singlebar_12crop);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Hands the crop view to BitmapUtils2.recycleImageView and drops the field so the
        // destroyed activity no longer references it.
        BitmapUtils2.recycleImageView(cropImageView);
        cropImageView = null;
    }
}
