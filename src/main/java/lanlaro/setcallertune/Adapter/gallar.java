/*
 * Lists ringtone entries in a RecyclerView and plays one at a time through AudioWife, with a
 * spinning icon on the playing row. onCreateViewHolder inflates each row and MyViewHolder looks up
 * its views; onBindViewHolder fills the title and duration and attaches two click listeners that
 * capture the bound position. The play listener, the setting listener and the bind step share
 * play, lastpo, playing_holder and set_alredy_holder, which bind uses to restore the playing look
 * on a recycled row. The setting listener stops playback and then hands the position to
 * OnItemClickListener.
 */
package lanlaro.setcallertune.Adapter;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import lanlaro.setcallertune.R;
import lanlaro.setcallertune.modelclass.MyRing;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

import nl.changer.audiowife.AudioWife;

/**
 * RecyclerView adapter over MyRing entries with a play/pause button and a setting button per row.
 * At most one row is marked as playing, tracked by play, lastpo and the holder fields, and audio
 * goes through this adapter's AudioWife field.
 */
public class gallar extends RecyclerView.Adapter<gallar.MyViewHolder> {
    /**
     * Looks up every view of one ring_tab1_list_item row once, so bind and the click handlers
     * reuse the references; the play and pause views, seek bar and two time labels are handed to
     * AudioWife when this row starts playing.
     */
    public static class MyViewHolder extends RecyclerView.ViewHolder {
        private TextView text ;
        ImageView btn_play,btn_setting;
        ImageView pausevie,playerview,iv_l;
        SeekBar seekBar;
        TextView s_text,time;
        private TextView t_text;
        public MyViewHolder(View view) {
            super(view);
            text = view.findViewById(R.id.myring_list_name);
            time = view.findViewById(R.id.myring_list_time);
            btn_play=view.findViewById(R.id.myring_list_play);
            btn_setting = view.findViewById(R.id.myring_list_setting);
            pausevie=view.findViewById(R.id.pausevie);
            playerview=view.findViewById(R.id.playerview);
            seekBar=view.findViewById(R.id.seekBar);
            s_text=view.findViewById(R.id.text);
            t_text=view.findViewById(R.id.t_text);
            iv_l = view.findViewById(R.id.iv_l);
        }
    }
    /**
     * Held by reference, not copied, so getItemCount and each click read the list as it is at the
     * moment they run.
     */
    private ArrayList<MyRing> dataSet;
    private final OnItemClickListener onClickListener;
    /**
     * True from the time a row is started until it is stopped; it picks which branch the play
     * listener takes.
     */
    public boolean play=false;
    /**
     * Static, so every instance of this class shares the context given to the most recently
     * constructed one; Glide and AudioWife both load through it.
     */
    public static Context context;
    /**
     * Position of the row last started; it starts at 0 but is only compared while
     * set_alredy_holder is non-null.
     */
    private int lastpo;
    private boolean same=false;

    /**
     * Holder showing the playing look, or null after the setting button; bind checks lastpo only
     * while this is non-null.
     */
    private MyViewHolder set_alredy_holder=null;
    public AudioWife audioWife = new AudioWife();

