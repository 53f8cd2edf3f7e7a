/*
 * Full-screen, centred confirmation dialog with a title and two buttons, inflated from dialog_exit
 * in onCreate. Callers set the text, typeface and click listener of each part through the setters.
 * The setters use the views looked up in onCreate, so they only work once the dialog has been
 * created, for example after show(); before that the fields are null. The dialog never dismisses
 * itself on a click, so the supplied listeners must do so.
 */
package mobi.alriro.lib.rate.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import mobi.alriro.lib.rate.R;

public class ExitDialog extends Dialog {

    private TextView titleView;
    private TextView cancelTextView;
    private TextView okTextView;
    private FrameLayout cancelButton;
    private FrameLayout okButton;

    public ExitDialog(Context context) {
        super(context, R.style.dialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.dialog_exit);

        titleView = (TextView) findViewById(R.id.txt_exit_title);
        cancelTextView = (TextView) findViewById(R.id.txt_exit_cancel);
        okTextView = (TextView) findViewById(R.id.txt_exit_ok);
        okButton = (FrameLayout) findViewById(R.id.btn_exit_ok);
        cancelButton = (FrameLayout) findViewById(R.id.btn_exit_cancel);

        //ripple for 5.0.+....
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Ripple backgrounds need API 21; older versions keep the layout's own button
            // backgrounds.
            cancelButton.setBackgroundResource(R.drawable.ripple_bg);
            okButton.setBackgroundResource(R.drawable.ripple_bg);
        }
    }

    public void setTitle(int title, Typeface font) {
        titleView.setText(title);
        titleView.setTypeface(font);
    }

    public void setOkButton(int title, Typeface font, View.OnClickListener listener) {
        okTextView.setText(title);
        okTextView.setTypeface(font);
        okButton.setOnClickListener(listener);
    }

    public void setCancelButton(int title, Typeface font, View.OnClickListener listener) {
        cancelTextView.setText(title);
        cancelTextView.setTypeface(font);
        cancelButton.setOnClickListener(listener);
    }

    @Override
    public void show() {
        super.show();
        // This runs after super.show(). It stretches the window to fill the screen and removes
        // decor padding, so the layout alone positions the dialog content.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.gravity = Gravity.CENTER;
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        getWindow().getDecorView().setPadding(0, 0, 0, 0);
        getWindow().setAttributes(lp);
    }
}
