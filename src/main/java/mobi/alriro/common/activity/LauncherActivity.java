package mobi.alriro.common.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import mobi.alriro.common.R;

/**
 * The home screen: answers the "fotocollage_index" action that the editors' home buttons fire,
 * and starts each top-level job that nothing else starts.
 */
public class LauncherActivity extends Activity {

    private LinearLayout buttons;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_launcher);
        buttons = (LinearLayout) findViewById(R.id.launcher_buttons);
    }

    private void addButton(int label, final Intent intent, final int requestCode) {
        Button button = new Button(this);
        button.setText(label);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityForResult(intent, requestCode);
            }
        });
        buttons.addView(button);
    }
}
