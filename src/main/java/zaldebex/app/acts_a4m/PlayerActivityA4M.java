/*
 * Plays content by loading the slug extra, used as a full URL, into a WebView with JavaScript on,
 * and keeps the status and navigation bars hidden. NavBar starts a Timer that keeps reapplying the
 * immersive flags; it runs from onCreate and again from onResume, each call replacing the previous
 * timer. onDestroy stops the timer and releases the WebView.
 */
package zaldebex.app.acts_a4m;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;

import zaldebex.app.R;

import java.util.Timer;
import java.util.TimerTask;

public class PlayerActivityA4M extends AppCompatActivity {

    private WebView watchA_webView;
    private Timer timer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        NavBar();
        setContentView(R.layout.ac_player__a4m);

        // The slug extra is the whole address loaded into the WebView.
        String slug = getIntent().getStringExtra("slug");

        watchA_webView = findViewById(R.id.watchA_webView);
        watchA_webView.setWebViewClient(new WebViewClient(){
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                return !request.equals("popupURL");
            }
        });
        watchA_webView.getSettings().setJavaScriptEnabled(true);
        watchA_webView.loadUrl(slug);
    }

    public void NavBar(){
        final View decorView = getWindow().getDecorView();
        // Hides both system bars and lays content out behind them, so the page fills the screen.
        int uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN;

        // The timer of an earlier call is stopped first, so one timer runs at a time.
        if (timer != null) timer.cancel();
        timer = new Timer();
        // First run after 1 ms, then every 2 ms, until onDestroy cancels it. The UI change itself
        // is posted to the main thread.
        timer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                PlayerActivityA4M.this.runOnUiThread(() -> decorView.setSystemUiVisibility(uiOptions));
            }
        }, 1, 2);
    }

    @Override
    protected void onResume() {
        super.onResume();
        NavBar();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // timer is set by the NavBar call in onCreate, so it exists here.
        timer.cancel();
        if (watchA_webView != null) {
            // History and cache are cleared before destroy, and the field is nulled so nothing
            // uses the destroyed view.
            watchA_webView.clearHistory();
            watchA_webView.clearCache(true);
            watchA_webView.destroy();
            watchA_webView = null;
        }
    }
}
