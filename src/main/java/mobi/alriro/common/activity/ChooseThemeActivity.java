/*
 * Shows the theme picker: themes in a two-column staggered grid, where a tap opens the theme
 * editor. A button opens RewardedActivity, and an OK result from it hides the button's row for a
 * day. init decides the row rl_ad and the static showAD flag from subscription state, the
 * ad-removed preference, and the last reward time. onActivityResult stores that time under "tiem"
 * in the theme preferences. Back, by button or key, opens the app's home screen and clears the
 * task.
 */
package mobi.alriro.common.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import beshield.github.com.base_libs.Utils.PreferenceUtil;

import com.bumptech.glide.Glide;

import mobi.alriro.common.R;
import mobi.alriro.common.application.FotoCollageApplication;
import mobi.alriro.common.utils.AdListener2;
import mobi.alriro.common.widget.choosetheme.ChooseThemeAdapter;
import mobi.alriro.common.widget.choosetheme.ChooseThemeManger;
import mobi.alriro.common.widget.choosetheme.ThemeBean;
import mobi.alriro.lib.base.BaseActivity;
import mobi.alriro.newsticker.activity.RewardedActivity;
import mobi.alriro.newsticker.bill.SubHelp;
import mobi.alriro.newsticker.util.StickerNavigator;

public class ChooseThemeActivity extends BaseActivity {


    /**
     * Static, so its value outlives this activity instance; true while the rewarded row is
     * offered.
     */
    public static boolean showAD = true;

    RecyclerView   myrec;

    ChooseThemeAdapter        adapter;


    ImageView bcimg;
    View btn_back;
    private View btFree;


    private View rl_ad;;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_theme);

        init();


    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 1001 matches the request started by btFree, and only an OK result counts. The time
        // written here starts the 24-hour window checked in init.
        if (requestCode == 1001&&resultCode == RESULT_OK) {
            showAD =false ;
            rl_ad.setVisibility(View.GONE);

            SharedPreferences sp =getSharedPreferences(ChooseThemeManger.Themespkey, MODE_PRIVATE);
            SharedPreferences.Editor editor =sp.edit();
            editor.putLong("tiem",System.currentTimeMillis());
            // commit writes synchronously, so the timestamp is stored before this method returns.
            editor.commit();
        }
    }

    private void init(){
        ((TextView)findViewById(R.id.tv_name)).setTypeface(FotoCollageApplication.mainTypeface);
        ((TextView)findViewById(R.id.tv_size)).setTypeface(FotoCollageApplication.mainTypeface);


        bcimg= (ImageView) findViewById(R.id.bcimg);

        btn_back =findViewById(R.id.btn_back);


        bcimg.setColorFilter(Color.BLACK);

        btn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                starthomepage();
            }
        });


        btFree = findViewById(R.id.bt_free);
        rl_ad = findViewById(R.id.rl_ad);


        // last is 0 when no reward was ever recorded, so the 24-hour check below passes.
        SharedPreferences sp =getSharedPreferences(ChooseThemeManger.Themespkey, MODE_PRIVATE);
        long last=sp.getLong("tiem",0);

        // Subscribers and users with ads removed never see the row, whatever the timestamp.
        if(SubHelp.isSub(this)||PreferenceUtil.getBoolean(this,PreferenceUtil.Keys.AD_REMOVED,false)){
            showAD = false;
            rl_ad.setVisibility(View.GONE);}
        else{
            // 24 * 60 * 60 * 1000 = 86,400,000 ms. Example: a reward 23 hours ago leaves
            // 82,800,000 ms, so the row stays hidden; after 25 hours it shows again.
            if(System.currentTimeMillis()-last>24 * 60 * 60 * 1000)
            showAD =true;
            else{
                showAD=false;
            }
            if (showAD){
                rl_ad.setVisibility(View.VISIBLE);


            }else{
                rl_ad.setVisibility(View.GONE);
            }
        }
        StickerNavigator.addTouchEffect(btFree);
        btFree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ChooseThemeActivity.this, RewardedActivity.class);
                intent.putExtra("themekey","theme");
                startActivityForResult(intent,1001);

            }
        });

        // Built after the ad state is set; the adapter's updateAD callback animates btFree.
        initrec();



    }


    private void initrec(){
        myrec=(RecyclerView) findViewById(R.id.myrec);
        StaggeredGridLayoutManager staggeredGridLayoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        myrec.setLayoutManager(staggeredGridLayoutManager);
        adapter=new ChooseThemeAdapter(this);

        adapter.setRecClick(new AdListener2() {
            @Override
            public void Click(int pos, View v) {
                setartchoose(pos);

            }

            @Override
            public void updateAD() {
                setUpdate();
            }
        });
        myrec.setAdapter(adapter);
    }

    /**
     * Stores the position in the static ChooseThemeManger.choosenum, then opens ThemediyActivity;
     * DIY themes differ only by the extra isDiy=true.
     */
    private  void setartchoose(int pos){
        ChooseThemeManger.choosenum = pos;
        Intent intent ;
        if (ChooseThemeManger.getInstance().getList().get(pos).isIsdiy()){
            intent = new Intent(ChooseThemeActivity.this,ThemediyActivity.class);
            intent.putExtra("isDiy",true);
        }else{
            intent = new Intent(ChooseThemeActivity.this,ThemediyActivity.class);
        }
        startActivity(intent);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back goes home through starthomepage, and the key is still passed on to the superclass.
        switch (keyCode){
            case KeyEvent.KEYCODE_BACK:
                starthomepage();
                break;
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * Chooses the home action by application name. The intent gets an action and NEW_TASK |
     * CLEAR_TASK flags only for the five listed names, and this activity finishes after launching
     * it.
     */
    private void starthomepage() {
        Intent intent = new Intent();
        if (FotoCollageApplication.getAppName().equals("CollageMaker")) {
            intent.setAction("collagemaker_index").setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                    Intent.FLAG_ACTIVITY_CLEAR_TASK);
        } else if (FotoCollageApplication.getAppName().equals("PhotoEditor")) {
            intent.setAction("photoeditor_index").setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                    Intent.FLAG_ACTIVITY_CLEAR_TASK);
        } else if (FotoCollageApplication.getAppName().equals("FotoCollage")) {
            intent.setAction("fotocollage_index").setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                    Intent.FLAG_ACTIVITY_CLEAR_TASK);
        } else if (FotoCollageApplication.getAppName().equals("InSquare")) {
            intent.setAction("insquare_index").setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                    Intent.FLAG_ACTIVITY_CLEAR_TASK);
        }else if (FotoCollageApplication.getAppName().equals("YouCollage")) {
            intent.setAction("youcollage_index").setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                    Intent.FLAG_ACTIVITY_CLEAR_TASK);
        }
        startActivity(intent);
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        myrec =null;
        adapter =null;


        // Frees Glide's in-memory cache when the picker is destroyed.
        Glide.get((Context) this).clearMemory();
    }

    public void setUpdate(){
        // A zero delay still posts the animation to the handler's queue, so it runs after the
        // current callback returns rather than inside it.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                StickerNavigator.playAttentionAnimation(btFree);
            }
        },0);
    }
}
