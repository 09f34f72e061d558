/*
 * Shows the app's entry menu and fills it with ads. On API 23 and up, onCreate first asks for any
 * storage, audio and phone-state permissions not yet granted. It then shows a loading dialog that
 * cannot be cancelled and posts a task to run five seconds later. It starts a Facebook
 * interstitial load, requests a native ad and wires three buttons to other screens. Each onResume
 * builds and loads a new AdMob interstitial, which the ad-creation button shows once it is loaded.
 * The native ad path runs from loadNativeAd through a load callback into populateNativeAdView, and
 * the finished view replaces the container's contents.
 */
package com.talvovo.microphone;

import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.NativeAdOptions;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.RemoteException;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.facebook.ads.InterstitialAd;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.talvovo.microphone.VoiceChanger.Audio_REcorder;
import com.talvovo.microphone.VoiceChanger.mycretion.MyCreationActivity;
import com.talvovo.microphone.activities.MicActivity;

import controls.AdMobInterstitialListener;
import controls.DismissDialogTask;
import controls.SelectionAdListener;

import base.BaseActivity;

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
import ads.InterstitialAdWrapper;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.VideoController;

import java.util.ArrayList;
import java.util.List;

public class Selection_Activity extends BaseActivity {

    /**
     * Bound by view id in onCreate; each one starts a different activity when clicked.
     */
    public Button voiceChangerButton, phoneMikeButton, adCreationButton;
    /**
     * Shown at the start of onCreate before any ad has loaded; this activity is passed to
     * DismissDialogTask, so the task can reach the dialog through this field.
     */
    public ProgressDialog loadingDialog;
    /**
     * Null until the first onResume; every later resume replaces it with a new, freshly loading
     * instance.
     */
    public InterstitialAdWrapper adMobInterstitial;
    /**
     * Created and told to load in onCreate, with SelectionAdListener receiving its events;
     * onDestroy drops the reference.
     */
    public InterstitialAd facebookInterstitial;



