/*
 * Inflates a seek bar and a confirm button and passes listeners and progress straight through to
 * them.
 */
package mobi.alriro.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.SeekBar;

import mobi.alriro.common.R;

public class ProgressAdjustView extends FrameLayout {

    private SeekBar seekBar;
    private FrameLayout confirmButton;

    /**
     * Chains to the three-argument constructor, which inflates the layout and sets 100. The given
     * progress is applied afterwards and replaces that default.
     */
    public ProgressAdjustView(Context context, int progress) {
        this(context, null);
        seekBar.setProgress(progress);
    }

    public ProgressAdjustView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ProgressAdjustView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        LayoutInflater mInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mInflater.inflate(R.layout.layout_adjust_filter,this,true);
        seekBar = (SeekBar) findViewById(R.id.adjust_seek_bar);
        confirmButton = (FrameLayout) findViewById(R.id.btn_confirm);
        // This is the starting value when no progress is given, as in the two layout constructors.
        seekBar.setProgress(100);
    }

    /**
     * Replaces any earlier listener, since a SeekBar holds only one change listener.
     */
    public void setOnProgressChangeListener(SeekBar.OnSeekBarChangeListener listener){
        seekBar.setOnSeekBarChangeListener(listener);
    }


    public void setConfirmClickListener(View.OnClickListener listener){
        confirmButton.setOnClickListener(listener);
    }

    public void setProgress(int pro){
        seekBar.setProgress(pro);
    }

    public int getPrgress(){
        return  seekBar.getProgress();
    }
}
