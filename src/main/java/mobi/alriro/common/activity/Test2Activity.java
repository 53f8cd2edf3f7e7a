/*
 * Screen for trying GPUImage filters on one image. onCreate wires buttons and five sliders to
 * render methods, then loads a starting image through CropHelper; onActivityResult reloads from
 * whatever the picker returns. The loaded image is kept in usebit. Each filter path builds a fresh
 * GPUImage and GPUImageFilterGroup, renders usebit through it into showbit and shows that in
 * showiv, so one effect never stacks on the last one's output. Slider callbacks write shared
 * fields (f1 to f3, hsTintFilter, filterOverlay) that the render methods then read.
 */
package mobi.alriro.common.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import mobi.alriro.lib.download.EventLogger;

import java.util.ArrayList;

import mobi.alriro.common.R;
import mobi.alriro.lib.bitmap.BitmapCropListener;
import mobi.alriro.lib.bitmap.CropHelper;
import mobi.alriro.newsticker.instafilter.lib.filter.gpu.GPUFilterFactory;
import mobi.alriro.newsticker.instafilter.lib.filter.gpu.GPUFilterType;
import mobi.alriro.newsticker.instafilter.lib.filter.gpu.GPUImageFilterCreator;
import mobi.alriro.newsticker.instafilter.lib.filter.gpu.GPUImageIntensityFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageLevelsFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageContrastFilter;
import mobi.alriro.newsticker.instafilter.lib.filter.gpu.adjust.GPUImageHighlightAndShadowTintFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageRGBFilter;
import jp.co.cyberagent.android.gpuimage.GPUImage;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilterGroup;
import mobi.alriro.newsticker.instafilter.lib.filter.gpu.normal.GPUImageToneCurveMapFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFalseColorFilter;

public class Test2Activity extends AppCompatActivity {

