/*
 * Records microphone audio and hands it to the voice-changer screen. A start click calls
 * startRecording, which opens an AudioRecord at 11025 Hz, mono, 16-bit, and starts a thread that
 * copies PCM reads into a raw temp file while the volatile isRecording flag stays true. A second
 * click clears the flag, joins that thread and releases the recorder. It then writes a 44-byte
 * header from writeWavHeader followed by the temp bytes into AudioRecorder/myvoice.wav and opens
 * Audio_ChangeVoiceActivity with request code 123. The isIdle flag picks which click branch runs,
 * and bufferSize, set at start, also sizes the copy buffer at stop, so a stop must follow a start.
 * onCreate also loads an AdMob native ad into the screen and a Facebook interstitial behind a
 * loading dialog.
 */
package com.talvovo.microphone.VoiceChanger;

import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAd;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.RemoteException;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;

import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.talvovo.microphone.VoiceChanger.activity.ShareAudioActivity;

import base.BaseActivity;

import helpers.DismissAdDialogTask;
import helpers.InterstitialListener;
import data.RecordingStore;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

import r3.AdsLogger;

import rich.phonemic.app.R;

import com.google.android.gms.internal.ads.AdListenerWrapper;
import com.google.android.gms.internal.ads.AdLoaderHandle;
import com.google.android.gms.internal.ads.MobileAdsService;
import com.google.android.gms.internal.ads.NativeAdImage;
import com.google.android.gms.internal.ads.NativeAdLoadCallback;
import com.google.android.gms.internal.ads.NativeAdOptionsWrapper;
import com.google.android.gms.internal.ads.NativeAdRequestOptions;
import com.google.android.gms.internal.ads.NativeContentAdDetails;

import com.google.android.gms.common.internal.Preconditions;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.VideoOptions;


/**
 * State is kept in public fields so the anonymous listeners and the recorder thread reach it
 * through Audio_REcorder.this.
 */
public class Audio_REcorder extends BaseActivity {

    public ImageView backButton;
    /**
     * Set by startRecording to AudioRecord's minimum buffer for 11025 Hz mono 16-bit. It sizes
     * each read on the recorder thread and the chunk buffer used when copying at stop, and stays 0
     * until the first start.
     */
    public int bufferSize = 0;
    public RecordingStore db = new RecordingStore(this);

    /**
     * True while the button offers Start; each click flips it and so decides whether the click
     * starts or stops a recording.
     */
    public boolean isIdle = true;

    /**
     * Written on the UI thread and polled by the recorder thread's loop, so it is volatile to make
     * the cleared value visible to that thread.
     */
    public volatile boolean isRecording = false;

    /**
     * Both are null while nothing records; startRecording sets them, and the click handler's stop
     * branch releases the recorder and resets both.
     */
    public AudioRecord audioRecord = null;
    public Thread recordThread = null;

    public ProgressDialog loadingDialog;
    public com.facebook.ads.InterstitialAd interstitialAd;
    public TextView statusText;

    /**
     * Binds a loaded native ad to the inflated ad view. The media view is used when the ad has
     * video and the image view otherwise; each asset view is then registered with the ad view and
     * filled, and missing optional assets are hidden. setNativeAd comes last so the ad view is
     * bound only after every asset view is registered. The icon and image are read by casting the
     * ad to NativeContentAdDetails.
     */
    public final void populateNativeAdView(UnifiedNativeAd nativeAd,
                                      UnifiedNativeAdView adView) {
        VideoController vc = nativeAd.getVideoController();
        vc.setVideoLifecycleCallbacks(new VideoController.VideoLifecycleCallbacks() {
            @Override
            public void onVideoEnd() {
                // nothing to do when the video ends
            }
        });

        // Only one of the two media slots stays visible, since each branch sets the other to GONE.
        MediaView mediaView = adView.findViewById(R.id.ad_media);
        ImageView mainImageView = (ImageView) adView.findViewById(R.id.ad_image);
        if (vc.hasVideoContent()) {
            // Apps can check the VideoController's hasVideoContent property to determine if the
            // NativeAd has a video asset.

            adView.setMediaView(mediaView);
            mainImageView.setVisibility(View.GONE);
        } else {

            adView.setImageView(mainImageView);
            mediaView.setVisibility(View.GONE);


            // Shows the drawable of the first image in the ad's image list.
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

        NativeAdImage icon = ((NativeContentAdDetails) nativeAd).icon;

        // A missing icon collapses its view with GONE, while the missing price, store, rating and
        // advertiser below use INVISIBLE, which keeps their layout space.
        if (icon == null) {
            adView.getIconView().setVisibility(View.GONE);
        } else {
            ((ImageView) adView.getIconView()).setImageDrawable(icon.drawable);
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
            ((RatingBar) adView.getStarRatingView())
                    .setRating(nativeAd.getStarRating().floatValue());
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
     * Builds the screen, starts both ad loads and wires the back and record buttons. It then makes
     * the app folder and drops a leading file0 entry from the recording store.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.audio_activity_recorder);

        backButton = (ImageView) findViewById(R.id.back_act);
        backButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });
        LinearLayout adContainer = (LinearLayout) findViewById(R.id.native_ad_container);

