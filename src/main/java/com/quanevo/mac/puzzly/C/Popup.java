/*
 * Shows the end-of-puzzle dialog and, when the host game has sound on, plays a short fanfare once
 * it has loaded. onAttach must run first, because it keeps the host as the Communicator, its class
 * name and the audio service, which onCreateDialog and playSound then use. onCreateDialog asks the
 * matching game activity for its sound flag, builds a SoundPool, loads the asset and wires the two
 * buttons. Each button sends a fixed string to the host and closes the dialog. onDestroy releases
 * the pool.
 */
package com.quanevo.mac.puzzly.C;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import com.quanevo.mac.puzzly.R;
import com.quanevo.mac.puzzly.V.Communicator;
import com.quanevo.mac.puzzly.V.game_3;
import com.quanevo.mac.puzzly.V.game_4;
import com.quanevo.mac.puzzly.V.game_5;

import java.io.IOException;

/*
* Dialog Extension
*/
public class Popup extends DialogFragment {

    LayoutInflater inflater;
    View v;
    Button menu_button;
    Button play_button;
    Communicator communicator;
    /**
     * Stays false unless the host is game_3, game_4 or game_5, so any other host gets no fanfare.
     */
    boolean sound=false;
    String nametheactivity;
    SoundPool sp;
    /**
     * Holds the AudioManager; playSound casts it back to read the music stream volume.
     */
    Object service;
    int nowPlaying = -1;
    int idFX1 = -1;
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // The host must implement Communicator, or this cast throws ClassCastException.
        communicator = (Communicator) activity;
        // Read by onCreateDialog to tell which game class hosts the dialog.
        nametheactivity = activity.getLocalClassName();
        // Lets the hardware volume keys adjust the music stream, the one whose volume playSound
        // reads.
        activity.setVolumeControlStream(AudioManager.STREAM_MUSIC);

        service = activity.getSystemService(Context.AUDIO_SERVICE);
        Log.i("test", String.valueOf(service));
        Log.i("test", String.valueOf(nametheactivity));
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {



        inflater = getActivity().getLayoutInflater();
        v = inflater.inflate(R.layout.layout_popup,null);

        play_button = (Button) v.findViewById(R.id.playagainbut);
        menu_button = (Button) v.findViewById(R.id.menubut);

        /*checking the sound value*/
        if (nametheactivity.equals("V.game_3") || nametheactivity.equals("com.quanevo.mac.puzzly.V.game_3")){
            // Either the short or the fully qualified class name is accepted, and the cast is made
            // only after the name has matched.
            game_3 activity = (game_3) getActivity();
            sound = activity.getSound();
        }
        if (nametheactivity.equals("V.game_4") || nametheactivity.equals("com.quanevo.mac.puzzly.V.game_4")){
            game_4 activity = (game_4) getActivity();
            sound = activity.getSound();
        }
        if (nametheactivity.equals("V.game_5") || nametheactivity.equals("com.quanevo.mac.puzzly.V.game_5")){
            game_5 activity = (game_5) getActivity();
            sound = activity.getSound();
        }

        /*prepare for sound*/
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            // From Lollipop on, the pool is built with game audio attributes; on older versions it
            // uses the music stream. Both allow five streams at once.
            AudioAttributes audioAttributes = new AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_GAME)
                    .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                    .build();
            sp = new SoundPool.Builder()
                    .setMaxStreams(5)
                    .setAudioAttributes(audioAttributes)
                    .build();
        }
        else
            sp = new SoundPool(5, AudioManager.STREAM_MUSIC,0);

        // The sample loads asynchronously, so it is played once its load completes.
        if (sound)
            sp.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
                @Override
                public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
                    // The listener is set before load is called below, so the completion of the
                    // fanfare cannot be missed.
                    playSound();
                }
            });

        // loading the audioo files
        try {
            AssetFileDescriptor afd;
            afd = getActivity().getAssets().openFd("tada.ogg");
            // If the asset cannot be opened, idFX1 stays -1, nothing loads and no sound plays.
            idFX1 = sp.load(afd, 0);
            afd.close();
        } catch (IOException e){}

        play_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // game_3 treats "yeas" as a request for a new shuffled game.
                communicator.onDialogMessage("yeas");
                dismiss();
            }
        });

        menu_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // game_3 finishes itself on "no".
                communicator.onDialogMessage("no");
                dismiss();
            }
        });

        /* build the dialog */
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setView(v).setTitle("Puzzle solved");
        return builder.create();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Frees the pool; the loaded sample cannot play after this.
        sp.release();
    }

    private void playSound(){
        // Scales playback to the current music volume: with 6 of 15 steps, volume is 0.4 on both
        // channels.
        int actualVolume = ((AudioManager) service).getStreamVolume(AudioManager.STREAM_MUSIC);
        int maxVolume = ((AudioManager) service).getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        // The cast to float keeps the division from truncating to 0 whenever the volume is below
        // maximum.
        float volume = actualVolume/(float)maxVolume;
        // play sound
        nowPlaying = sp.play(idFX1, volume, volume, 1, 0, 1f);

        Log.i("test", "sound on");
    }
}
