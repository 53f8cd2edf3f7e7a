/*
 * Lets the user cut a sticker out of a picture and hands it back to the calling screen. onCreate
 * takes the image Uri from a shared image (EXTRA_STREAM) or a "uri" string extra. onResume passes
 * it to CropHelper.crop with 800 and gives the cropped bitmap to CutoutLayout for editing. Two
 * toolbar buttons switch the layout between free drawing and a slide-up shape panel. The done
 * button composes the cutout on a worker thread, saves it as a PNG on external storage and
 * messages the handler, which copies the keys and loaders into StickerSelection and finishes with
 * result code 0x1002.
 */
package mobi.alriro.newsticker.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import mobi.alriro.lib.base.BaseActivity;
import mobi.alriro.lib.bitmap.BitmapCropListener;
import mobi.alriro.lib.bitmap.BitmapUtils2;
import mobi.alriro.lib.bitmap.CropHelper;
import mobi.alriro.lib.appinfo.FileNames;
import mobi.alriro.lib.imageres.BaseRes;
import mobi.alriro.lib.imageres.ImageRes;
import mobi.alriro.lib.util.PrefsUtil;
import mobi.alriro.newsticker.R;
import mobi.alriro.newsticker.cutout.view.CutoutView;
import mobi.alriro.newsticker.cutout.widget.CutoutLayout;
import mobi.alriro.newsticker.cutout.widget.ShapeView;
import mobi.alriro.newsticker.cutout.widget.adapter.ShapeAdapter;
import mobi.alriro.newsticker.loader.StickerBitmapLoader;
import mobi.alriro.newsticker.util.StickerSelection;

public class CutoutActivity extends BaseActivity {
    private FrameLayout drawButton;
    private FrameLayout shapeButton;
    private CutoutLayout cutoutLayout;
    private ShapeView shapeView;
    private Uri imageUri;
    /**
     * Composed sticker from the latest done press; the previous one is recycled before a new
     * composition and again in onDestroy.
     */
    private Bitmap resultBitmap;
    /**
     * Name of each saved PNG in save order; every name is also a key in resultMap. Each successful
     * save adds one entry to both, and finishWithResults copies them when handing them on.
     */
    private List<String> resultKeys = new ArrayList<>();
    private Map<String , StickerBitmapLoader> resultMap = new HashMap<>(); //保存结果的Map
    private String resultPath; //保存文件路径
    private FrameLayout contentLayout; //首次使用时显示的提示Layout


