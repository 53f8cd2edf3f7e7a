/*
 * Hosts a TestDiyView sized to the aspect ratio of TemplateCollageActivity.cropbitmap and painted
 * with that bitmap as its background, plus buttons that add a fixed sticker bitmap and nudge the
 * selected item. Each button handler asks the view for its selected item through getSelitem and
 * does nothing when none is selected. The rotation, scale and translation fields belong to the
 * activity, not to an item, so each press continues from the value left by the previous press,
 * whichever item was selected then.
 */
package mobi.alriro.common.widget.diyview;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;

import mobi.alriro.lib.download.EventLogger;

import mobi.alriro.common.R;
import mobi.alriro.common.activity.TemplateCollageActivity;
import mobi.alriro.common.application.FotoCollageApplication;

public class DiyActivity extends AppCompatActivity {
    private TestDiyView diyView;
    private float rotation = 0f;
    private float scale = 1.0f;
    private float translationX = 10;
    private float translationY = 10;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_diy);
        if (Build.VERSION.SDK_INT >= 21) {
            getWindow().setNavigationBarColor(Color.BLACK);
        }
        // bindViews must run after setContentView, because it looks up every view in the inflated
        // layout.
        bindViews();

    }

    private void bindViews() {
        findViewById(R.id.finish).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.add).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addImage();
            }
        });
        findViewById(R.id.xuanzhuan).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rotateItem();
            }
        });
        findViewById(R.id.suofang1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shrinkItem();
            }
        });
        findViewById(R.id.suofang2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                enlargeItem();
            }
        });
        findViewById(R.id.pingyi).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                moveItem();
            }
        });
        diyView = (TestDiyView) findViewById(R.id.mytestdiy);
        // Reads a static bitmap stored by another screen; getWidth throws if none was stored
        // before this activity starts.
        Bitmap src = TemplateCollageActivity.cropbitmap;
        // Width over height of the source, e.g. a 600x400 bitmap gives 1.5.
        float bitScale = (float) src.getWidth() / src.getHeight();

        int w = (int) (FotoCollageApplication.size1Px * 300);
        ViewGroup.LayoutParams params = diyView.getLayoutParams();
        // Height follows from the fixed width and the source ratio: with w = 300 units and
        // bitScale 1.5 the view is 300x200, so the background keeps its proportions.
        int h = (int) (w / bitScale);
        params.height = h;
        params.width = w;
        diyView.setLayoutParams(params);
        diyView.setBackground(new BitmapDrawable(getResources(), src));
    }


    private void addImage() {
        Bitmap image = BitmapFactory.decodeResource(getResources(), R.drawable.tag_left);
        // Adds the item with rotation 0 and bitScale 100, at x = 180 size units and y at diyView's
        // vertical middle measured from its parent's top; the Uri is null because the bitmap comes
        // from resources.
        diyView.addItem(image, FotoCollageApplication.size1Px * 180, diyView.getTop() + diyView.getHeight() / 2, 0, null, 100);
    }


    private void rotateItem() {
        DiyItemView itemView = diyView.getSelitem();
        if (itemView != null) {
            // Adds 10 degrees per press to the shared angle and sets it as the item's absolute
            // rotation, so three presses give 30 degrees.
            rotation += 10;
            itemView.setRotation(rotation);
        }
    }

    private void moveItem() {
        DiyItemView itemView = diyView.getSelitem();
        if (itemView != null) {
            EventLogger.log();
            // Both offsets start at 10 and grow by 10 per press: the first press sets 20,20, the
            // second 30,30.
            translationX = translationX + 10;
            itemView.setTranslationX(translationX);
            translationY = translationY + 10;
            itemView.setTranslationY(translationY);
        }
    }

    private void shrinkItem() {
        DiyItemView itemView = diyView.getSelitem();
        if (itemView != null) {
            // Multiplies by 0.9 per press, so 1.0 becomes 0.9 and then 0.81; only the horizontal
            // scale is applied to the item.
            scale *= 0.9;
            itemView.setScaleX(scale);
            EventLogger.log(scale);
        }
    }

    private void enlargeItem() {
        DiyItemView itemView = diyView.getSelitem();
        if (itemView != null) {
            // Dividing by 0.9 reverses one shrink step, so a shrink followed by an enlarge returns
            // to about 1.0.
            scale /= 0.9;
            itemView.setScaleX(scale);
            EventLogger.log(scale);
        }
    }
}
