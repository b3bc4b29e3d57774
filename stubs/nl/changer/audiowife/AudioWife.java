/*
 * Stand-in for the AudioWife player library, which no registry here serves. Written from this
 * app's calls alone: it plays one uri on android.media.MediaPlayer, swaps the play and pause
 * views, and keeps a seek bar and the elapsed and total time views in step with the player.
 */
package nl.changer.audiowife;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

/**
 * One shared instance holds a single MediaPlayer, and init must run before setSeekBar or
 * setTotalTimeView, since both read the player's duration. Play posts a runnable on the main
 * looper that refreshes the seek bar and elapsed time and posts itself again every 500 ms while
 * the player is playing. Pause and release cancel that runnable, and on completion the play view
 * is shown again.
 */
public class AudioWife {
    private static final int UPDATE_MS = 500;
    private static AudioWife instance;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private MediaPlayer player;
    private View playView, pauseView;
    private SeekBar seekBar;
    private TextView runtimeView, totalTimeView;

    private final Runnable update = new Runnable() {
        @Override
        public void run() {
            showPosition();
            if (player != null && player.isPlaying()) {
                handler.postDelayed(this, UPDATE_MS);
            }
        }
    };

    /** The shared player; after release() a new one is made. */
    public static AudioWife getInstance() {
        if (instance == null) {
            instance = new AudioWife();
        }
        return instance;
    }

    /** Prepares uri for playing; throws when it cannot be played. */
    public AudioWife init(Context context, Uri uri) {
        player = MediaPlayer.create(context, uri);
        if (player == null) {
            throw new IllegalArgumentException("cannot play " + uri);
        }
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                showPlaying(false);
                showPosition();
            }
        });
        return this;
    }

    public AudioWife setPlayView(View view) {
        playView = view;
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                play();
            }
        });
        return this;
    }

    public AudioWife setPauseView(View view) {
        pauseView = view;
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pause();
            }
        });
        return this;
    }

    public AudioWife setSeekBar(SeekBar bar) {
        seekBar = bar;
        bar.setMax(player.getDuration());
        bar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                if (fromUser && player != null) {
                    player.seekTo(progress);
                    showPosition();
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar bar) {
            }
        });
        showPosition();
        return this;
    }

    public AudioWife setRuntimeView(TextView view) {
        runtimeView = view;
        showPosition();
        return this;
    }

    public AudioWife setTotalTimeView(TextView view) {
        totalTimeView = view;
        view.setText(time(player.getDuration()));
        return this;
    }

    public void play() {
        if (player == null) {
            return;
        }
        player.start();
        showPlaying(true);
        handler.removeCallbacks(update);
        handler.post(update);
    }

    public void pause() {
        if (player == null) {
            return;
        }
        if (player.isPlaying()) {
            player.pause();
        }
        handler.removeCallbacks(update);
        showPlaying(false);
    }

    /** Frees the player; the next getInstance() starts afresh. */
    public void release() {
        handler.removeCallbacks(update);
        if (player != null) {
            player.release();
            player = null;
        }
        if (instance == this) {
            instance = null;
        }
    }

    private void showPlaying(boolean playing) {
        if (playView != null) {
            playView.setVisibility(playing ? View.GONE : View.VISIBLE);
        }
        if (pauseView != null) {
            pauseView.setVisibility(playing ? View.VISIBLE : View.GONE);
        }
    }

    private void showPosition() {
        if (player == null) {
            return;
        }
        int position = player.getCurrentPosition();
        if (seekBar != null) {
            seekBar.setProgress(position);
        }
        if (runtimeView != null) {
            runtimeView.setText(time(position));
        }
    }

    private static String time(int ms) {
        int seconds = ms / 1000;
        return String.format("%d:%02d", seconds / 60, seconds % 60);
    }
}