    /**
     * One animation object is shared by all rows: a full turn about the view's centre, since both
     * pivots are 0.5 of its own size.
     */
    private final RotateAnimation rotateAnimation = new RotateAnimation(0, 360,
            Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
    private MyViewHolder playing_holder;

    /**
     * Configures the shared spin as linear, 1000 ms per turn and repeating forever, so the icon
     * turns at a steady one revolution per second until clearAnimation is called.
     */
    public gallar(Context context, ArrayList<MyRing> data,OnItemClickListener onClickListener) {
        this.rotateAnimation.setInterpolator(new LinearInterpolator());
        this.rotateAnimation.setDuration(1000);
        this.rotateAnimation.setRepeatCount(Animation.INFINITE);
        this.context = context;
        this.dataSet = data;
        this.onClickListener=onClickListener;
    }

    @Override
    public gallar.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v;
        v = LayoutInflater.from(parent.getContext()).inflate(R.layout.ring_tab1_list_item,parent,false);
        return new gallar.MyViewHolder(v);
    }






    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int listPosition) {

        Glide.with(context).load(R.drawable.goplay_mc).into(holder.btn_play);
        holder.iv_l.clearAnimation();
        // Holders are recycled, so every bind first resets the row to the play icon with no spin.
        // While set_alredy_holder is set, binding the position recorded in lastpo makes this
        // holder the recorded one and puts the pause icon and spin back on it.
        if(set_alredy_holder!=null&&listPosition==lastpo){
            set_alredy_holder=holder;
            playing_holder=holder;
            Glide.with(context).load(R.drawable.gopause_mc).into(set_alredy_holder.btn_play);
            set_alredy_holder.iv_l.startAnimation(rotateAnimation);
        }
        // show only the part after the last '/'
        String text=dataSet.get(listPosition).getTitle().substring(dataSet.get(listPosition).getTitle().lastIndexOf('/') + 1);
        holder.text.setText(text);
        holder.time.setText(dataSet.get(listPosition).getDuration());
        // listPosition is captured when the row is bound, so a click plays the entry that was at
        // that position at bind time.
        holder.btn_play.setOnClickListener(new View.OnClickListener() {
            @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
            @Override
            public void onClick(View v) {
                Uri mp3Url = Uri.parse(dataSet.get(listPosition).getUrl());

                // Three cases: nothing playing starts this row; tapping the playing row stops it;
                // tapping another row moves playback here.
                if (!play){
                    // State and icon change before the player is set up, so they already show
                    // playing if init or play throws, since the exception is only logged.
                    lastpo=listPosition;
                    set_alredy_holder=holder;
                    playing_holder=holder;
                    Glide.with(context).load(R.drawable.gopause_mc).into(holder.btn_play);
                    holder.iv_l.startAnimation(rotateAnimation);
                    play=true;
                    try {
                        // Binding this row's play and pause views, seek bar and time labels lets
                        // AudioWife show progress on the row being played.
                        audioWife.getInstance()
                                .init(context, mp3Url)
                                .setPlayView(holder.playerview)

                                .setPauseView(holder.pausevie)
                                .setSeekBar(holder.seekBar)
                                .setRuntimeView(holder.s_text)
                                .setTotalTimeView(holder.t_text);
                        audioWife.getInstance().play();
                    }catch (Exception e){
                        Log.e("error_set",""+e);
                    }
                }
                else {
                    // For example, with row 4 playing and row 4 tapped: the icon goes back to
                    // play, the spin stops, play becomes false, the player is paused and released,
                    // and a new AudioWife object is stored.
                    if (lastpo==listPosition){
                        Glide.with(context).load(R.drawable.goplay_mc).into(holder.btn_play);
                        holder.iv_l.clearAnimation();
                        play=false;
                        try {
                            audioWife.getInstance().pause();
                            audioWife.getInstance().release();
                            audioWife=new AudioWife();
                        }catch (Exception e){
                            Log.e("error_set",""+e);
                        }

                    }else {
                        // playing_holder is non-null here because play is only set true in the
                        // branches that also assign playing_holder. The previously playing row is
                        // reset before this row takes over.
                        Glide.with(context).load(R.drawable.goplay_mc).into(playing_holder.btn_play);
                        playing_holder.iv_l.clearAnimation();
                        Glide.with(context).load(R.drawable.gopause_mc).into(holder.btn_play);
                        holder.iv_l.startAnimation(rotateAnimation);
                        // For example, with row 2 playing and row 5 tapped: lastpo becomes 5 and
                        // both holder fields now point at row 5's holder.
                        lastpo=listPosition;
                        playing_holder=holder;
                        set_alredy_holder=holder;
                        play=true;
                        // The current track is paused and released first, then the player is set
                        // up again for the tapped entry's URL.
                        try {
                            audioWife.getInstance().pause();
                            audioWife.getInstance().release();
                            audioWife=new AudioWife();
                            audioWife.getInstance()
                                    .init(context, mp3Url)
                                    .setPlayView(holder.playerview)
                                    .setPauseView(holder.pausevie)
                                    .setSeekBar(holder.seekBar) .setRuntimeView(holder.s_text)
                                    .setTotalTimeView(holder.t_text);
                            audioWife.getInstance().play();
                            audioWife.getInstance().play();
                        }catch (Exception e){
                            Log.e("error_set",""+e);
                        }
                    }
                }
            }
        });



        // Runs the stop path even when nothing is playing, then calls onItemClicked with the bound
        // position.
        holder.btn_setting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Glide.with(context).load(R.drawable.goplay_mc).into(holder.btn_play);
                play=false;
                // The setting button always stops playback, whatever row is playing, before the
                // listener is told.
                if(set_alredy_holder!=null&&listPosition==lastpo){
                    Glide.with(context).load(R.drawable.goplay_mc).into(set_alredy_holder.btn_play);
                    set_alredy_holder.iv_l.clearAnimation();
                }
                // With this null, bind no longer puts the playing look back on any row.
                set_alredy_holder=null;
                try
                {
                    audioWife.getInstance().pause();
                    audioWife.getInstance().release();
                    audioWife=new AudioWife();
                }catch (Exception e){
                    Log.e("error_set",""+e);
                }
                onClickListener.onItemClicked(listPosition);
            }
        });



    }




    @Override
    public int getItemCount() {
        // The row count follows the list's current size.
        return dataSet.size();
    }

    /**
     * Receives the bound position when a row's setting button is pressed, after playback has been
     * stopped.
     */
    public interface OnItemClickListener {
        void onItemClicked(int position);
    }
}
