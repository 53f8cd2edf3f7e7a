package mobi.alriro.common.share;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.android.liuzhuang.library.snowingview.util.SizeUtils;

import mobi.alriro.common.R;
import mobi.alriro.common.view.ZoomImageView;
import mobi.alriro.lib.base.BaseActivity;

public class SharePhotoActivity extends BaseActivity {

    ZoomImageView photoView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to run before setContentView; calling it after content is set
        // throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.share_photo);

        findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        photoView = (ZoomImageView) findViewById(R.id.SharePhoto);
        photoView.setMaxHeight(SizeUtils.getDefaultSize(this));

        // This second call replaces the bound set just above. The usable height is the value from
        // SizeUtils.getDefaultSize minus the size45 dimension, and the same size is passed to the image load below.
        photoView.setMaxHeight(SizeUtils.getDefaultSize(this) - (int) getResources().getDimension(R.dimen.size45));

        Intent intent = getIntent();
        intent.getStringExtra("shareUri");
        // The photo comes from the intent's data URI. The "shareUri" extra is read but its value
        // is not kept.
        Uri photoUri = intent.getData();
        com.bumptech.glide.Glide.with(this)
                .load(photoUri)
                .override(SizeUtils.getDefaultSize(this), SizeUtils.getDefaultSize(this) - (int) getResources().getDimension(R.dimen.size45)).into(photoView);
    }
}
