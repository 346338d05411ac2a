/*
 * Fetches a JSON configuration over HTTP at launch and parses it with Gson into AppDataA4M. It
 * stores the ad lists and settings in three SharedPreferences files, then sends the user onward.
 * All three files are cleared first, so a failed fetch leaves them empty rather than holding
 * values from an earlier launch. When the package name matches, the response sets up OneSignal.
 * After the configured delay it either opens the next screen or, when the app is marked inactive,
 * shows an optional button and message instead. A network or parse error only hides the progress
 * bar, and the splash stays on screen.
 */
package zaldebex.app.acts_a4m;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Base64;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;

import zaldebex.app.R;
import zaldebex.app.consts_a4m.AskHelperA4M;
import zaldebex.app.consts_a4m.models_a4m.AdModelA4M;
import zaldebex.app.consts_a4m.models_a4m.AppDataA4M;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.onesignal.OneSignal;

import java.io.UnsupportedEncodingException;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;

public class SplashActivityA4M extends AppCompatActivity {

    private TextView splash_textView;
    private AppCompatButton splash_button;
    private ProgressBar splash_progressBar;
    /**
     * configs holds scalar settings that other screens read (WatchActivityA4M reads "timer" and
     * "home_link"); fan and max each map an ad name to that ad's JSON.
     */
    private SharedPreferences configs, fan, max;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        AskHelperA4M.changeSerifFont(this);

        setContentView(R.layout.ac_splash__a4m);

        splash_textView = findViewById(R.id.splash_textView);
        splash_button = findViewById(R.id.splash_button);
        splash_progressBar = findViewById(R.id.splash_progressBar);

        configs = getSharedPreferences("configs", MODE_PRIVATE);
        fan = getSharedPreferences("fan", MODE_PRIVATE);
        max = getSharedPreferences("max", MODE_PRIVATE);

        // Because clearing happens before the request, readers of these files see no values until
        // the response has been saved.
        configs.edit().clear().apply();
        fan.edit().clear().apply();
        max.edit().clear().apply();

        RequestQueue requestQueue = Volley.newRequestQueue(this);

