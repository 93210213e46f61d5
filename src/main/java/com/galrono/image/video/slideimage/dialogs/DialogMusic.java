/*
 * Shows a list of music tracks in a dialog, plays a looping preview of the tapped track, and
 * passes the chosen path and name to ClickAddMusic when the add button is pressed. The track list
 * can be supplied through setMusics either before or after onCreate builds the adapter. A tap on a
 * new row stops and releases any earlier player, updates the row states, records the path and
 * name, and then starts a new player. onStop pauses and releases the player. resetMusic clears the
 * selection but leaves the player alone.
 */
package com.galrono.image.video.slideimage.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.gallery.editor.image.photoeditor.utils.SpaceItemDecorationVertical;
import com.media.converter.photogif.videogif.gifmaker.adapters.MusicAdapter;
import com.galrono.image.video.slideimage.R;
import com.galrono.image.video.slideimage.interfaces.ListenerClickImage;
import com.galrono.image.video.slideimage.objects.MusicObject;

import java.util.ArrayList;

public class DialogMusic extends Dialog {
    private RecyclerView recyclerMusic;
    private MusicAdapter musicAdapter;
    private TextView btnAdd;
    private String pathMusic = null, nameMusic = null;
    private ArrayList<MusicObject> musics = new ArrayList<>();
    private ClickAddMusic onClick;
    private MediaPlayer play;
    /**
     * Position of the selected row, or -1 when none is selected. On the first tap, -1 is passed to
     * changeStatusItem as the previous position.
     */
    private int index = -1;

    public DialogMusic(@NonNull Context context,ClickAddMusic onClick) {
        super(context);
        this.onClick = onClick;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCancelable(true);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setContentView(R.layout.dialog_music);
        initRecyclerView();
        btnAdd = findViewById(R.id.add_music);
        btnAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
                // If no row was tapped since creation or since the last resetMusic, both path and
                // name are passed as null.
                onClick.add(pathMusic,nameMusic);
            }
        });
    }

    /**
     * Only the selection is forgotten; the player is not stopped. After this, a tap on any row,
     * including the one tapped before, is handled as a new choice.
     */
    public void resetMusic(){
        index = -1;
        pathMusic = null;
        nameMusic = null;
    }

    public void initRecyclerView(){
        recyclerMusic = findViewById(R.id.recycler_music);
        recyclerMusic.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        recyclerMusic.addItemDecoration(new SpaceItemDecorationVertical(getContext().getResources().getDimensionPixelSize(R.dimen._4sdp), 0));
        musicAdapter = new MusicAdapter(getContext(), new ListenerClickImage() {
            @Override
            public void onClickImage(int position) {
                // A tap on the row that is already selected returns early, so its preview keeps
                // playing and does not restart.
                if (index == position){
                    return;
                }
                // Stops and releases the previous preview before a new player is created for the new
                // track.
                if (play != null){
                    if (play.isPlaying()){
                        play.stop();
                    }
                    play.release();
                }
                // The adapter receives both the old and the new position so it can redraw both
                // rows.
                musicAdapter.changeStatusItem(index,position);
                pathMusic = musicAdapter.getItemMusic(position).getPath();
                nameMusic = musicAdapter.getItemMusic(position).getName();
                playMusic();
                // index is updated only after playback starts, so the early-return check above
                // compares against the row whose preview is playing.
                index = position;
            }
        });

        musicAdapter.setListMusic(musics);
        recyclerMusic.setAdapter(musicAdapter);
    }


    /**
     * Creates a new player for pathMusic, already prepared by create, and starts it looping; a
     * track that cannot be opened gives no player and plays nothing.
     */
    public void playMusic() {
        play = MediaPlayer.create(getContext(), Uri.parse(pathMusic));
        if (play != null) {
            play.setLooping(true);
            play.start();
        }
    }

    public void pauseMusic(){
        if (play != null){
            if (play.isPlaying()){
                play.pause();
            }
        }
    }

    /**
     * Pauses and releases the preview when the dialog stops, so audio does not continue after it
     * closes.
     */
    @Override
    protected void onStop() {
        super.onStop();
        pauseMusic();
        if (play != null){
            play.release();
            // Clearing the field means a later tap skips the stop and release block instead of
            // calling it on a released player.
            play = null;
        }
    }

    public ArrayList<MusicObject> getMusics() {
        return musics;
    }

    public void setMusics(ArrayList<MusicObject> musics) {
        this.musics = musics;
        // Before onCreate the adapter does not exist yet. The list is then kept only in the field,
        // and initRecyclerView hands it to the adapter.
        if (musicAdapter != null){
            musicAdapter.setListMusic(this.musics);
        }
    }

    public interface ClickAddMusic {
        void add(String path,String name);
    }
}
