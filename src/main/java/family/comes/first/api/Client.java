/*
 * Supplies the shared Retrofit instance and the signed header map that every backend call in the
 * app sends.
 */
package family.comes.first.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;

import family.comes.first.util.Signature;
import family.comes.first.util.TinyDB;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * One Retrofit for the backend at the setting server.url; callbacks run on the main thread.
 */
public class Client {

    /**
     * Cached across calls, and rebuilt in getClient when server.url no longer matches its base
     * URL.
     */
    private static Retrofit retrofit;

    public static Retrofit getClient() {
        // The property is read on every call, so tests can point the app at a new server per test;
        // without the property the default localhost:8080 is used.
        String baseUrl = System.getProperty("server.url", "http://localhost:8080/");
        if (retrofit == null || !retrofit.baseUrl().toString().equals(baseUrl)) {
            // Posting callbacks to the main looper lets onResponse update views and show toasts
            // directly.
            retrofit = new Retrofit.Builder()
                    .baseUrl(baseUrl)
                    .addConverterFactory(GsonConverterFactory.create())
                    .callbackExecutor(new Handler(Looper.getMainLooper())::post)
                    .build();
        }
        return retrofit;
    }

    /**
     * The headers of a backend call, with the mac signed over them and jsonmap the way the
     * fragments sign theirs.
     */
    public static Map<String, String> signedParams(Context context, Map<String, Object> jsonmap) {
        // Location is absent from params, so its value is taken from jsonmap when a caller put it
        // there.
        Signature signature = new Signature.Builder().addFieldName("device_id").addFieldName("_timestamp")
                .addFieldName("user-no").addFieldName("location").build();
        Map<String, String> params = new HashMap<>();
        params.put("device_id", Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID));
        params.put("Accept-Language", "en");
        params.put("_timestamp", System.currentTimeMillis() + "");
        params.put("app_ver", "29");
        params.put("channel", "999999");
        params.put("user-no", new TinyDB(context).getString("user_id"));
        params.put("app_id", "YOUR_APP_ID");
        // The mac is computed before it is added, so it never signs itself; jsonmap must not
        // change afterwards or the mac no longer matches the body sent.
        params.put("mac", signature.sign(params, jsonmap));
        return params;
    }
}
