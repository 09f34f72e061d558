/*
 * Sends a Volley request with an optional string body as UTF-8 JSON, and on delivery treats the
 * listener as a splash response listener and the response as a JSONObject. The raw JSON is saved
 * under a key picked by the listener's exit flag. The two link fields are copied into AppConfig.
 * The parsed "data" array is then handed to the context's SplashLoader.Callback, and any failure
 * along the way reports null data to that callback instead.
 */
package app.request.json;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyLog;

import app.splash.SplashLoader;
import app.config.AppConfig;

import android.content.Context;
import android.util.Log;

import java.io.UnsupportedEncodingException;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A request with an optional string body sent as JSON. The delivered response is a
 * {@link JSONObject} that is stored and handed on to the splash loader.
 */
public abstract class JsonRequest<T> extends Request<T> {

    /** Charset for request. */
    private static final String PROTOCOL_CHARSET = "utf-8";

    /** Content type for request. */
    public static final String PROTOCOL_CONTENT_TYPE =
            String.format("application/json; charset=%s", PROTOCOL_CHARSET);

    public Response.Listener<T> responseListener;
    public final Object lock = new Object();
    public final String requestBody;

    @Override
    public void deliverResponse(T response) {
        // The field is read while holding lock and the copy is used outside it, so the parsing and
        // callback work run without the lock held.
        Response.Listener<T> listener;
        synchronized (lock) {
            listener = responseListener;
        }
        if (listener != null)
        {
            // Precondition: the listener must be a SplashResponseListener and T must be
            // JSONObject; either cast fails with ClassCastException here, before the try, so the
            // catch below never sees it.
            SplashLoader.SplashResponseListener splash = (SplashLoader.SplashResponseListener)listener;
            JSONObject json = (JSONObject)response;
            try
            {
                Log.e("reponse v splash", json.toString());
                // Saved before any key is read, so the raw JSON is stored even when "privacy_link"
                // or "data" turns out to be missing; isExit true gives "exit_json", false gives
                // "splash_json".
                AppConfig.saveJson(
                        splash.context,
                        splash.isExit ? "exit_json" : "splash_json",
                        json.toString()
                );
                AppConfig.privacyLink = json.getString("privacy_link");
                AppConfig.acLink = json.getString("ac_link");
                // org.json throws JSONException for a missing or non-array "data" rather than
                // returning null, so that case reaches the catch and the callback gets null.
                JSONArray data = json.getJSONArray("data");
                if (data != null)
                {
                    // The listener's context must implement SplashLoader.Callback; the callback is
                    // set from it on both the success and failure paths.
                    splash.splashLoader.callback = (SplashLoader.Callback)splash.context;
                    splash.splashLoader.callback.onDataLoaded(
                            splash.splashLoader.parseData(data),
                            splash.isExit
                    );
                }
            }
            catch (Exception ex)
            {
                // Any exception from the reads or parsing still produces one onDataLoaded call,
                // with null data and the same exit flag, so the caller always hears back.
                ex.printStackTrace();
                splash.splashLoader.callback = (SplashLoader.Callback)splash.context;
                splash.splashLoader.callback.onDataLoaded(
                        null,
                        splash.isExit
                );
            }
        }
    }
    public JsonRequest(int method, String url, String requestBody, Response.Listener<T> listener,
                       Response.ErrorListener errorListener) {
        super(method, url, errorListener);
        this.responseListener = listener;
        this.requestBody = requestBody;
    }

    @Override
    public String getBodyContentType() {
        return PROTOCOL_CONTENT_TYPE;
    }

    @Override
    public byte[] getBody() {
        try {
            // A null body returns null, so the request is sent without a body.
            return requestBody == null ? null : requestBody.getBytes(PROTOCOL_CHARSET);
        } catch (UnsupportedEncodingException uee) {
            VolleyLog.wtf("Unsupported Encoding while trying to get the bytes of %s using %s",
                    requestBody, PROTOCOL_CHARSET);
            return null;
        }
    }

}
