/*
 * Plays one stored voice recording in several altered voices and lets the user save the current
 * one under a name. Six rate presets send the raw bytes of the recording to an AudioTrack at a
 * chosen sample rate. Two pitch presets load the file into a SoundPool and play it at rate 0.5 or
 * 1.2. Every preset tap also opens the save dialog. Saving copies the recording under the entered
 * name, records the name and the current sampleRate in SQLite and in VoiceSetting.DEFAULT, and
 * opens ShareAudioActivity; its result under request code 123 ends this screen. A native ad is
 * loaded into a card on creation, and the card is shown or hidden by the load outcome.
 */
package com.talvovo.microphone.VoiceChanger;

import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAd;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Typeface;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.media.SoundPool;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.RemoteException;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;

import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.talvovo.microphone.VoiceChanger.activity.ShareAudioActivity;

import data.RecordingStore;
import data.VoiceSetting;

import base.BaseActivity;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

import r3.AdsLogger;

import rich.phonemic.app.R;

import util.FileUtils;

import com.google.android.gms.internal.ads.NativeContentAdDetails;
import com.google.android.gms.internal.ads.NativeAdRequestOptions;
import com.google.android.gms.internal.ads.MobileAdsService;
import com.google.android.gms.internal.ads.NativeAdLoadCallback;
import com.google.android.gms.internal.ads.AdListenerWrapper;
import com.google.android.gms.internal.ads.AdLoaderHandle;
import com.google.android.gms.internal.ads.NativeAdOptionsWrapper;

import com.google.android.gms.common.internal.Preconditions;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.VideoOptions;

/**
 * The rate presets use audioTrack, audioData, minBufferSize and loadCount. The pitch presets use
 * soundPool and playingStreamId. The save step uses fileName, isSaved and sampleRate.
 */
public class Audio_ChangeVoiceActivity extends BaseActivity {
    public TextView voiceLabel;
    public String fileName;
    public RecordingStore dbHelper;
    public AudioTrack audioTrack;
    public int minBufferSize;
    /**
     * The whole recording file is read on the first rate preset and reused by every later one, so
     * its length is the file's length in bytes.
     */
    public byte audioData[];
    public SoundPool soundPool;
    public VoiceSetting sharedFileInfo;
    /**
     * Set when copyRecordingAndSave starts and cleared again only if the copy throws.
     */
    public boolean isSaved;
    /**
     * loadCount is 0 until the recording has been read. sampleRate is the value saved with a file:
     * a playback rate, or 10 or 20 set by the pitch presets. playingStreamId is the SoundPool
     * stream, 0 when none has started.
     */
    public int loadCount, tenYearRate, sixteenYearRate, twentyFiveYearRate, thirtyFiveYearRate, babyRate, prankRate, sampleRate, playingStreamId;

    public Audio_ChangeVoiceActivity() {
        // A save made before any preset is played stores this starting value of 11025.
        sampleRate = 11025;
        babyRate = 18500;
        // The helper is built with the activity as its context, so every save in
        // saveFileToDatabase goes through this one instance.
        dbHelper = new RecordingStore(Audio_ChangeVoiceActivity.this);
        sharedFileInfo =VoiceSetting.DEFAULT;
        prankRate = 8000;
        loadCount = 0;
        sixteenYearRate = 14499;
        playingStreamId = 0;
        tenYearRate = 15800;
        thirtyFiveYearRate = 13155;
        twentyFiveYearRate = 13999;
    }