    @Override
    public void onBackPressed() {
        // Back handling goes entirely to BackPressHandler with this activity; super.onBackPressed
        // is not called here, so leaving the screen depends on that handler.
        BackPressHandler.handleBackPress(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_selection_);

        // Runtime permission checks exist only from API 23 (M); on older versions this whole block
        // is skipped.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            List<String> permissionLabels = new ArrayList<>();
            List<String> listPermissionsNeeded = new ArrayList<>();

            // Sized while listPermissionsNeeded is still empty, so its length is zero; toArray
            // then allocates an array of the right size itself.
            String[] list = new String[listPermissionsNeeded.size()];

            // addMissingPermission puts each ungranted permission into the list; the label is
            // recorded only when it returns false, that is, when the permission is missing and no
            // rationale is due.
            if (!addMissingPermission(listPermissionsNeeded, Manifest.permission.READ_EXTERNAL_STORAGE)) {
                permissionLabels.add("Read Storage");
            }
            if (!addMissingPermission(listPermissionsNeeded, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                permissionLabels.add("Write Storage");
            }
            if (!addMissingPermission(listPermissionsNeeded, Manifest.permission.RECORD_AUDIO)) {
                permissionLabels.add("Record Audio");
            }
            // The incoming-call receiver needs the phone state.
            if (!addMissingPermission(listPermissionsNeeded, Manifest.permission.READ_PHONE_STATE)) {
                permissionLabels.add("Read Phone State");
            }
            // The system dialog is requested only when at least one permission is missing; the
            // answer comes back with request code 111.
            if (listPermissionsNeeded.size() > 0) {
                requestPermissions(listPermissionsNeeded.toArray(list), 111);
            }
        }

        loadingDialog = new ProgressDialog(this, R.style.FbAdDialogStyle);
        loadingDialog.setMessage("Loading Ads..");
        loadingDialog.show();

        // A Handler created here on the UI thread uses the main looper, so the task runs 5000 ms
        // later whether or not any ad has loaded by then.
        new Handler().postDelayed(new DismissDialogTask(this), 5000);

        loadingDialog.setCancelable(false);

        facebookInterstitial = new InterstitialAd(this, getString(R.string.fb_interstitial));
        facebookInterstitial.setAdListener(new SelectionAdListener(this));
        facebookInterstitial.loadAd();


        loadNativeAd((LinearLayout) findViewById(R.id.native_ad_container));


        voiceChangerButton = (Button) findViewById(R.id.voice_changer);
        phoneMikeButton = (Button) findViewById(R.id.phoneMike);
        adCreationButton = (Button) findViewById(R.id.ad_creation);


        phoneMikeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(Selection_Activity.this, MicActivity.class);
                startActivity(intent);

            }
        });


        voiceChangerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Selection_Activity.this, Audio_REcorder.class);
                startActivity(intent);
            }
        });

        adCreationButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Selection_Activity.this, MyCreationActivity.class);
                startActivity(intent);
                // The interstitial is shown only when it exists and has finished loading;
                // otherwise the click only opens MyCreationActivity.
                if (adMobInterstitial != null && adMobInterstitial.isLoaded()) {
                    adMobInterstitial.delegate.show();
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();

        // A new wrapper is made on every resume, so the one the ad-creation button checks is
        // always the most recently requested ad.
        adMobInterstitial = new InterstitialAdWrapper(this);
        adMobInterstitial.setAdUnitId(getResources().getString(R.string.admob_inter));
        adMobInterstitial.delegate.loadAd(new AdRequest.Builder().build().requestData);

        adMobInterstitial.setAdListener(new AdMobInterstitialListener(this));

    }

    /**
     * Builds the native ad request in steps: load callback, video options, ad listener, then build
     * and load. Each registration step catches RemoteException, logs a warning and carries on with
     * the remaining steps.
     */
    public void loadNativeAd(final LinearLayout adContainer) {
        String admobUnitId = getString(R.string.admob_native_advance);
        Preconditions.checkNotNull(this, "context cannot be null");

        final AdLoaderHandle nativeAdLoader =
                MobileAdsService.instance.clientFactory.createAdLoaderBuilder(this, admobUnitId, new NativeAdRequestOptions());


        UnifiedNativeAd.OnUnifiedNativeAdLoadedListener nativeAdLoadedListener = new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {

            @Override
            public void onUnifiedNativeAdLoaded(UnifiedNativeAd nativeAd) {
                // Inflated with no parent; the container becomes its parent below.
                UnifiedNativeAdView adView = (UnifiedNativeAdView) getLayoutInflater()
                        .inflate(R.layout.s_ad_unit_admob_med, null);

                populateNativeAdView(nativeAd, adView);

                // Clearing the container first leaves only the newest ad in it if the callback
                // fires more than once.
                adContainer.removeAllViews();
                adContainer.addView(adView);
            }
        };

        try {
            nativeAdLoader.addNativeAdCallback(new NativeAdLoadCallback(nativeAdLoadedListener));
        } catch (RemoteException e) {
            AdsLogger.logWarning("Failed to add google native ad listener", e);
        }


        // Default video options are set explicitly on the builder's field before it builds.
        VideoOptions videoOptions = new VideoOptions.Builder().build();
        NativeAdOptions.Builder builder = new NativeAdOptions.Builder();
        builder.videoOptions = videoOptions;
        NativeAdOptions adOptions = builder.build();

        try {
            nativeAdLoader.setNativeAdOptions(new NativeAdOptionsWrapper(adOptions));
        } catch (RemoteException e) {
            AdsLogger.logWarning("Failed to specify native ad options", e);
        }


        // Shows the cv_native_ad card when an ad loads and hides it with GONE on failure, so no
        // empty card remains.
        AdListener adListener = new AdListener() {
            @Override
            public void onAdLoaded() {
                ((CardView) findViewById(R.id.cv_native_ad)).setVisibility(View.VISIBLE);
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                ((CardView) findViewById(R.id.cv_native_ad)).setVisibility(View.GONE);
                Log.i("dsityadmobnative", "onAdFailedToLoad: " + errorCode);
            }
        };
        try {
            nativeAdLoader.setAdListener(new AdListenerWrapper(adListener));
        } catch (RemoteException e) {
            AdsLogger.logWarning("Failed to set AdListener.", e);
        }


        AdLoader adLoader = null;
        try {
            adLoader = new AdLoader(this, nativeAdLoader.build());
        } catch (RemoteException e) {
            // A build failure is logged at error level, unlike the warnings for the earlier
            // registration steps.
            AdsLogger.logError("Failed to build AdLoader.", e);
        }

        adLoader.loadAd(new AdRequest.Builder().build());

    }


    /**
     * Fills the inflated ad layout from the ad's assets. Each asset view is first registered with
     * adView and then filled or hidden, and setNativeAd comes last, after every view is in place.
     */
    public final void populateNativeAdView(UnifiedNativeAd nativeAd, UnifiedNativeAdView adView) {

        VideoController vc = nativeAd.getVideoController();

        vc.setVideoLifecycleCallbacks(new VideoController.VideoLifecycleCallbacks() {
            @Override
            public void onVideoEnd() {
            }
        });

        MediaView mediaView = adView.findViewById(R.id.ad_media);
        ImageView mainImageView = adView.findViewById(R.id.ad_image);

        // Video ads use the MediaView and hide the still image; other ads do the reverse.
        if (vc.hasVideoContent()) {
            adView.setMediaView(mediaView);
            mainImageView.setVisibility(View.GONE);

        } else {
            adView.setImageView(mainImageView);
            mediaView.setVisibility(View.GONE);
            // This branch needs the ad to be a NativeContentAdDetails with at least one image,
            // because only the first image is shown.
            NativeContentAdDetails nativeContentAd = (NativeContentAdDetails) nativeAd;
            List<NativeAdImage> images = nativeContentAd.images;
            mainImageView.setImageDrawable(images.get(0).drawable);

        }

        // Registering the views tells adView which child plays which asset role; the casts that
        // follow depend on R.layout.s_ad_unit_admob_med holding matching widget types.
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


        NativeContentAdDetails adDetails = (NativeContentAdDetails) nativeAd;

        // A missing icon collapses with GONE, while price, store, rating and advertiser below use
        // INVISIBLE and keep their layout space.
        if (adDetails.icon == null) {
            adView.getIconView().setVisibility(View.GONE);
        } else {
            ((ImageView) adView.getIconView()).setImageDrawable(
                    adDetails.icon.drawable);
            adView.getIconView().setVisibility(View.VISIBLE);
        }

        // Example: an ad with no price leaves a blank gap at ad_price, so the row beside it keeps
        // its position.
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

        // Called after every asset view has been set, so the ad is bound to a fully populated
        // view.
        adView.setNativeAd(nativeAd);
    }

    /**
     * Returns false only on API 23 or higher when the permission is not granted and no rationale
     * should be shown; returns true otherwise. Example: RECORD_AUDIO is denied once, so a
     * rationale is due; it is still added to the list, but the method returns true.
     */
    public final boolean addMissingPermission(List<String> permissionsList, final String permission) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                permissionsList.add(permission);
                // Check for Rationale Option
                if (!shouldShowRequestPermissionRationale(permission)) {
                    return false;
                }
            }
        }

        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Only the reference is cleared here; nothing else is called on the interstitial object.
        if (facebookInterstitial != null) {
            facebookInterstitial = null;
        }
    }
}