    /**
     * Built in a field initializer, so it binds to the main thread's looper and handleMessage runs
     * on the UI thread. The done worker sends 0 after a failed save, which only closes the dialog
     * and keeps the activity open, or 1 after a successful one.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg){
            switch (msg.what){
                case 0:
                    dismissProcessDialog(); //处理完成
                    break;
                case 1:
                    dismissProcessDialog();
                    finishWithResults(resultKeys , resultMap);
                    break;

                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cutout);

        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            Window window = getWindow();
            window.setNavigationBarColor(Color.BLACK); //导航栏设为黑色

        }

        Intent intent = getIntent();
        String action = intent.getAction();
        String type = intent.getType();
        // A share from another app: only an image MIME type reads EXTRA_STREAM, and a missing
        // stream ends the activity with a warning. A share of any other type leaves imageUri null,
        // so nothing is loaded.
        if(Intent.ACTION_SEND.equals(action) && type != null){
            if (type.startsWith("image/")) {
                imageUri = intent.getParcelableExtra(Intent.EXTRA_STREAM);
                if(imageUri == null){
                    Toast.makeText(this, R.string.warning_no_image, Toast.LENGTH_LONG).show();
                    finish();
                }
            }
        }else if(intent != null){
            String uriStr = intent.getStringExtra("uri");
            if(uriStr != null){
                imageUri = Uri.parse(uriStr);
            }
        }

        initViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        hideSystemUI();
        // onResume runs again every time the activity returns to the foreground, so imageUri is
        // cleared once the crop starts and the crop and setEditBitmap call run only once.
        if(imageUri != null){
            showProcessDialog();
            // The listener closes the progress dialog opened just above and gives the cropped
            // bitmap to the layout as its edit image.
            CropHelper.crop(this, imageUri, 800, new BitmapCropListener() {
                @Override
                public void onBitmapCropFinish(Bitmap b) {
                    dismissProcessDialog();
                    if(cutoutLayout != null) {
                        cutoutLayout.setEditBitmap(b);
                    }
                }
            });
            imageUri = null;
        }
    }

    private void initViews(){
        contentLayout = (FrameLayout) findViewById(R.id.cutout_content);

        // isFirstTimeUse records the visit as it checks, so the overlay appears on the first
        // launch only.
        if (isFirstTimeUse()) {
            showContentOverlay();
        }

        cutoutLayout = (CutoutLayout) findViewById(R.id.layout_cutout);
        FrameLayout buttonBack = (FrameLayout) findViewById(R.id.btn_cutoutback);
        FrameLayout buttonDone = (FrameLayout) findViewById(R.id.btn_cutout);
        drawButton = (FrameLayout) findViewById(R.id.btn_draw);
        shapeButton = (FrameLayout) findViewById(R.id.btn_shape);
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            buttonBack.setBackgroundResource(R.drawable.ripple_bg);
            buttonDone.setBackgroundResource(R.drawable.ripple_bg);
            drawButton.setBackgroundResource(R.drawable.ripple_bg);
            shapeButton.setBackgroundResource(R.drawable.ripple_bg);
        }
        // Drawing is the starting mode, so its button starts in the blue that marks the active
        // mode; the inactive button gets fully transparent #00000000.
        drawButton.setBackgroundColor(Color.parseColor("#4285f4"));
        drawButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                drawButton.setBackgroundColor(Color.parseColor("#4285f4"));
                shapeButton.setBackgroundColor(Color.parseColor("#00000000"));
                // Leaving shape mode slides the panel down by its own height over 200 ms and
                // detaches it, so the next shape press builds a fresh panel and adds the default
                // shape again.
                cutoutLayout.setDraw(true);
                if(shapeView != null){
                    TranslateAnimation animation = new TranslateAnimation(0.0F,
                            0.0F, 0.0F, shapeView.getHeight());
                    animation.setDuration(200);
                    shapeView.startAnimation(animation);
                    cutoutLayout.removeView(shapeView);
                    shapeView = null;
                }
            }
        });
        shapeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                drawButton.setBackgroundColor(Color.parseColor("#00000000"));
                shapeButton.setBackgroundColor(Color.parseColor("#4285f4"));
                showShapePanel();
            }
        });

        buttonBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        buttonDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(shapeView != null){
                    TranslateAnimation animation = new TranslateAnimation(0.0F,
                            0.0F, 0.0F, shapeView.getHeight());
                    animation.setDuration(200);
                    shapeView.startAnimation(animation);
                    cutoutLayout.removeView(shapeView);
                    shapeView = null;
                }
                // Nothing is saved unless the layout reports a cutout; otherwise the press only
                // closes the panel.
                if(cutoutLayout.hasCutoutResult()){
                    // Composition and file writing run on a plain thread; only the handler message
                    // brings the outcome back to the UI thread.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            showProcessDialog();
                            //把结果合成一张贴图
                            if(resultBitmap != null && !resultBitmap.isRecycled()) {
                                resultBitmap.recycle();
                                resultBitmap = null;
                            }
                            resultBitmap = cutoutLayout.getResultBitmap();
                            //保存文件
                            String p = FileNames.aliasFor(getApplicationContext().getPackageName());
                            // The folder is <external storage>/<package alias>/diy. mkdir creates
                            // only the diy level and its return value is ignored, so any write
                            // error shows up in the catch below.
                            String resultDirPath = Environment.getExternalStorageDirectory().getPath() + "/"+ p +"/diy";

                            File file = new File(resultDirPath);
                            if(!file.exists()) {
                                file.mkdir();
                            }
                            // The millisecond timestamp gives each press a distinct name such as
                            // diy_<millis>.png, and that name doubles as the result key.
                            String name = "diy_" +  System.currentTimeMillis() + ".png";
                            resultPath = resultDirPath + "/" + name;
                            // Opening, compressing or closing the stream can throw; any failure
                            // sends message 0 and returns before a loader is added, so resultKeys
                            // and resultMap stay unchanged.
                            try {
                                FileOutputStream out = new FileOutputStream(resultPath);
                                resultBitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                                out.close();
                            } catch (Exception e) {
                                e.printStackTrace();
                                handler.sendEmptyMessage(0);
                                return;
                            }
                            // Image and icon sources are both CACHE, and the file's full path
                            // serves as both icon and selected icon.
                            StickerBitmapLoader stickerBitmapLoader = new StickerBitmapLoader();
                            stickerBitmapLoader.setName(name);
                            stickerBitmapLoader.setImageType(BaseRes.ImageSource.CACHE);
                            stickerBitmapLoader.setIconType(BaseRes.ImageSource.CACHE);
                            stickerBitmapLoader.setIconFileName(resultPath);
                            stickerBitmapLoader.setSelectIconFileName(resultPath);
                            resultKeys.add(stickerBitmapLoader.getName());
                            resultMap.put(stickerBitmapLoader.getName(), stickerBitmapLoader);

                            handler.sendEmptyMessage(1);
                        }
                    }).start();
                }
            }
        });
        // A pointer move while the panel is visible slides it down and hides it but keeps it
        // attached, so a later shape press reuses it and slides it back up.
        cutoutLayout.setOnPointerMoveListener(new CutoutView.OnPointerMoveListener() {
            @Override
            public void onPointerMove() {
                if(shapeView != null && shapeView.getVisibility() == View.VISIBLE){
                    TranslateAnimation animation = new TranslateAnimation(0.0F,
                            0.0F, 0.0F, shapeView.getHeight());
                    animation.setDuration(200);
                    shapeView.startAnimation(animation);
                    shapeView.setVisibility(View.INVISIBLE);
                }
            }
        });

        // Posted through the handler so it runs on the UI thread 350 ms after setup rather than
        // during onCreate.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                cutoutLayout.setLocationParam(CutoutActivity.this);
            }
        },350);
    }

    /**
     * Results go through static fields of StickerSelection, not intent extras; the returned intent
     * is empty. The list and map are copied, so later changes to this activity's collections don't
     * reach the stored ones. The caller recognises this result by code 0x1002, which is 4098.
     */
    public void finishWithResults(List<String> keys , Map<String , StickerBitmapLoader> resources){
        Intent intent = new Intent();
        StickerSelection.selectedKeys = new ArrayList<String>(keys);
        StickerSelection.stickerMap = new HashMap<String, StickerBitmapLoader>(resources);
        this.setResult(0x1002, intent);
        finish();
    }

