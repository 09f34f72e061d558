package app.splash;

import android.content.Context;

import com.android.volley.Response;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Turns the "data" array of the splash or exit response into the list handed to the callback.
 */
public class SplashLoader {

    public Callback callback;

    /**
     * One entry per element; an element that is not an object throws.
     */
    public List<JSONObject> parseData(JSONArray data) throws JSONException {
        List<JSONObject> items = new ArrayList<JSONObject>();
        for (int i = 0; i < data.length(); i++) {
            items.add(data.getJSONObject(i));
        }
        return items;
    }

    /**
     * Carries what app.request.json.JsonRequest needs to deliver a response: the loader, the
     * context (a Callback) and whether it is the exit or the splash request.
     */
    public static class SplashResponseListener implements Response.Listener<JSONObject> {
        public final SplashLoader splashLoader;
        public final Context context;
        public final boolean isExit;

        public SplashResponseListener(SplashLoader splashLoader, Context context, boolean isExit) {
            this.splashLoader = splashLoader;
            this.context = context;
            this.isExit = isExit;
        }

        @Override
        public void onResponse(JSONObject response) {
            // JsonRequest.deliverResponse reads the fields above and calls the Callback itself.
        }
    }

    public interface Callback {
        /**
         * data is null when the response lacks a key.
         */
        void onDataLoaded(List<JSONObject> data, boolean isExit);
    }
}
