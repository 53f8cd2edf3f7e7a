/*
 * Wraps an inflated layout holding a mode button and two custom seek bars, and forwards their
 * changes to one AdjustBarListener. Each move of the inner bar or the round bar is first stored in
 * the static progressValue or roundValue and then reported. Each button click flips the selected
 * state and reports the new margin mode. The listener must be set through
 * setAdjustBarProgressListener first, because every handler does nothing while it is null.
 */
package mobi.alriro.common.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import mobi.alriro.common.R;
import mobi.alriro.common.view.SeekBarView;

public class AdjustBarView extends FrameLayout {

    /**
     * These are static, so every AdjustBarView writes the same two values and the last bar moved
     * in any instance wins. They are written only while a listener is set.
     */
    public static int roundValue=0;
    public static int progressValue =0 ;
    private AdjustBarListener listener;
    private View paddingModelButton;
    private SeekBarView innerSeekBar;
    private SeekBarView roundSeekBar;
    public interface AdjustBarListener {
        void onProgressChanged(int progress);
        void onRoundChanged(int progress);
        void onMarginModeChanged(boolean on);
    }

    private OnClickListener switchClickListener;


    public AdjustBarView(Context context) {
        super(context);
          initViews();
    }

    private void initViews() {
        LayoutInflater mInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mInflater.inflate(R.layout.view_adjust_bar,this,true);
        paddingModelButton = findViewById(R.id.btn_padding_model);
        paddingModelButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener !=null){
                    // A selected button means margin mode is off (see setSelectPaddingModel). So a
                    // click on a selected button reports true and clears the selection, and the
                    // next click reverses both.
                    if(paddingModelButton.isSelected()){
                        listener.onMarginModeChanged(true);
                        setSelectPaddingModel(true);
                    }else{
                        listener.onMarginModeChanged(false);
                        setSelectPaddingModel(false);
                    }
                }

            }
        });
        innerSeekBar = (SeekBarView) findViewById(R.id.adjust_seek_bar_in);
        innerSeekBar.setMoveListener(new SeekBarView.MoveListener() {
            @Override
            public void onProgressChanged(int percentage) {
                if(listener != null){
                    progressValue =  percentage;
                    listener.onProgressChanged(percentage);
                }
            }
        });

        roundSeekBar = (SeekBarView)findViewById(R.id.adjust_seek_bar_round);
        roundSeekBar.setMoveListener(new SeekBarView.MoveListener() {
            @Override
            public void onProgressChanged(int percentage) {
                if(listener != null){
                    roundValue = percentage;
                    listener.onRoundChanged(percentage);
                }
            }
        });
    }



    /**
     * Stores the inverse of the argument: passing true leaves the button unselected.
     */
    public void setSelectPaddingModel( boolean paddingModel) {
        paddingModelButton.setSelected(!paddingModel);
    }

    public void setAdjustBarProgressListener(AdjustBarListener listener){
        this.listener = listener;
    }

    public void setSwitchOnClcikListener(OnClickListener onClcikListener){
        switchClickListener = onClcikListener;
    }
    /**
     * The null check guards only the field, which initViews sets while the constructor runs.
     */
    public void setSeekBarInProgress(int progress){
        if(innerSeekBar != null){
            innerSeekBar.setProgress(progress);
        }
    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
    }

    public void setSeekRoundBarProgress(int progress){
        if(roundSeekBar!=null){
            roundSeekBar.setProgress(progress);
        }
    }
}
