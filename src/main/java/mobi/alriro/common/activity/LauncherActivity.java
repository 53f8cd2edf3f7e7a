package mobi.alriro.common.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import mobi.alriro.common.R;
import mobi.alriro.common.application.FotoCollageApplication;
import mobi.alriro.common.shop.ShopActivity;
import mobi.alriro.lib.download.GalleryListener;
import mobi.alriro.lib.download.ResourceDownloader;
import mobi.alriro.newsticker.activity.SubActivity;

/**
 * The home screen: answers the "fotocollage_index" action that the editors' home buttons fire,
 * and starts each top-level job that nothing else starts. A pack's "use" button in the shop asks it
 * for the gallery.
 */
public class LauncherActivity extends Activity implements GalleryListener {

    private LinearLayout buttons;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_launcher);
        buttons = (LinearLayout) findViewById(R.id.launcher_buttons);
        // A request code of -1 asks for no result, so these buttons start their screen as
        // startActivity would.
        addButton(R.string.launcher_collage, gallery(GalleryActivity.MAX_IMAGE_SUM), -1);
        addButton(R.string.launcher_freestyle, gallery(FotoCollageApplication.fontSizeSmall - 1)
                .putExtra(FotoCollageApplication.isDiyKey, true), -1);
        addButton(R.string.launcher_onepic, gallery(1).putExtra(FotoCollageApplication.isOnePicKey, true), -1);
        addButton(R.string.launcher_longpic, gallery(GalleryActivity.MAX_IMAGE_SUM)
                .putExtra(FotoCollageApplication.isLongPicKey, true), -1);
        addButton(R.string.launcher_themes, new Intent(this, ChooseThemeActivity.class), -1);
        addButton(R.string.settingtext, new Intent(this, SetingActivity.class), -1);
        addButton(R.string.launcher_shop, new Intent(this, ShopActivity.class).putExtra("isFinish", false), -1);
        // This is the only button that starts its screen for a result, under
        // SubActivity.RESULT_CANCEL.
        addButton(R.string.launcher_pro, new Intent(this, SubActivity.class), SubActivity.RESULT_CANCEL);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Set on every resume, so the static field points at this screen again whenever it is in
        // front.
        ResourceDownloader.currentActivity = this;
    }

    @Override
    public void startGalleryActivity(int requestCode) {
        // The gallery opens with no earlier picks, and its result comes back under the caller's
        // requestCode.
        GalleryActivity.uriList.clear();
        startActivityForResult(gallery(GalleryActivity.MAX_IMAGE_SUM), requestCode);
    }

    /** The gallery in collage mode, picking at most max photos. */
    private Intent gallery(int max) {
        // Every gallery job starts in collage mode. The extras that callers add on top select the
        // kind of job.
        return new Intent(this, GalleryActivity.class)
                .putExtra(GalleryActivity.START_ACTIVITY_KEY, GalleryActivity.COLLAGE_ACTIVITY)
                .putExtra(GalleryActivity.MAX_SELECT_PIC_KEY, max);
    }

    private void addButton(int label, final Intent intent, final int requestCode) {
        Button button = new Button(this);
        button.setText(label);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A job starts from an empty pick, whatever an earlier job left in the gallery.
                GalleryActivity.uriList.clear();
                // Each button starts its intent under its own request code. The intent is built
                // once in onCreate and reused on every tap.
                startActivityForResult(intent, requestCode);
            }
        });
        buttons.addView(button);
    }
}