    /**
     * Request code sent with the image picker intent from the xuantu button.
     */
    int REQUEST_PICK = 111;
    Button xuantu;
    /**
     * Source of the current image; changebitmap crops from whatever this holds when it is called.
     */
    Uri uri;
    ImageView showiv;
    /**
     * usebit is the unfiltered loaded image every filter reads from; showbit is what was last
     * displayed, either usebit itself or a filter result.
     */
    Bitmap showbit, usebit;
    SeekBar sk1, sk2, sk3, sk4, sk5;
    /**
     * Levels inputs read by setsejie; with GPUImageLevelsFilter.setMin they act as black point,
     * mid value and white point. Before any slider moves, the values are 0, 1 and 1.
     */
    float f1, f2 = 1, f3 = 1;
    /**
     * Shared list that ceshi2 empties and refills on each click.
     */
    ArrayList<GPUImageFilter> list = new ArrayList<GPUImageFilter>();
    /**
     * Kept as a field so sk4 can change the same instance that gaoguang created and render it
     * again.
     */
    GPUImageHighlightAndShadowTintFilter hsTintFilter;
    GPUImageIntensityFilter filterOverlay;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test2);

        xuantu = (Button) findViewById(R.id.xuantu);
        xuantu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(Intent.ACTION_GET_CONTENT, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                intent.setType("image/*");
                startActivityForResult(intent, REQUEST_PICK);


            }
        });
        // Shows the unfiltered image again without re-rendering; before the first load finishes
        // usebit is null and the click does nothing.
        findViewById(R.id.old).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (usebit != null) {
                    showiv.setImageBitmap(usebit);
                }
            }
        });
        findViewById(R.id.lvjing1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                lvjing(0);
            }
        });
        findViewById(R.id.sejie).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setsejie();
            }
        });
        findViewById(R.id.ceshi).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ceshi();
            }
        });
        findViewById(R.id.ceshi2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ceshi2();
            }
        });

        findViewById(R.id.ceshi3).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Uses the same single-filter render as mengban, gaoguang and the sk4 slider, with
                // a filter that GPUImageFilterCreator builds from an asset path.
                ceshi(GPUImageFilterCreator.create(getApplicationContext(), "myt/c27.acv"));

            }
        });

        findViewById(R.id.mengban).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mengban();

            }
        });

        findViewById(R.id.colorchange).setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View view) {
                GPUImageFalseColorFilter fileter=new GPUImageFalseColorFilter();
                float[] left=new float[]{0.9f, 0.0f, 0.0f};
                fileter.setFirstColor(left);
                float[] l1=new float[]{0.0f, 0.0f, 0.9f};
                fileter.setSecondColor(l1);
            }
        });

        findViewById(R.id.keli).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                keli();
            }
        });
        findViewById(R.id.gaoguang).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gaoguang();
            }
        });
        sk1 = (SeekBar) findViewById(R.id.sk1);
        sk2 = (SeekBar) findViewById(R.id.sk2);
        sk3 = (SeekBar) findViewById(R.id.sk3);
        sk4 = (SeekBar) findViewById(R.id.sk4);
        sk5 = (SeekBar) findViewById(R.id.sk5);
        sk1.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Dividing by 255 maps progress onto 0..1; for example progress 128 gives f1 of
                // about 0.502. Each change re-renders from usebit through setsejie.
                f1 = progress / 255f;
                xuantu.setText(String.valueOf(progress));
                setsejie();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        sk2.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                xuantu.setText(String.valueOf(progress));
                // This one divides by 100, not 255, so progress 100 gives a mid value of 1.0, the
                // same as f2's starting value.
                f2 = progress / 100f;
                setsejie();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }

        });
        sk3.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                xuantu.setText(String.valueOf(progress));
                // Same scale as sk1: progress 255 gives a white point of 1.0, the starting value
                // of f3.
                f3 = progress / 255f;
                setsejie();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        sk4.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // hsTintFilter is created only in gaoguang(), so this slider does nothing until
                // that button is pressed.
                if (hsTintFilter == null) {
                    return;
                }
                // Changes the shared filter and renders it again from usebit, so the new intensity
                // replaces the previous result and does not add to it.
                hsTintFilter.setHighlightTintIntensity(progress / 100f);
                ceshi(hsTintFilter);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        sk5.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                xuantu.setText(String.valueOf(progress));


                // Nothing on this screen creates filterOverlay, so, as with sk4, the slider does
                // nothing until it is set. Each progress step adds 0.02, so a progress of 50
                // gives 1.0.
                if (filterOverlay == null) {
                    return;
                }
                filterOverlay.setIntensity(progress * 0.02f);
                ceshi(filterOverlay);

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        // showiv has to be found before changebitmap runs, because the crop callback writes into
        // it.
        showiv = (ImageView) findViewById(R.id.showiv);

        // Starting source so the screen has an image to work on without using the picker; a picked
        // image replaces it through onActivityResult.
        uri = Uri.parse("file:///storage/emulated/0/Tencent/QQ_Images/-332f486bd4d86339.jpg");
        changebitmap();
    }

    private void keli() {
    }

    private void lvjing(int lujing1) {

        // With no image loaded there is nothing to render, so the method returns early.
        if(usebit==null){
            return;
        }

        GPUImage mGPUImage = new GPUImage(getApplicationContext());
        GPUImageFilterGroup group=new GPUImageFilterGroup();

        mGPUImage.setImage(usebit);

        // The group holds only one preset filter taken from GPUFilterFactory.
        group.addFilter(GPUFilterFactory.createFilter(getApplicationContext(), GPUFilterType.A1));

        mGPUImage.setFilter(group);


        // getBitmapWithFilterApplied renders off-screen and returns a new bitmap, so usebit keeps
        // the loaded image for the next filter.
        showbit = mGPUImage.getBitmapWithFilterApplied();
        showiv.setImageBitmap(showbit);

    }

    /**
     * Called on every move of sk1, sk2 or sk3, and on the sejie button. It rebuilds the whole
     * levels pipeline from usebit each time, using the current f1 to f3.
     */
    private void setsejie() {
        GPUImage mGPUImage = new GPUImage(getApplicationContext());
        GPUImageFilterGroup group=new GPUImageFilterGroup();

        mGPUImage.setImage(usebit);
        GPUImageLevelsFilter filter2 = new GPUImageLevelsFilter();
//调整色阶
        filter2.setMin(f1, f2, f3);


        // The levels filter is the only filter in this group.
        group.addFilter(filter2);

        GPUImageRGBFilter filter = new GPUImageRGBFilter(f1*2, f2, f3*2);

        mGPUImage.setFilter(group);

        showbit = mGPUImage.getBitmapWithFilterApplied();

        showiv.setImageBitmap(showbit);

    }

    /**
     * Fixed recipe: levels, contrast 1.16, a filter built from a curve asset, then a tone-curve
     * map built from an image asset. Filters in a group run in the order they are added, so
     * reordering the addFilter calls changes the result.
     */
    private void ceshi() {
        GPUImage mGPUImage = new GPUImage(getApplicationContext());
        GPUImageFilterGroup group = new GPUImageFilterGroup();
        mGPUImage.setImage(usebit);
        GPUImageLevelsFilter filter2 = new GPUImageLevelsFilter();
        //调整色阶
        filter2.setMin(0.007843138f, 1.0f,1f, 0.007843138f, 1f);

        group.addFilter(filter2);
        group.addFilter(new GPUImageContrastFilter(1.16f));
        //曲线
        group.addFilter(GPUImageFilterCreator.create(getApplicationContext(), "filter/acv/quxian.acv"));


        // The class argument selects the filter type that GPUImageFilterCreator builds from this
        // image asset.
        group.addFilter(GPUImageFilterCreator.create(getApplicationContext(), "filter/lookupnew/3/Lifestyle-jianbian2.png", GPUImageToneCurveMapFilter.class));
        mGPUImage.setFilter(group);
        showbit = mGPUImage.getBitmapWithFilterApplied();

        showiv.setImageBitmap(showbit);
    }

    /**
     * Single-filter render used by the ceshi3, mengban and gaoguang buttons and by the sk4 and sk5
     * sliders. It wraps the filter in a new group so it follows the same GPUImage path as the
     * other methods.
     */
    private void ceshi(GPUImageFilter filter) {
        GPUImage mGPUImage = new GPUImage(getApplicationContext());
        GPUImageFilterGroup group = new GPUImageFilterGroup();
        mGPUImage.setImage(usebit);
        group.addFilter(filter);
        mGPUImage.setFilter(group);
        showbit = mGPUImage.getBitmapWithFilterApplied();
        showiv.setImageBitmap(showbit);
    }

    /**
     * Renders a list of filters in list order. A null or empty list returns before anything is
     * rendered, which leaves the current image on screen.
     */
    private void ceshi(ArrayList<GPUImageFilter> list) {

        GPUImage mGPUImage = new GPUImage(getApplicationContext());
        GPUImageFilterGroup group = new GPUImageFilterGroup();
        mGPUImage.setImage(usebit);
        if (list!=null&&list.size()>0){
            for (GPUImageFilter filter:list){
                group.addFilter(filter);
            }
        }else {
            return;
        }
        mGPUImage.setFilter(group);
        showbit = mGPUImage.getBitmapWithFilterApplied();
        showiv.setImageBitmap(showbit);
    }

    /**
     * Clearing the shared list first means each click renders exactly these two filters; without
     * the clear, every click would append two more and the chain would keep growing.
     */
    private void ceshi2() {
        list.clear();
        list.add( GPUImageFilterCreator.create(getApplicationContext(), "myt/c27.acv"));
        list.add(GPUImageFilterCreator.create(getApplicationContext(), "myt/c27.jpg", GPUImageToneCurveMapFilter.class));

        ceshi(list);
    }


    /**
     * Logs the event, then applies only the tone-curve map asset that ceshi() uses as its last
     * step.
     */
    private void mengban() {
        EventLogger.log();


        ceshi(GPUImageFilterCreator.create(getApplicationContext(), "filter/lookupnew/3/Lifestyle-jianbian2.png", GPUImageToneCurveMapFilter.class));
    }


    /**
     * Creates the filter that sk4 later adjusts; until this runs, sk4 ignores its changes. Each
     * press makes a new instance, which resets the tint colours and intensities to the values set
     * here.
     */
    private void gaoguang() {
        hsTintFilter = new GPUImageHighlightAndShadowTintFilter(0, 0);
        hsTintFilter.setShadowTintColor(-65536);
        hsTintFilter.setHighlightTintColor(-16776961);
        ceshi(hsTintFilter);
    }

    /**
     * Loads uri through CropHelper, passing 1024. The callback both stores usebit and shows it, so
     * this image becomes the base for every later filter.
     */
    private void changebitmap() {
        EventLogger.log(uri);
        CropHelper.crop(getApplicationContext(), uri, 1024, new BitmapCropListener() {
            @Override
            public void onBitmapCropFinish(Bitmap bitmap1) {

               // Replaces the base image, so later filter clicks and slider moves work from this
               // picture.
               usebit=bitmap1;
               showbit = usebit;
                showiv.setImageBitmap(showbit);

            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick leaves the current image as it is.
        if (resultCode == RESULT_OK) {
            try {
                // Content URIs are resolved to a file with SimpleCropView's Utils and then wrapped
                // as a file URI; other URIs are used as returned. A null data or a failed lookup
                // throws, is caught below and shows a toast.
                if (data.getData().toString().contains("content")) {
                    uri = Uri.fromFile(com.isseiaoki.simplecropview.util.Utils.getFileFromUri(Test2Activity.this, data.getData()));
                } else {
                    uri = data.getData();
                }

                // Reached only when the URI was resolved, so a failed lookup keeps the previous
                // image and uri.
                changebitmap();
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(this, R.string.noimg, Toast.LENGTH_SHORT).show();
            }
        }
    }
}
