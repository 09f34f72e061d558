/*
 * onCreate reads every FilesTable row once, keeping names and rates in two parallel lists so a
 * tapped position indexes both, and lists the names. playVoice first releases what an earlier tap
 * left playing. It then either loads the file into a SoundPool and plays it once loading ends, or
 * reads the whole file into memory and streams it through an AudioTrack at the stored rate on a
 * background thread.
 */
package com.talvovo.microphone.VoiceChanger;

import android.database.Cursor;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.media.SoundPool;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import base.BaseActivity;

import data.RecordingStore;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;

/**
 * The saved voices: lists the FilesTable rows and plays a tapped one from AudioRecorder2 the way
 * Audio_ChangeVoiceActivity played it when it was saved: a stored rate through an AudioTrack, 10
 * and 20 as its low and high SoundPool pitches.
 */
public class Audio_SavedVoiceList extends BaseActivity {
    public final ArrayList<String> names = new ArrayList<String>();
    public final ArrayList<String> rates = new ArrayList<String>();
    public AudioTrack audioTrack;
    public SoundPool soundPool;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Cursor cursor = new RecordingStore(this).getReadableDatabase().rawQuery("SELECT file_name, file_value FROM FilesTable ORDER BY id", null);
        while (cursor.moveToNext()) {
            names.add(cursor.getString(0));
            rates.add(cursor.getString(1));
        }
        cursor.close();
        ListView listView = new ListView(this);
        listView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, names));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A stored rate that isn't a whole number makes parseInt throw
                // NumberFormatException here.
                playVoice(names.get(position), Integer.parseInt(rates.get(position)));
            }
        });
        setContentView(listView);
    }

    public void playVoice(String name, int rate) {
        // Only one playback is held at once; releasing the old track or pool first keeps repeated
        // taps from overlapping.
        if (audioTrack != null) {
            audioTrack.stop();
            audioTrack.release();
            audioTrack = null;
        }
        if (soundPool != null) {
            soundPool.release();
            soundPool = null;
        }
        File file = new File(Environment.getExternalStorageDirectory().getPath() + "/AudioRecorder2/" + name + ".wav");
        if (rate == 10 || rate == 20) {
            // Example: a stored 10 plays at 0.5 times speed, 20 at 1.2 times.
            final float pitch = rate == 10 ? 0.5f : 1.2f;
            soundPool = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
            soundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
                public void onLoadComplete(SoundPool pool, int sampleId, int status) {
                    // SoundPool.load is asynchronous, so playing must wait for this callback.
                    pool.play(sampleId, 1.0f, 1.0f, 0, 0, pitch);
                }
            });
            soundPool.load(file.getPath(), 0);
            return;
        }
        final byte[] audioData = new byte[(int) file.length()];
        try {
            DataInputStream in = new DataInputStream(new FileInputStream(file));
            in.readFully(audioData);
            in.close();
        } catch (IOException e) {
            // Any read error, not only a missing file, ends here with this toast and no playback.
            Toast.makeText(this, "File not found: " + name, Toast.LENGTH_SHORT).show();
            return;
        }
        // STREAM_MUSIC, mono, 16-bit PCM, MODE_STREAM, as Audio_ChangeVoiceActivity.playWithRate.
        final AudioTrack track = new AudioTrack(AudioManager.STREAM_MUSIC, rate, AudioFormat.CHANNEL_CONFIGURATION_MONO, AudioFormat.ENCODING_PCM_16BIT,
                AudioTrack.getMinBufferSize(8000, AudioFormat.CHANNEL_CONFIGURATION_MONO, AudioFormat.ENCODING_PCM_16BIT), AudioTrack.MODE_STREAM);
        audioTrack = track;
        // In MODE_STREAM the track plays whatever write supplies once it has been started.
        track.play();
        AsyncTask.execute(new Runnable() {
            public void run() {
                // write blocks until the whole array is queued, so it runs off the UI thread; the
                // local track keeps it writing to this track even if a later tap replaces the
                // field.
                track.write(audioData, 0, audioData.length);
            }
        });
    }
}
