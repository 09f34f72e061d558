package r3;

import android.content.Context;
import android.content.res.Resources;
import android.os.PowerManager;
import android.util.Log;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import controls.SeekBarTextListener;
import controls.ThemePreferences;
import equalizer.AudioConfig;
import equalizer.EqualizerBand;
import q5.PanelDialog;
import rich.phonemic.app.R;
import util.StringUtils;

/**
 * Logging for the ad calls, plus the wake lock the plugin receiver holds while it fires.
 */
public class AdsLogger {

    public static final String TAG = "Ads";

    /** Held by PluginFireReceiver while it starts or stops the service. */
    public static PowerManager.WakeLock wakeLock;

    public static void logError(String message, Throwable error) {
        Log.e(TAG, message, error);
    }

    public static void logWarning(String message, Throwable error) {
        Log.w(TAG, message, error);
    }

    /**
     * Builds one balance row of the acoustics panel: a title, a 0..10 bar (tenths of the channel
     * balance) in the skin's drawable, and a value label that SeekBarTextListener keeps.
     */
    public static RelativeLayout createBalanceRow(Context context, int layoutId, int titleId, int titleRes,
            int seekId, int valueId, int progress, SeekBar.OnSeekBarChangeListener listener, ThemePreferences skin) {
        RelativeLayout row = new RelativeLayout(context);
        row.setId(layoutId);

        TextView title = new TextView(context);
        title.setId(titleId);
        title.setText(titleRes);
        RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        titleParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        row.addView(title, titleParams);

        TextView value = new TextView(context);
        value.setId(valueId);
        value.setText(String.format("%d", progress));
        RelativeLayout.LayoutParams valueParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        valueParams.addRule(RelativeLayout.ALIGN_RIGHT, seekId);
        row.addView(value, valueParams);

        SeekBar seek = new SeekBar(context);
        seek.setId(seekId);
        seek.setMax(10);
        styleBalanceSeek(context, seek, titleId, skin);
        // The progress is set before the listener, so building the row changes nothing.
        seek.setProgress(progress);
        seek.setOnSeekBarChangeListener(new SeekBarTextListener(listener, value));
        row.addView(seek);
        return row;
    }

    /**
     * Re-skins a balance bar of the panel and moves it to the given tenths; its label follows
     * through SeekBarTextListener.
     */
    public static void updateBalanceRow(Context context, PanelDialog dialog, int titleId, int seekId,
            int progress, ThemePreferences skin) {
        SeekBar seek = (SeekBar) dialog.findView(seekId);
        styleBalanceSeek(context, seek, titleId, skin);
        seek.setProgress(progress);
    }

    private static void styleBalanceSeek(Context context, SeekBar seek, int titleId, ThemePreferences skin) {
        Resources resources = context.getResources();
        int padding = resources.getDimensionPixelSize(R.dimen.seek_h_padd_left_right);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                resources.getDimensionPixelSize(R.dimen.seek_h_width),
                resources.getDimensionPixelSize(R.dimen.seek_h_height));
        params.addRule(RelativeLayout.BELOW, titleId);
        seek.setLayoutParams(params);
        seek.setPadding(padding, 0, padding, 0);
        seek.setProgressDrawable(resources.getDrawable(skin.getSeekHorizontalSkin()));
        seek.setThumb(resources.getDrawable(R.drawable.seek_bar_thumb));
    }

    /**
     * Sets each band bar and value label of the equalizer panel from the config, in the config's
     * unit and with the ids MicActivity gives them: band index + 1 for the bar, centre frequency
     * + 1 for the label.
     */
    public static void refreshBands(PanelDialog dialog, AudioConfig config) {
        int scale = config.unit.equals("db") ? 100 : config.unit.equals("cb") ? 10 : 1;
        String format = StringUtils.concat("%d ", config.unit);
        for (EqualizerBand band : config.bands) {
            SeekBar seek = (SeekBar) dialog.findView(band.index + 1);
            seek.setProgress((band.level - config.minLevel) / scale);
            ((TextView) dialog.findView(band.centerFrequency + 1)).setText(String.format(format, band.level / scale));
        }
    }
}