        // Passing null headers makes getHeaders fall back to Volley's defaults; the listener runs
        // on the main thread only after parseNetworkResponse succeeds.
        GsonDataRequestA4M<AppDataA4M> gsonRequest = new GsonDataRequestA4M<>(getV1JsonData(), AppDataA4M.class, null, appData -> {

            // A response for any other package name is ignored apart from hiding the progress bar,
            // so nothing is saved and the user stays on the splash.
            if (appData.getApp_package_name().equals("zaldebex.app")){
                SaveFanAds(appData.getFan());
                SaveMaxAds(appData.getMax());

                SaveConfigs(appData);

                OneSignal.initWithContext(this);

                OneSignal.setAppId(appData.getOne_signal_app_id());

                if (appData.isApp_active()) {
                    // getTimer is the delay in milliseconds, and SaveConfigs stores the same value
                    // as "timer" for WatchActivityA4M.
                    new Handler().postDelayed(() -> GetNextActivity(appData.isNext_activity()), appData.getTimer());
                } else {
                    // On the inactive path the splash stays. After the delay, the button, if
                    // enabled, either skips ahead as the active path does (btn_skip) or opens
                    // btn_link in an external viewer.
                    new Handler().postDelayed(() -> {
                        splash_progressBar.setVisibility(View.GONE);
                        if (appData.isBtn_active()) {
                            splash_button.setText(appData.getBtn_label());
                            splash_button.setOnClickListener(view -> {
                                if (appData.isBtn_skip()) {
                                    GetNextActivity(appData.isNext_activity());
                                } else {
                                    Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(appData.getBtn_link()));
                                    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    startActivity(i);
                                }
                            });
                            splash_button.setVisibility(View.VISIBLE);
                        }
                        // An empty message leaves the text view hidden.
                        if (!appData.getApp_message().equals("")) {
                            splash_textView.setText(appData.getApp_message());
                            splash_textView.setVisibility(View.VISIBLE);
                        }
                    }, appData.getTimer());
                }
            }else {
                splash_progressBar.setVisibility(View.GONE);
            }

        }, volleyError -> splash_progressBar.setVisibility(View.GONE));

        requestQueue.add(gsonRequest);
    }

    /**
     * Decodes a Base64 constant as UTF-8 into the URL string used for the configuration request.
     */
    private String getV1JsonData() {
        byte[] data = Base64.decode("aHR0cHM6Ly9sZW9uaWUuazJhcHBzLmNvL2FzazRtb3ZpZS5hcHAvdjEuanNvbg==", Base64.DEFAULT);
        return new String(data, StandardCharsets.UTF_8);
    }

    /**
     * true opens NextActivityA4M and false opens MainActivityA4M; finish removes the splash so
     * Back does not return to it.
     */
    private void GetNextActivity(boolean nextActivity) {
        Intent it = new Intent(this, nextActivity ? NextActivityA4M.class : MainActivityA4M.class);
        it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(it);
        finish();
    }

    /**
     * Each ad is stored under its ad name, so when two ads share a name only the later one's JSON
     * is kept; an empty list writes nothing.
     */
    private void SaveFanAds(List<AdModelA4M> list) {
        SharedPreferences.Editor editor = fan.edit();
        for (int i = 0; i < list.size(); i++) {
            Gson gson = new Gson();
            AdModelA4M adModelA4M = list.get(i);
            String adJson = gson.toJson(adModelA4M);
            editor.putString(adModelA4M.getAd_name(), adJson);
            editor.apply();
        }
    }

    private void SaveMaxAds(List<AdModelA4M> list) {
        SharedPreferences.Editor editor = max.edit();
        for (int i = 0; i < list.size(); i++) {
            Gson gson = new Gson();
            AdModelA4M adModelA4M = list.get(i);
            String adJson = gson.toJson(adModelA4M);
            editor.putString(adModelA4M.getAd_name(), adJson);
            editor.apply();
        }
    }

    /**
     * "attempt" is reset to 0 on every successful launch, while "counter", "network" and
     * "ads_allowed" come straight from the response.
     */
    private void SaveConfigs(AppDataA4M appData) {
        configs = getSharedPreferences("configs", MODE_PRIVATE);
        SharedPreferences.Editor editor = configs.edit();
        editor.putInt("counter", appData.getCounter());
        editor.putInt("attempt", 0);
        editor.putInt("timer", appData.getTimer());
        editor.putString("network", appData.getNetwork());
        editor.putString("home_link", appData.getHome_link());
        editor.putString("privacy_link", appData.getPrivacy_link());
        editor.putBoolean("ads_allowed", appData.isAds_allowed());
        editor.apply();
    }

    /**
     * A Volley GET request that decodes the response body into an instance of clazz with Gson and
     * hands that instance to the listener.
     */
    public class GsonDataRequestA4M<S> extends Request<S> {

        private final Gson gson = new Gson();
        private final Class<S> clazz;
        private final Map<String, String> headersMap;
        private final Response.Listener<S> listener;

        public GsonDataRequestA4M(String url, Class<S> clazz, Map<String, String> headers, Response.Listener<S> listener, Response.ErrorListener errorListener) {
            super(Method.GET, url, errorListener);
            this.clazz = clazz;
            this.headersMap = headers;
            this.listener = listener;
        }

        @Override
        public Map<String, String> getHeaders() throws AuthFailureError {
            return headersMap == null ? super.getHeaders() : headersMap;
        }

        @Override
        protected void deliverResponse(S response) {
            listener.onResponse(response);
        }

        @Override
        protected Response<S> parseNetworkResponse(NetworkResponse response) {
            try {
                // The body is decoded with the charset named in the Content-Type header, or
                // Volley's default when the header names none. An unsupported charset or malformed
                // JSON becomes a ParseError, which goes to the error listener.
                String json = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
                return Response.success(gson.fromJson(json, clazz), HttpHeaderParser.parseCacheHeaders(response));
            } catch (UnsupportedEncodingException | JsonSyntaxException e) {
                return Response.error(new ParseError(e));
            }
        }
    }
}
