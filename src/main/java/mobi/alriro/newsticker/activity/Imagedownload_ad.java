/*
 * Full-screen promotion screen for another app. The top, big, rate and install images all call
 * MarketIntents.openAppPage with the same package id, and the close image finishes the activity.
 * setClickStyle dims four of the images while they are pressed.
 */
package mobi.alriro.newsticker.activity;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import mobi.alriro.lib.market.MarketIntents;
import mobi.alriro.newsticker.R;

public class Imagedownload_ad  extends Activity{

    private ImageView topImage ,bigImage ,rateImage ,installImage ,playImage ,closeImage;
    private String url = null;

    /**
     * Picks flags by API level. Levels 12 to 18 get a single setSystemUiVisibility call. Level 19
     * (KitKat) and later use immersive sticky mode, hiding the status and navigation bars so that
     * a swipe shows them only briefly. Levels up to 11 get nothing here.
     */
    protected void applyFullscreenFlags() {
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB && Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            getWindow().getDecorView().setSystemUiVisibility(View.GONE);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {// 隐藏系统导航栏和状态栏
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Both full-screen requests, the system UI flags and the window's FLAG_FULLSCREEN, are
        // made before setContentView.
        applyFullscreenFlags();
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        if(Build.VERSION.SDK_INT>= Build.VERSION_CODES.LOLLIPOP){
            Window window = getWindow();
            window.setNavigationBarColor(Color.BLACK); //导航栏设为黑色
        }
        setContentView(R.layout.imagedownload_ad);
        initViews();
    }

    private void initViews() {

        topImage = (ImageView) findViewById(R.id.topimg);
        bigImage = (ImageView) findViewById(R.id.bigimg);
        rateImage = (ImageView) findViewById(R.id.reteimg);
        installImage = (ImageView) findViewById(R.id.installimg);
        playImage = (ImageView) findViewById(R.id.playimg);
        closeImage = (ImageView) findViewById(R.id.closeimg);


        // These four images share one action; only the close image leaves the screen.
        topImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MarketIntents.openAppPage(Imagedownload_ad.this,"image.download.repost.imagedownloaderforinstagram");
            }
        });
        closeImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        bigImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MarketIntents.openAppPage(Imagedownload_ad.this,"image.download.repost.imagedownloaderforinstagram");
            }
        });
        rateImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MarketIntents.openAppPage(Imagedownload_ad.this,"image.download.repost.imagedownloaderforinstagram");
            }
        });
        installImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MarketIntents.openAppPage(Imagedownload_ad.this,"image.download.repost.imagedownloaderforinstagram");
            }
        });


        setClickStyle(topImage);
        setClickStyle(closeImage);
        setClickStyle(rateImage);
        setClickStyle(installImage);

    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    /**
     * Ignores null. Touch down dims the view to alpha 0.6, and up or cancel restores 1.0.
     * Returning false leaves the event unconsumed, so the view's click listener still fires.
     */
    public static void setClickStyle(View btn){
        if(btn == null)
            return;
        btn.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                int action = motionEvent.getAction();
                // Other actions such as MOVE leave alpha unchanged, so a finger dragged off the
                // view keeps it dimmed until up or cancel.
                switch (action){
                    case MotionEvent.ACTION_DOWN:
                        view.setAlpha(0.6f);
                        break;
                    case MotionEvent.ACTION_UP:
                        view.setAlpha(1.0f);
                        break;
                    case MotionEvent.ACTION_CANCEL:
                        view.setAlpha(1.0f);
                        break;
                }
                return false;
            }
        });
    }
}
