/*
 * Shows a full-view ad overlay. It inflates a layout, loads a background and a logo image with
 * Glide, sets two text lines and plays a looping raw video resource on a SurfaceView through a
 * MediaPlayer. Tapping the root stops playback and calls the close listener; tapping the action
 * button also opens a store page for a fixed app package first. The player is prepared during
 * construction, attached to the surface when the surface exists, started when the surface changes,
 * and released and nulled when the surface is destroyed. setClick must be called before any tap,
 * because both handlers call close() without a null check.
 */
package mobi.alriro.common.view.photoad;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import mobi.alriro.lib.download.EventLogger;
import mobi.alriro.common.R;
import mobi.alriro.lib.market.MarketIntents;
import mobi.alriro.newsticker.util.StickerNavigator;

import java.io.IOException;

public class PhotoAdView extends RelativeLayout {

    private SurfaceHolder holder;
    private MediaPlayer player;
    CloseListener closeListener;

    ImageView bgView;
    ImageView showView;
    TextView titleView;
    TextView subtitleView;
    ImageView adImageView;
    View rootView;

    SurfaceView videoView;
    View actionButton;



    public PhotoAdView(Context context) {
        this(context, null);
    }

    private Context context;
    /**
     * The context is stored before initViews() runs, because initViews uses this field for Glide
     * and for opening the raw resource; reversing the order would pass null to both.
     */
    public PhotoAdView(Context context, AttributeSet paramAttributeSet) {
        super(context, paramAttributeSet);
      this.context=context;

        initViews();
    }

    private void initViews() {
        LayoutInflater lif = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Attaching to this view as root makes the inflated layout a child, so the findViewById
        // calls below search it.
        lif.inflate(R.layout.adlayout_photoplay, this,true);
        rootView=findViewById(R.id.root_layout);
        showView = (ImageView) findViewById(R.id.showiv);
        bgView = (ImageView) findViewById(R.id.bciv);
        titleView = (TextView) findViewById(R.id.tv_1);
        subtitleView = (TextView) findViewById(R.id.tv_2);
        videoView = (SurfaceView) findViewById(R.id.adav);
        adImageView = (ImageView) findViewById(R.id.adimg);
        actionButton=findViewById(R.id.tvbt);
        Glide.with(context).load(R.drawable.fotoadbg).into(bgView);
        Glide.with(context).load(R.drawable.fotoadlogo).into(showView);

        titleView.setText(R.string.fotoad1);
        subtitleView.setText(R.string.fotoad2);

        StickerNavigator.addTouchEffect(actionButton);
        // The touch effect goes on the view with id root, which is a different id from
        // root_layout, whose click closes the ad.
        StickerNavigator.addTouchEffect(findViewById(R.id.root));

        rootView.setOnClickListener(new OnClickListener() {
            @Override
           public void onClick(View v) {
                // The null check matters because release() nulls the player once the surface is
                // gone.
                if (player != null) {
                    player.stop();
                }
                closeListener.close();
          }
        });

        actionButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Here close() sits inside the try after openAppPage, so if opening the store
                // throws, the exception is only printed and the ad stays open.
                try {
                    if (player != null){
                        player.stop();
                    }
                    MarketIntents.openAppPage(context,"videoeditor.videomaker.slideshow.fotoplay");
                    closeListener.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        initVideo(videoView);

    }


    public void setClick(final CloseListener listener) {
        this.closeListener = listener;
    }

    private void initVideo(SurfaceView videoView) {
         holder = videoView.getHolder();
        holder.addCallback(new SurfaceCallback());
        holder.setKeepScreenOn(true);

        // prepare() below is synchronous, so construction blocks until the video resource is
        // ready. On IOException the player is left unprepared and the error is only printed.
        player = new MediaPlayer();
        player.setAudioStreamType(AudioManager.STREAM_MUSIC);
        try {
            // The raw resource is stored inside the application package, so the start offset and
            // length pick its bytes out of the shared file descriptor.
            AssetFileDescriptor afd = context.getResources().openRawResourceFd(R.raw.fotoadav);
            player.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
            // This scaling mode fills the surface while keeping the aspect ratio, cropping
            // whatever overflows.
            player.setVideoScalingMode(MediaPlayer.VIDEO_SCALING_MODE_SCALE_TO_FIT_WITH_CROPPING);
            player.setLooping(true);
            player.prepare();
            player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    if (!player.isPlaying()) {
                        player.start();
                    }
                }
            });
        } catch (IOException e1) {
            e1.printStackTrace();
        }
    }

    private class SurfaceCallback implements SurfaceHolder.Callback {

        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            try {
                if (player != null)
                    player.setDisplay(holder);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            // The display is set again here and playback starts once the surface has a size,
            // unless it is already playing.
            if (player != null) {
                player.setDisplay(holder);
                if (!player.isPlaying())
                    player.start();
            }
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            // After release() the player is null, so a surface created again later shows no video,
            // because both callbacks above skip a null player.
            EventLogger.log("销毁");
            release();
        }
    }


    /**
     * Stops the player if it is playing, then releases it and clears the field. A second call does
     * nothing because the field is then null.
     */
    public void release() {
        if (player != null) {
            if (player.isPlaying()) {
                player.stop();
            }
            player.release();
            player = null;
        }
    }

    public interface CloseListener {
        void close();
    }


}