    /**
     * Registers each asset view of the inflated layout with the ad view and fills it. setNativeAd
     * comes last, after all the views are registered.
     */
    public final void populateNativeAd(UnifiedNativeAd nativeAd, UnifiedNativeAdView adView) {
        VideoController vc = nativeAd.getVideoController();

        vc.setVideoLifecycleCallbacks(new VideoController.VideoLifecycleCallbacks() {
            public void onVideoEnd() {
            }
        });

        MediaView mediaView = (MediaView) adView.findViewById(R.id.ad_media);
        ImageView mainImageView = (ImageView) adView.findViewById(R.id.ad_image);

        // A video ad shows in the MediaView and its image view is hidden. Any other ad hides the
        // MediaView and shows the first entry of the ad's image list.
        if (vc.hasVideoContent()) {
            adView.setMediaView(mediaView);
            mainImageView.setVisibility(View.GONE);
        } else {
            adView.setImageView(mainImageView);
            mediaView.setVisibility(View.GONE);
            mainImageView.setImageDrawable(((NativeContentAdDetails) nativeAd).images.get(0).drawable);
        }

        adView.setHeadlineView(adView.findViewById(R.id.ad_headline));
        adView.setBodyView(adView.findViewById(R.id.ad_body));
        adView.setCallToActionView(adView.findViewById(R.id.ad_call_to_action));
        adView.setIconView(adView.findViewById(R.id.ad_app_icon));
        adView.setPriceView(adView.findViewById(R.id.ad_price));
        adView.setStarRatingView(adView.findViewById(R.id.ad_stars));
        adView.setStoreView(adView.findViewById(R.id.ad_store));
        adView.setAdvertiserView(adView.findViewById(R.id.ad_advertiser));

        ((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());
        ((TextView) adView.getBodyView()).setText(nativeAd.getBody());
        ((Button) adView.getCallToActionView()).setText(nativeAd.getCallToAction());

        // A missing icon collapses its view with GONE. A missing price, store, rating or
        // advertiser below uses INVISIBLE, so that view keeps its space in the layout.
        if (((NativeContentAdDetails) nativeAd).icon == null) {
            adView.getIconView().setVisibility(View.GONE);
        } else {
            ((ImageView) adView.getIconView()).setImageDrawable(((NativeContentAdDetails) nativeAd).icon.drawable);
            adView.getIconView().setVisibility(View.VISIBLE);

        }

        if (nativeAd.getPrice() == null) {
            adView.getPriceView().setVisibility(View.INVISIBLE);
        } else {
            adView.getPriceView().setVisibility(View.VISIBLE);
            ((TextView) adView.getPriceView()).setText(nativeAd.getPrice());
        }

        if (nativeAd.getStore() == null) {
            adView.getStoreView().setVisibility(View.INVISIBLE);
        } else {
            adView.getStoreView().setVisibility(View.VISIBLE);
            ((TextView) adView.getStoreView()).setText(nativeAd.getStore());
        }

        if (nativeAd.getStarRating() == null) {
            adView.getStarRatingView().setVisibility(View.INVISIBLE);
        } else {
            ((RatingBar) adView.getStarRatingView()).setRating(nativeAd.getStarRating().floatValue());
            adView.getStarRatingView().setVisibility(View.VISIBLE);
        }

        if (nativeAd.getAdvertiser() == null) {
            adView.getAdvertiserView().setVisibility(View.INVISIBLE);
        } else {
            ((TextView) adView.getAdvertiserView()).setText(nativeAd.getAdvertiser());
            adView.getAdvertiserView().setVisibility(View.VISIBLE);
        }

        adView.setNativeAd(nativeAd);
    }

    /**
     * Stores the name and the current sampleRate, then hands the saved file to ShareAudioActivity.
     * Example: after play_baby and a save as "kid", the row gets file_name "kid" and file_value
     * "18500", and the path passed on ends in /AudioRecorder2/kid.wav.
     */
    public void saveFileToDatabase() {
        String sampleRate = "" + this.sampleRate;
        SQLiteDatabase myDB = dbHelper.getWritableDatabase();  //opening the database for writing
        // The table is created on demand at every call, so the first save works on a fresh
        // database.
        myDB.execSQL("CREATE TABLE IF NOT EXISTS FilesTable(id INTEGER PRIMARY KEY AUTOINCREMENT,file_name VARCHAR, file_value VARCHAR);");
        // The NULL id lets AUTOINCREMENT choose the key. The name and rate bind to the
        // placeholders, so quotes in a name need no escaping.
        myDB.execSQL("INSERT INTO FilesTable VALUES(NULL,?,? );", new Object[]{this.fileName, sampleRate});
        dbHelper.showMessage("NEW FILE added successfuly");
        myDB.close();

        // The same name and rate are written into the VoiceSetting object that sharedFileInfo
        // refers to.
        this.sharedFileInfo.fileName = this.fileName;
        this.sharedFileInfo.sampleRate = this.sampleRate;
        Intent intent = new Intent(this, ShareAudioActivity.class);
        intent.putExtra("filepath", Environment.getExternalStorageDirectory().getPath() + "/AudioRecorder2/" + this.fileName + ".wav");
        // onActivityResult matches request code 123 to close this screen when ShareAudioActivity
        // returns.
        startActivityForResult(intent, 123);
    }

    /**
     * Builds a loader for the native ad unit named in resources. A loaded ad is inflated into
     * ad_unit_admob_small and replaces whatever adContainer holds, and the listener shows or hides
     * the cv_native_ad card by outcome.
     */
    public void loadNativeAd(final LinearLayout adContainer) {
        String adUnitId = getString(R.string.admob_native_advance);
        Preconditions.checkNotNull(this, "context cannot be null");
        AdLoaderHandle newAdLoader = MobileAdsService.instance.clientFactory.createAdLoaderBuilder(this, adUnitId, new NativeAdRequestOptions());
        UnifiedNativeAd.OnUnifiedNativeAdLoadedListener unifiedNativeAdLoadedListener = new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {

            @Override
            public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {
                UnifiedNativeAdView adView = (UnifiedNativeAdView) getLayoutInflater().inflate(R.layout.ad_unit_admob_small, null);
                populateNativeAd(unifiedNativeAd, adView);
                // Clearing the container first means a later load leaves only one ad view in it.
                adContainer.removeAllViews();
                adContainer.addView(adView);
            }
        };

        // Each setup step logs a RemoteException and carries on. Only a failed build returns
        // without requesting an ad.
        try {
            newAdLoader.addNativeAdCallback(new NativeAdLoadCallback(unifiedNativeAdLoadedListener));
        } catch (RemoteException e) {
            AdsLogger.logWarning("Failed to add google native ad listener", e);
        }
        VideoOptions videoOptions = new VideoOptions.Builder().build();
        NativeAdOptions.Builder optionsBuilder = new NativeAdOptions.Builder();
        // The video options are left at their defaults.
        optionsBuilder.videoOptions = videoOptions;
        NativeAdOptions adOptions = optionsBuilder.build();

        try {
            newAdLoader.setNativeAdOptions(new NativeAdOptionsWrapper(adOptions));
        } catch (RemoteException e) {
            AdsLogger.logWarning("Failed to specify native ad options", e);
        }

        AdListener adListener = new AdListener() {
            // On failure the whole card is collapsed and the error code is logged.
            public void onAdFailedToLoad(int errorCode) {
                ((CardView) Audio_ChangeVoiceActivity.this.findViewById(R.id.cv_native_ad)).setVisibility(View.GONE);
                Log.i("dsityadmobnative", "onAdFailedToLoad: " + errorCode);
            }

            public void onAdLoaded() {
                ((CardView) Audio_ChangeVoiceActivity.this.findViewById(R.id.cv_native_ad)).setVisibility(View.VISIBLE);
            }
        };

        try {
            newAdLoader.setAdListener(new AdListenerWrapper(adListener));
        } catch (RemoteException e) {
            AdsLogger.logWarning("Failed to set AdListener.", e);
        }
        AdLoader adLoader = null;
        try {
            adLoader = new AdLoader(this, newAdLoader.build());
        } catch (RemoteException e) {
            AdsLogger.logError("Failed to build AdLoader.", e);
            return;
        }
        // The request carries no targeting, and the result reaches the listeners set above.
        adLoader.loadAd(new AdRequest.Builder().build());
    }

    /**
     * Once the copy is made, isSaved makes playPresetSound load the named copy instead of the raw
     * recording. A failed copy saves nothing.
     */
    public void copyRecordingAndSave() {
        // Because the flag is set before the copy and cleared in the catch, it stays true only
        // after a successful copy.
        Audio_ChangeVoiceActivity.this.isSaved = true;
        try {
            // The fixed raw recording is copied to AudioRecorder2/<name>.wav. saveFileToDatabase
            // passes this same path on, and playPresetSound loads it once isSaved is true.
            FileUtils.copyFile(new File(Environment.getExternalStorageDirectory().getPath() + "/AudioRecorder/myvoice.wav"), new File(Environment.getExternalStorageDirectory().getPath() + "/AudioRecorder2/" + fileName + ".wav"));
        } catch (IOException e) {
            e.printStackTrace();
            Audio_ChangeVoiceActivity.this.isSaved = false;
            showToast("I/O Exception:" + e.getMessage());
            return;
        }
        // Reached only when the copy succeeded.
        Audio_ChangeVoiceActivity.this.saveFileToDatabase();
    }

    @SuppressLint("StaticFieldLeak")
    public void playBytesAsync(final byte[] audioData) {
        new AsyncTask<Void, Void, String>() {

            public String doInBackground(Void... params) {
                Audio_ChangeVoiceActivity.this.audioTrack.write(audioData, 0, audioData.length);
                return null;
            }

            public void onPostExecute(String result) {
            }
        }.execute();
    }

    /**
     * Replays the recording at playRate samples per second through a new AudioTrack. Example:
     * play_baby passes 18500, so the same bytes play faster and higher than at the starting value
     * of 11025.
     */
    public void playWithRate(int playRate) {
        // The dialog opens first, and playback starts behind it.
        showSaveDialog();

        if (this.audioTrack != null) {
            // The previous track is stopped and released before the field is replaced with a new
            // one.
            this.audioTrack.stop();
            this.audioTrack.release();
        }
        // Only the pitch presets store a stream id, so a zero id means there is nothing to stop.
        if (this.playingStreamId != 0) {
            this.soundPool.stop(this.playingStreamId);
        }
        this.sampleRate = playRate;
        // The recording is read into memory only once
        if (this.loadCount == 0) {
            // loadCount is raised before reading, so a read error inside the loop still leaves the
            // data counted as loaded. Only a missing file resets it to 0, and the next tap then
            // retries.
            this.loadCount++;
            // Computed once for 8000 Hz mono 16-bit and reused as the buffer size of every track
            // built below.
            this.minBufferSize = AudioTrack.getMinBufferSize(8000, AudioFormat.CHANNEL_CONFIGURATION_MONO, AudioFormat.ENCODING_PCM_16BIT);
            File file = new File(Environment.getExternalStorageDirectory().getPath() + "/AudioRecorder/myvoice.wav");
            DataInputStream dataInputStream = null;
            try {
                // The file stream is buffered 8000 bytes at a time.
                dataInputStream = new DataInputStream(new BufferedInputStream(new FileInputStream(file), 8000));
            } catch (FileNotFoundException e) {
                showToast("fILE NOT FOUND:" + e.getMessage());
                this.loadCount = 0;
                return;
            }
            // The array is sized from the file's length, so it holds the whole file, header bytes
            // included.
            this.audioData = new byte[((int) file.length())];
            int offset = 0;
            try {
                // Reads one byte per pass while the stream reports bytes available. A failed read
                // shows a toast and the loop goes on.
                while (dataInputStream.available() > 0) {
                    try {
                        this.audioData[offset] = dataInputStream.readByte();
                        offset++;
                    } catch (IOException e) {
                        showToast("I/O Exception:" + e.getMessage());
                    }
                }

                dataInputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // Builds a mono 16-bit stream-mode track at playRate. Because this runs after the load
        // block, loadCount > 0 implies audioTrack is set, and onBackPressed relies on that.
        this.audioTrack = new AudioTrack(AudioManager.STREAM_MUSIC, playRate, AudioFormat.CHANNEL_CONFIGURATION_MONO, AudioFormat.ENCODING_PCM_16BIT, minBufferSize, AudioTrack.MODE_STREAM);
        this.audioTrack.play();
        playBytesAsync(this.audioData);
    }

    /**
     * Plays the saved copy when isSaved is true, else the raw recording. The rate is 0.5 for "low"
     * in any letter case and 1.2 for any other text. sampleRate becomes 10 or 20, the value
     * saveFileToDatabase would then store.
     */
    public void playPresetSound(String pitch) {
        showSaveDialog();
        // One stream at most, on STREAM_MUSIC. The previous preset's pool is released first.
        if (this.soundPool != null) {
            this.soundPool.release();
        }
        this.soundPool = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
        // load() is asynchronous and play() before it completes plays nothing, so play on completion.
        final boolean low = pitch.equalsIgnoreCase("low");
        this.soundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
            public void onLoadComplete(SoundPool pool, int sampleId, int status) {
                if (low) {
                    // play returns 0 when it fails, which leaves playingStreamId at 0, and the
                    // stop calls elsewhere then skip it.
                    Audio_ChangeVoiceActivity.this.playingStreamId = pool.play(sampleId, 1.0f, 1.0f, 0, 0, 0.5f);
                } else {
                    Audio_ChangeVoiceActivity.this.playingStreamId = pool.play(sampleId, 1.0f, 1.0f, 0, 0, 1.2f);
                }
            }
        });
        // load returns 0 when the file cannot be loaded, and the checks below use that.
        int soundId = isSaved ? this.soundPool.load(Environment.getExternalStorageDirectory().getPath() + "/AudioRecorder2/" + fileName + ".wav", 0) : this.soundPool.load(Environment.getExternalStorageDirectory().getPath() + "/AudioRecorder/myvoice.wav", 0);
        // Example: play_low_pitch with a loadable file gets a nonzero id, sets sampleRate to 10
        // and returns. A zero id from either branch falls through to the toast and leaves
        // sampleRate unchanged.
        if (pitch.equalsIgnoreCase("low")) {
            if (soundId != 0) {
                this.sampleRate = 10;
                return;
            }
        } else if (soundId != 0) {
            this.sampleRate = 20;
            return;
        }
        showToast("Please Try Again.");
    }

    /**
     * Uses the application context, so the toast does not depend on this activity's window.
     */
    public void showToast(String text) {
        Toast.makeText(getApplicationContext(), text, Toast.LENGTH_SHORT).show();
    }

    /**
     * Stops both kinds of playback without releasing them, then closes the screen without opening
     * another.
     */
    public void go_back(View v) {
        if (this.audioTrack != null) {
            this.audioTrack.stop();
        }
        if (this.playingStreamId != 0) {
            this.soundPool.stop(this.playingStreamId);
        }
        finish();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the share screen started by saveFileToDatabase uses code 123. RESULT_OK is passed
        // back whatever result code it returned.
        if (requestCode == 123) {
            setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    @SuppressLint("WrongConstant")
    public void onBackPressed() {
        // loadCount is above 0 only after playWithRate got past opening the file and built a
        // track, so audioTrack is not null here.
        if (loadCount > 0) {
            this.audioTrack.stop();
        }
        if (this.playingStreamId != 0) {
            this.soundPool.stop(this.playingStreamId);
        }
        // Opens Audio_StorePhoneData with Id "savedvoicelist" and then closes this screen.
        Intent intent = new Intent(getBaseContext(), Audio_StorePhoneData.class);
        Bundle bundle = new Bundle();
        bundle.putString("Id", "savedvoicelist");
        intent.putExtras(bundle);
        startActivity(intent);
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.audio_change_voice_new_screen);
        TextView textView01 = findViewById(R.id.textView1);
        this.voiceLabel = (TextView) findViewById(R.id.textView2);
        this.voiceLabel.setText("No Voice Type selected");
        final ImageView imageView01 = findViewById(R.id.ImageView01);
        LinearLayout adContainer = findViewById(R.id.native_ad_container);
        final ImageView imageView07 = findViewById(R.id.ImageView07);
        final ImageView imageView03 = findViewById(R.id.ImageView03);
        final ImageView imageView05 = findViewById(R.id.ImageView05);
        final ImageView imageView4 = findViewById(R.id.imageView4);
        final ImageView imageView04 = findViewById(R.id.ImageView04);
        final ImageView imageView02 = findViewById(R.id.ImageView02);
        final ImageView imageView06 = findViewById(R.id.ImageView06);
        loadNativeAd(adContainer);
        // The font is loaded from the app's assets at every creation.
        textView01.setTypeface(Typeface.createFromAsset(getAssets(), "quick_bold_style.otf"));
        imageView01.setOnLongClickListener(new View.OnLongClickListener() {

            public boolean onLongClick(View v) {
                Audio_ChangeVoiceActivity.this.showToast("Save Baby Voice ?");
                Audio_ChangeVoiceActivity.this.showSaveDialog();
                // Returning false leaves the long press unconsumed, so the view may also deliver
                // its click when the finger lifts.
                return false;
            }
        });

        imageView07.setOnLongClickListener(new View.OnLongClickListener() {

            public boolean onLongClick(View v) {
                Audio_ChangeVoiceActivity.this.showToast("Save 10 years girl Voice ?");
                Audio_ChangeVoiceActivity.this.showSaveDialog();
                return false;
            }
        });

        imageView03.setOnLongClickListener(new View.OnLongClickListener() {

            public boolean onLongClick(View v) {
                Audio_ChangeVoiceActivity.this.showToast("Save 16 years girl Voice ?");
                Audio_ChangeVoiceActivity.this.showSaveDialog();
                return false;
            }
        });

        imageView05.setOnLongClickListener(new View.OnLongClickListener() {

            public boolean onLongClick(View v) {
                Audio_ChangeVoiceActivity.this.showToast("Save 25 years girl Voice ?");
                Audio_ChangeVoiceActivity.this.showSaveDialog();
                return false;
            }
        });

        imageView4.setOnLongClickListener(new View.OnLongClickListener() {

            public boolean onLongClick(View v) {
                Audio_ChangeVoiceActivity.this.showToast("Save 35 years girl Voice ?");
                Audio_ChangeVoiceActivity.this.showSaveDialog();
                return false;
            }
        });

        imageView04.setOnLongClickListener(new View.OnLongClickListener() {

            public boolean onLongClick(View v) {
                Audio_ChangeVoiceActivity.this.showToast("Save Prank years girl Voice ?");
                Audio_ChangeVoiceActivity.this.showSaveDialog();
                return false;
            }
        });

        imageView02.setOnLongClickListener(new View.OnLongClickListener() {
            public boolean onLongClick(View v) {
                Audio_ChangeVoiceActivity.this.showToast("Save Low Pitch girl Voice ?");
                Audio_ChangeVoiceActivity.this.showSaveDialog();
                return false;
            }
        });

        imageView06.setOnLongClickListener(new View.OnLongClickListener() {

            public boolean onLongClick(View v) {
                Audio_ChangeVoiceActivity.this.showToast("Save High Pitch girl Voice ?");
                Audio_ChangeVoiceActivity.this.showSaveDialog();
                return false;
            }
        });

    }

    /**
     * Each rate preset passes its field to playWithRate and then updates the label. Example: this
     * one plays at 15800.
     */
    public void play_10_year(View v) {
        playWithRate(this.tenYearRate);
        this.voiceLabel.setText("10 Years Girl Voice");
    }

    public void play_16_year(View v) {
        playWithRate(this.sixteenYearRate);
        this.voiceLabel.setText("16 Years Girl Voice");
    }

    public void play_25_year(View v) {
        playWithRate(this.twentyFiveYearRate);
        this.voiceLabel.setText("25 Years Girl Voice");
    }

    public void play_35_year(View v) {
        playWithRate(this.thirtyFiveYearRate);
        this.voiceLabel.setText("35 Years Girl Voice");
    }

    public void play_baby(View v) {
        playWithRate(this.babyRate);
        this.voiceLabel.setText("Baby Voice");
    }

    /**
     * The two pitch presets pass "high" or "low" and take the SoundPool path instead of
     * AudioTrack.
     */
    public void play_high_pitch(View v) {
        playPresetSound("high");
        this.voiceLabel.setText("High-Pitch Girl Voice");
    }

    public void play_low_pitch(View v) {
        playPresetSound("low");
        this.voiceLabel.setText("Low-Pitch Girl Voice");
    }

    public void play_prank(View v) {
        playWithRate(this.prankRate);
        this.voiceLabel.setText("Prank Voice");
    }

    /**
     * Each call builds a new dialog with its own text field. Save with a non-empty name runs
     * copyRecordingAndSave, an empty name shows a toast and opens a fresh dialog, and Cancel only
     * shows a toast. Playback that is already running is not touched.
     */
    public final void showSaveDialog() {
        AlertDialog.Builder alert = new AlertDialog.Builder(this);
        alert.setMessage("Save File as:");
        final EditText input = new EditText(this);
        alert.setView(input);
        alert.setPositiveButton("Save", new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int whichButton) {
                try {
                    // fileName is assigned even when empty, so an empty entry overwrites any
                    // earlier name.
                    fileName = input.getText().toString();
                    if (fileName.length() > 0) {
                        copyRecordingAndSave();
                    } else {
                        showToast("Please write proper name:");
                        showSaveDialog();
                    }
                    // The dialog is dismissed after either branch. On an empty name the new dialog
                    // opened above stays open.
                    dialog.dismiss();
                } catch (NumberFormatException e) {
                    Toast.makeText(getApplicationContext(), "Error :" + e.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        });

        alert.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int which) {
                showToast("File Discarded.");
                dialog.dismiss();
            }
        });

        alert.show();
    }
}