    /**
     * The first call builds the panel, docks it at the bottom of the cutout layout, adds asset
     * shape 01 with index 1 and turns drawing off; later calls reuse it. Either way it is made
     * invisible and slides up from its own height 100 ms later; the null check covers the draw
     * button removing it within that delay.
     */
    private void showShapePanel(){
        if(shapeView == null) {
            shapeView = new ShapeView(this);
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.gravity = Gravity.BOTTOM;
            cutoutLayout.addView(shapeView, layoutParams);
            //默认为第一个
            cutoutLayout.addShape(BitmapUtils2.decodeAssetBitmap(getResources(), "shape/icon/01.png", 1), 1);
            cutoutLayout.setDraw(false);
        }
        shapeView.setVisibility(View.INVISIBLE);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if(shapeView == null){
                    return;
                }
                TranslateAnimation animation = new TranslateAnimation(0.0F,
                        0.0F, shapeView.getHeight(), 0.0F );
                animation.setDuration(200);
                shapeView.startAnimation(animation);
                shapeView.setVisibility(View.VISIBLE);
            }
        },100);
        shapeView.setOnItemClickListener(new ShapeAdapter.ShapeItemListener() {
            @Override
            public void onItemClick(View v, int position) {
                // Each item view carries its ImageRes as its tag. Adapter positions start at 0
                // while shape indexes start at 1, so position 0 gives index 1, matching the
                // default shape added above.
                ImageRes imageRes = (ImageRes)v.getTag();
                cutoutLayout.addShape(imageRes.loadImage(), position + 1);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(resultBitmap != null && !resultBitmap.isRecycled()) {
            resultBitmap.recycle();
            resultBitmap = null;
        }
    }


    /**
     * Shows the first-use layer in #99000000, black at about 60% opacity (0x99 = 153 of 255), and
     * centres an ImageView in it with no image set here; a tap anywhere on the layer hides it.
     */
    private void showContentOverlay() {
        contentLayout.setVisibility(View.VISIBLE);
        ImageView imageView = new ImageView(this);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER;
        contentLayout.addView(imageView, layoutParams);
        contentLayout.setBackgroundColor(Color.parseColor("#99000000"));
        contentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                contentLayout.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Returns false only when the "first" value under "diy" is "1"; otherwise it stores "1" before
     * returning true, so the next call, on this or a later launch, returns false.
     */
    private boolean isFirstTimeUse() {
        String b = PrefsUtil.getString2(getApplicationContext(), "diy", "first");
        if ("1".equals(b)) {
            return false;
        }
        markFirstTimeDone();
        return true;
    }

    private void markFirstTimeDone() {
        PrefsUtil.putString(getApplicationContext(), "diy", "first", "1");
    }
}