        loadNativeAd(adContainer);

//fb interestial ad

        loadingDialog = new ProgressDialog(this, R.style.FbAdDialogStyle);
        loadingDialog.setMessage("Loading Ads..");
        // The dialog is shown at once and cannot be cancelled. DismissAdDialogTask is posted to
        // this thread's handler to run after 5000 ms, and InterstitialListener receives the
        // interstitial's events.
        loadingDialog.show();
        (new Handler()).postDelayed(new DismissAdDialogTask(this), 5000L);
        loadingDialog.setCancelable(false);
        interstitialAd = new com.facebook.ads.InterstitialAd(this, getString(R.string.fb_interstitial));
        interstitialAd.setAdListener(new InterstitialListener(this));
        interstitialAd.loadAd();

        statusText = (TextView) this.findViewById(R.id.textView3);
        statusText.setTypeface(Typeface.createFromAsset(getAssets(), "quick_bold_style.otf"));
        // Final so the anonymous click listener can swap its background between the start and stop
        // drawables.
        final Button startButton = (Button) this.findViewById(R.id.btnStart);
        startButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (!Audio_REcorder.this.hasStorage()) {
                    Audio_REcorder.this.showToast("Sorry,Your's Phone have no memory OR SdCard inserted");

                } else if (Audio_REcorder.this.isIdle) {
                    // Start branch: the label and background switch to their stop state before the
                    // recorder is opened.
                    Audio_REcorder.this.statusText.setText("Stop Recording");
                    Audio_REcorder.this.isIdle = false;
                    startButton.setBackgroundResource(R.drawable.stop_record);
                    Audio_REcorder.this.startRecording();

                } else {
                    // Stop branch: the button returns to its start state before the recording is
                    // ended and saved.
                    Audio_REcorder.this.statusText.setText("Start Recording");
                    Audio_REcorder.this.isIdle = true;
                    startButton.setBackgroundResource(R.drawable.start_record);
                    if (Audio_REcorder.this.audioRecord != null) {
                        // Clearing the flag first ends the writer thread's loop, after which the
                        // thread closes the temp file. The join waits for that before the recorder
                        // is released and the temp file is read.
                        Audio_REcorder.this.isRecording = false;
                        // stop is called only on a recorder that initialized, the same check
                        // startRecording made before starting capture.
                        if (Audio_REcorder.this.audioRecord.getState() == AudioRecord.STATE_INITIALIZED) {
                            Audio_REcorder.this.audioRecord.stop();
                        }
                        try {
                            Audio_REcorder.this.recordThread.join();
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        // Releasing after the join lets the writer thread finish its last read
                        // before the recorder is freed.
                        Audio_REcorder.this.audioRecord.release();
                        Audio_REcorder.this.audioRecord = null;
                        Audio_REcorder.this.recordThread = null;
                    }
                    long totalAudioLen;
                    long totalDataLen;
                    // Returns the same path the recorder thread wrote to, and recreates the
                    // AudioRecorder folder if needed.
                    String tempFile = Audio_REcorder.this.getRecordTempPath();
                    File f = new File(Environment.getExternalStorageDirectory().getPath(), "AudioRecorder");
                    if (!f.exists()) {
                        f.mkdirs();
                    }
                    // Every recording goes to the same myvoice.wav, which FileOutputStream
                    // truncates if it already exists.
                    String recordFilePath = f.getAbsolutePath() + "/myvoice.wav";
                    FileOutputStream fos = null;
                    // The header describes what startRecording captures: 11025 Hz, mono, 16-bit.
                    long longSampleRate = 11025;
                    int channels = 1;
                    // Sample rate times channels times bytes per sample: 11025 * 1 * 2 = 22050
                    // bytes per second.
                    long byteRate = (((long) 11025) * 1) * ((long) 2);
                    // The copy buffer reuses the size chosen in startRecording.
                    byte[] data = new byte[Audio_REcorder.this.bufferSize];
                    try {
                        FileInputStream fis = new FileInputStream(tempFile);
                        // If the output cannot be opened, the input is closed before the exception
                        // is rethrown to the outer catch, which shows a toast and returns without
                        // opening the next screen.
                        try {
                            fos = new FileOutputStream(recordFilePath);
                        } catch (FileNotFoundException e) {
                            e.printStackTrace();
                            fis.close();
                            throw e;
                        }
                        // The audio length is the raw temp file's size in bytes, final because the
                        // writer thread closed the file before the join returned.
                        totalAudioLen = fis.getChannel().size();
                        // The size field at header bytes 4 to 7 counts everything after those
                        // first 8 bytes: 44 - 8 = 36 header bytes plus the audio. One second of
                        // audio, 22050 bytes, gives 22086.
                        totalDataLen = totalAudioLen + 36;
                        Log.i("AudioRecorder", "File size: " + totalDataLen);
                        Audio_REcorder.this.writeWavHeader(fos, totalAudioLen, totalDataLen, longSampleRate, channels, byteRate);
                        int read;
                        // Appends the raw PCM after the header in chunks of at most bufferSize
                        // bytes, writing only the count each read returned.
                        while ((read = fis.read(data)) != -1) {
                            fos.write(data, 0, read);
                        }
                        fis.close();
                        fos.close();
                    } catch (FileNotFoundException e) {
                        // On either failure the temp file is kept and the voice-changer screen is
                        // not opened.
                        e.printStackTrace();
                        Audio_REcorder.this.showToast("Recording not saved: " + e.getMessage());
                        return;
                    } catch (IOException e) {
                        e.printStackTrace();
                        Audio_REcorder.this.showToast("Recording not saved: " + e.getMessage());
                        return;
                    }
                    // The raw temp file is removed once the copy into the WAV file has succeeded.
                    new File(Audio_REcorder.this.getRecordTempPath()).delete();
                    // Request code 123 is the one onActivityResult checks.
                    Intent intent = new Intent(v.getContext(), Audio_ChangeVoiceActivity.class);
                    Audio_REcorder.this.startActivityForResult(intent,123);
                }
            }
        });
        createAppFolders();
        // Only the first entry is checked: if it equals file0, ignoring case, it is deleted from
        // the store.
        ArrayList<String> recordingList = this.db.getRecordings();
        if (recordingList.size() > 0 && recordingList.get(0).equalsIgnoreCase("file0")) {
            this.db.deleteRecording("file0");
        }
    }

    /**
     * Returns AudioRecorder/record_temp.raw under external storage, creating that folder first.
     * Each call also deletes any record_temp.raw at the storage root rather than the returned
     * file, so calling it at stop leaves the new recording in place.
     */
    public final String getRecordTempPath() {
        File f = new File(Environment.getExternalStorageDirectory().getPath(), "AudioRecorder");
        if (!f.exists()) {
            f.mkdirs();
        }
        File rootTemp = new File(Environment.getExternalStorageDirectory().getPath(), "record_temp.raw");
        if (rootTemp.exists()) {
            rootTemp.delete();
        }
        return f.getAbsolutePath() + "/record_temp.raw";
    }

    /**
     * Opens the microphone recorder and starts the writer thread. The minimum buffer size serves
     * as the recorder's own buffer and as the length of every read.
     */
    public final void startRecording() {
        this.bufferSize = AudioRecord.getMinBufferSize(11025, AudioFormat.CHANNEL_CONFIGURATION_MONO, AudioFormat.ENCODING_PCM_16BIT);
        this.audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, 11025, AudioFormat.CHANNEL_CONFIGURATION_MONO, AudioFormat.ENCODING_PCM_16BIT, this.bufferSize);
        // Capture starts only once initialized. isRecording is set and the thread is started
        // either way.
        if (this.audioRecord.getState() == AudioRecord.STATE_INITIALIZED) {
            this.audioRecord.startRecording();
            showToast("Recording started successfully");
        }
        this.isRecording = true;
        this.recordThread = new Thread(new Runnable() {
            public void run() {
                FileOutputStream os;
                // One buffer per thread, reused for every read, so only the first read bytes of
                // each pass are valid.
                byte[] data = new byte[Audio_REcorder.this.bufferSize];
                try {
                    // If the temp file cannot be opened, os stays null and the thread ends at once
                    // without reading the recorder.
                    os = new FileOutputStream(Audio_REcorder.this.getRecordTempPath());
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                    os = null;
                }
                if (os != null) {
                    // The flag is read again on each pass, so the loop ends once the read in
                    // progress returns after the stop branch clears it.
                    while (Audio_REcorder.this.isRecording) {
                        // A read returns the count of bytes it filled, or an error code below zero
                        // such as -3 (AudioRecord.ERROR_INVALID_OPERATION); only filled bytes are
                        // written.
                        int read = Audio_REcorder.this.audioRecord.read(data, 0, Audio_REcorder.this.bufferSize);
                        if (read > 0) {
                            try {
                                os.write(data, 0, read);
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    try {
                        os.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }, "AudioRecorder Thread");
        this.recordThread.start();
    }

    /**
     * Builds the 44-byte header in memory and writes it in one call. Each multi-byte field is
     * stored low byte first by shifting by 0, 8, 16 and 24 and masking with 255. With
     * totalAudioLen 22050 (0x5622), bytes 40 to 43 become 34, 86, 0, 0. Only the low 32 bits of
     * each length are stored.
     */
    public final void writeWavHeader(FileOutputStream fos, long totalAudioLen, long totalDataLen, long longSampleRate, int channels, long byteRate) throws IOException {
        byte[] header = new byte[44];
        header[0] = (byte) 82;
        header[1] = (byte) 73;
        header[2] = (byte) 70;
        header[3] = (byte) 70;
        header[4] = (byte) ((int) (totalDataLen & 255));
        header[5] = (byte) ((int) ((totalDataLen >> 8) & 255));
        header[6] = (byte) ((int) ((totalDataLen >> 16) & 255));
        header[7] = (byte) ((int) ((totalDataLen >> 24) & 255));
        header[8] = (byte) 87;
        header[9] = (byte) 65;
        header[10] = (byte) 86;
        header[11] = (byte) 69;
        header[12] = (byte) 102;
        header[13] = (byte) 109;
        header[14] = (byte) 116;
        header[15] = (byte) 32;
        header[16] = (byte) 16;
        header[17] = (byte) 0;
        header[18] = (byte) 0;
        header[19] = (byte) 0;
        header[20] = (byte) 1;
        header[21] = (byte) 0;
        // channels fills a two-byte field whose high byte stays 0.
        header[22] = (byte) channels;
        header[23] = (byte) 0;
        header[24] = (byte) ((int) (longSampleRate & 255));
        header[25] = (byte) ((int) ((longSampleRate >> 8) & 255));
        header[26] = (byte) ((int) ((longSampleRate >> 16) & 255));
        header[27] = (byte) ((int) ((longSampleRate >> 24) & 255));
        header[28] = (byte) ((int) (byteRate & 255));
        header[29] = (byte) ((int) ((byteRate >> 8) & 255));
        header[30] = (byte) ((int) ((byteRate >> 16) & 255));
        header[31] = (byte) ((int) ((byteRate >> 24) & 255));
        // Bytes per sample frame, channels times 2 for 16-bit samples, giving 2 for mono.
        header[32] = (byte) (channels * 2);
        header[33] = (byte) 0;
        // Bits per sample, 16, matching the ENCODING_PCM_16BIT used at capture.
        header[34] = (byte) 16;
        header[35] = (byte) 0;
        header[36] = (byte) 100;
        header[37] = (byte) 97;
        header[38] = (byte) 116;
        header[39] = (byte) 97;
        header[40] = (byte) ((int) (totalAudioLen & 255));
        header[41] = (byte) ((int) ((totalAudioLen >> 8) & 255));
        header[42] = (byte) ((int) ((totalAudioLen >> 16) & 255));
        header[43] = (byte) ((int) ((totalAudioLen >> 24) & 255));
        fos.write(header, 0, 44);
    }

    /**
     * Reports storage as available on every call, so the start click's no-storage toast branch is
     * not reached.
     */
    public boolean hasStorage() {
        return true;
    }

    public void showToast(String text) {
        Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 123 matches the request code used to open Audio_ChangeVoiceActivity. When
        // ShareAudioActivity.exiting is set, this screen also closes and passes RESULT_OK up; the
        // flag is cleared so that only the Done of this flow counts.
        if (requestCode == 123 && ShareAudioActivity.exiting) {
            ShareAudioActivity.exiting = false;
            setResult(Activity.RESULT_OK);
            finish();
        }
    }
    /**
     * Back closes the screen without setting a result, so the caller sees no RESULT_OK.
     */
    @Override
    public void onBackPressed() {
        finish();

    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        // A recording still running when the screen goes is ended, and its recorder released.
        if (audioRecord != null) {
            isRecording = false;
            try {
                // The join waits for the writer loop to see the cleared flag and close the temp
                // file. audioRecord is already null when the stop click ran, so the release is not
                // repeated.
                recordThread.join();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            audioRecord.release();
        }
        // The interstitial is destroyed with the activity and the field is nulled.
        if (interstitialAd != null) {
            interstitialAd.destroy();
            interstitialAd = null;
        }
    }
    /**
     * Ensures a folder named by the app_name string exists at the external storage root. path1 and
     * path2 are built identically, so both name the same folder.
     */
    public void createAppFolders()
    {
        String path1 = Environment.getExternalStorageDirectory().getPath()
                + File.separator + getString(R.string.app_name);
        String path2 = Environment.getExternalStorageDirectory().getPath()
                + File.separator + getString(R.string.app_name);
        File folder1 = new File(path1);
        File folder2 = new File(path2);
        if (!folder1.exists())
        {
            folder1.mkdirs();
        }
        if (!folder2.exists())
        {
            folder2.mkdirs();
        }
    }
    /**
     * Gets an ad loader handle from the shared MobileAdsService client factory for the
     * admob_native_advance unit. It attaches the load callback, the options and the listener, then
     * builds the loader and sends one request. A RemoteException while attaching a part is logged
     * and setup continues; only a failed build returns before any request is made.
     */
    public void loadNativeAd(final LinearLayout adContainer) {
        String adUnitId = getString(R.string.admob_native_advance);
        Preconditions.checkNotNull(this, "context cannot be null");
        AdLoaderHandle adLoaderHandle = MobileAdsService.instance.clientFactory
                .createAdLoaderBuilder(this, adUnitId, new NativeAdRequestOptions());

        UnifiedNativeAd.OnUnifiedNativeAdLoadedListener loadedListener = new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
                @Override
                public void onUnifiedNativeAdLoaded(UnifiedNativeAd nativeAd) {

                    // Each loaded ad gets a freshly inflated view, and removeAllViews leaves the
                    // container holding only that one.
                    UnifiedNativeAdView adView = (UnifiedNativeAdView) getLayoutInflater().inflate(R.layout.ad_unit_admob_small, null);
                    populateNativeAdView(nativeAd,adView);
                    adContainer.removeAllViews();
                    adContainer.addView(adView);
                }


        };
        try {
            adLoaderHandle.addNativeAdCallback(new NativeAdLoadCallback(loadedListener));
        } catch (RemoteException e) {
            AdsLogger.logWarning("Failed to add google native ad listener", e);
        }

        // Default video options are wrapped into the native ad options passed to the handle.
        VideoOptions videoOptions = new VideoOptions.Builder().build();
        NativeAdOptions.Builder optionsBuilder = new NativeAdOptions.Builder();
        optionsBuilder.videoOptions = videoOptions;
        NativeAdOptions adOptions = optionsBuilder.build();

        try {
            adLoaderHandle.setNativeAdOptions(new NativeAdOptionsWrapper(adOptions));
        } catch (RemoteException e) {
            AdsLogger.logWarning("Failed to specify native ad options", e);
        }

        // Shows the cv_native_ad card when an ad loads, and hides it with GONE on failure after
        // logging the error code.
        AdListener adListener = new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
                ((CardView) findViewById(R.id.cv_native_ad)).setVisibility(View.GONE);
                Log.i("dsityadmobnative", "onAdFailedToLoad: "+errorCode);
            }

            @Override
            public void onAdLoaded() {
                ((CardView) findViewById(R.id.cv_native_ad)).setVisibility(View.VISIBLE);
            }
        };
        try {
            adLoaderHandle.setAdListener(new AdListenerWrapper(adListener));
        } catch (RemoteException e) {
            AdsLogger.logWarning("Failed to set AdListener.", e);
        }

        AdLoader adLoader;
        try {
            adLoader = new AdLoader(this, adLoaderHandle.build());
        } catch (RemoteException e) {
            AdsLogger.logError("Failed to build AdLoader.", e);
            return;
        }

        // A default request with no extra parameters; results come back through the callback and
        // listener attached above.
        adLoader.loadAd(new AdRequest.Builder().build());
    }

}
