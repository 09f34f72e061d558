/*
 * Drives SplashLoader.SplashResponseListener through JsonRequest.deliverResponse and checks what
 * it stores and passes on: the raw JSON in shared preferences, the two link fields in AppConfig,
 * and the data list with the exit flag to the Screen callback.
 */
package app.request.json;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.ContextWrapper;
import android.content.SharedPreferences;

import app.config.AppConfig;
import app.splash.SplashLoader;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LibJsonRequestTest {
    /**
     * A minimal concrete request: deliverResponse is called directly, so parseNetworkResponse is
     * never reached here.
     */
    static class SplashRequest extends JsonRequest<JSONObject> {
        SplashRequest(String body, Response.Listener<JSONObject> listener) {
            super(Request.Method.POST, "http://example.invalid/splash", body, listener, null);
        }

        @Override
        protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
            return null;
        }
    }

    /**
     * Records each callback delivery in order, so a test can check both the list and the exit flag
     * of every call.
     */
    static class Screen extends ContextWrapper implements SplashLoader.Callback {
        final List<List<JSONObject>> loaded = new ArrayList<>();
        final List<Boolean> exits = new ArrayList<>();

        Screen() {
            super(RuntimeEnvironment.getApplication());
        }

        @Override
        public void onDataLoaded(List<JSONObject> data, boolean isExit) {
            loaded.add(data);
            exits.add(isExit);
        }
    }

    private final Screen screen = new Screen();
    private final SharedPreferences prefs =
            RuntimeEnvironment.getApplication().getSharedPreferences(AppConfig.PREFS_NAME, 0);

    /**
     * isExit is handed to the listener and decides the preference key the JSON is saved under,
     * splash_json or exit_json in these tests.
     */
    private void deliver(String json, boolean isExit) throws Exception {
        new SplashRequest(null, new SplashLoader.SplashResponseListener(new SplashLoader(), screen, isExit))
                .deliverResponse(new JSONObject(json));
    }

    @Test
    public void splashResponseIsStoredAndHandedToTheScreen() throws Exception {
        String json = "{\"privacy_link\":\"p\",\"ac_link\":\"a\",\"data\":[{\"name\":\"x\"}]}";
        deliver(json, false);
        assertEquals(new JSONObject(json).toString(), prefs.getString("splash_json", null));
        assertEquals("p", AppConfig.privacyLink);
        assertEquals("a", AppConfig.acLink);
        assertEquals(1, screen.loaded.size());
        assertEquals("x", screen.loaded.get(0).get(0).getString("name"));
        assertEquals(false, screen.exits.get(0));
        // The body is sent as its UTF-8 bytes with a JSON content type, and a null body gives a
        // null getBody.
        SplashRequest request = new SplashRequest("{\"k\":1}", null);
        assertArrayEquals("{\"k\":1}".getBytes("UTF-8"), request.getBody());
        assertEquals("application/json; charset=utf-8", request.getBodyContentType());
        assertNull(new SplashRequest(null, null).getBody());
    }

    @Test
    public void missingKeyStillStoresAndHandsOnNull() throws Exception {
        // Without ac_link the JSON is still saved, but the callback receives null instead of the
        // empty data list.
        deliver("{\"privacy_link\":\"p\",\"data\":[]}", true);
        assertTrue(prefs.getString("exit_json", "").contains("privacy_link"));
        assertEquals(1, screen.loaded.size());
        assertNull(screen.loaded.get(0));
        assertEquals(true, screen.exits.get(0));
    }
}
