package com.talvovo.microphone.VoiceChanger.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.StrictMode;
import android.view.View;
import android.widget.TextView;

import base.BaseActivity;

import java.io.File;

import rich.phonemic.app.R;

/**
 * Shows the saved voice file given in "filepath" and shares it. Done sets exiting, so the
 * change-voice and recorder screens below close too, down to the launcher.
 */
public class ShareAudioActivity extends BaseActivity {
    public static boolean exiting = false;
    public String filePath;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        exiting = false;
        setContentView(R.layout.audio_share);
        filePath = getIntent().getStringExtra("filepath");
        ((TextView) findViewById(R.id.share_file)).setText(new File(filePath).getName());
    }

    public void share(View v) {
        // A file:// uri leaving the app is refused from targetSdk 24 on unless the VM policy allows it.
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("audio/wav");
        intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(filePath)));
        startActivity(Intent.createChooser(intent, getString(R.string.voice_share)));
    }

    public void done(View v) {
        exiting = true;
        setResult(RESULT_OK);
        finish();
    }
}
