/*
 * Shows a URL passed in the launching intent in a WebView, with back, forward and close buttons.
 * onCreate marks the window secure and inflates the layout, then calls calledAfterViewInjections.
 * That method sets up the WebView and loads the page in one of three ways: after replacing all
 * cookies with a user-data cookie built from intent extras, with tracking headers read from shared
 * preferences, or plainly. The inner WebViewClient refreshes the navigation buttons when a page
 * starts and finishes, sends mailto links to an email chooser and answers certificate errors with
 * a dialog that cancels the load. The chrome client switches the title between a loading text and
 * appName as progress changes.
 */
package com.ixletix.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AlertDialog;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.ixletix.R;
import com.ixletix.core.CoreUtils;
import com.ixletix.core.util.SharedPreferenceHelper;
import com.ixletix.databinding.ActivityWebcontentBinding;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public class WebActivity extends BaseActivity {
    private ActivityWebcontentBinding binding;
    /**
     * Intent extra keys read in calledAfterViewInjections.
     */
    public static final String EXTRA_URL = "url";
    public static final String EXTRA_HEADERS = "addHeaders";
    public static final String SCHEME_MAILTO = "mailto:";


    /**
     * Title shown once progress reaches 100. It is taken from the "title" extra, or the app name
     * when that extra is missing.
     */
    private String appName;
    /**
     * Title shown while progress is below 100.
     */
    private String loadingTxt;
    public static final String EXTRA_SET_COOKIE = "setCookie";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // FLAG_SECURE keeps the window's content out of screenshots and out of non-secure
        // displays.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        binding = ActivityWebcontentBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        // Must run after setContentView, because it reads every view through binding.
        calledAfterViewInjections();
    }

    public void calledAfterViewInjections() {
        binding.webView.setWebViewClient(new myWebClient());
        binding.webView.setWebChromeClient(new MyWebChromeClient());
        binding.webView.getSettings().setJavaScriptEnabled(true);
        binding.webView.getSettings().setDomStorageEnabled(true);

        String url = getIntent().getStringExtra(EXTRA_URL);

        // The "hide" extra removes the bar that holds the back, forward and close buttons.
        if (getIntent().getBooleanExtra("hide", false)) {
            binding.navigationView.setVisibility(View.GONE);
        }

        // The progress bar stays visible until MyWebChromeClient reports progress 100.
        toggleActionBarProgressBar(true);

        boolean addHeaders = getIntent().getBooleanExtra(EXTRA_HEADERS, false);
        // An empty default means no stored tracking ids, and in that case the headers branch below
        // is skipped.
        String sessionId = SharedPreferenceHelper.get("App_Tracking", "sessionID", "");
        String visitorId = SharedPreferenceHelper.get("App_Tracking", "visitorID", "");

        // The cookie branch takes precedence, so when both extras are set the tracking headers are
        // never sent.
        if (getIntent().getBooleanExtra(EXTRA_SET_COOKIE, false)) {
            Map<String, String> userList = new HashMap<>();
            userList.put("authLevel", getIntent().getStringExtra("cookieAuthLevel"));
            userList.put("id", getIntent().getStringExtra("cookieUserID"));
            // A secret-token extra selects secret and access tokens, otherwise login token and
            // timestamp. In both cases the map ends up with six keys.
            if (getIntent().getStringExtra("cookieSecretToken") != null) {
                userList.put("secretToken", getIntent().getStringExtra("cookieSecretToken"));
                userList.put("accessToken", getIntent().getStringExtra("cookieAccessToken"));
            } else {
                userList.put("loginToken", getIntent().getStringExtra("cookieLoginToken"));
                userList.put("loginTimestamp", getIntent().getStringExtra("cookieTimestamp"));
            }

            userList.put("handle", getIntent().getStringExtra("cookieHandle"));
            userList.put("email", getIntent().getStringExtra("cookieEmail"));

            // serializeNulls keeps keys whose extra was missing as JSON null instead of dropping
            // them.
            Gson gson = new GsonBuilder().serializeNulls().create();
            String json = gson.toJson(userList);
            String jsonEncoded = "";
            try {
                // URL-encoding keeps the JSON's quotes, colons and commas from breaking cookie
                // syntax. For example, {"id":"7"} becomes %7B%22id%22%3A%227%22%7D.
                jsonEncoded = URLEncoder.encode(json, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.acceptCookie();
            cookieManager.acceptThirdPartyCookies(binding.webView);

            // The domain is the host with every "api" substring removed. For example,
            // api.example.com gives .example.com, so the cookie also covers sibling subdomains.
            // "secure" limits it to HTTPS.
            String cookie = "userData=" + jsonEncoded + ";domain=" + CoreUtils.locale.getHostName().replace("api", "") + ";path=/;secure";
            // Nested callbacks fix the order: clear all cookies, then set this one, then load.
            // This way the first request already carries the cookie. If setting the cookie fails,
            // only a debug log is written and no page is loaded.
            cookieManager.removeAllCookies(value -> cookieManager.setCookie(url, cookie, value1 -> {
                if (value1) {
                    binding.webView.loadUrl(url);
                } else {
                    Log.d("Webview", "Failed to set user cookie");
                }
            }));
        } else if (addHeaders && !TextUtils.isEmpty(sessionId) && !TextUtils.isEmpty(visitorId)) {
            // The headers are attached to this initial request only.
            Map<String, String> headers = new HashMap<>();
            headers.put("X-SS-VID", visitorId);
            headers.put("X-SS-SID", sessionId);
            binding.webView.loadUrl(url, headers);
        } else {
            binding.webView.loadUrl(url);
        }
        // Whether these buttons are enabled is kept in step with history by enableButtons.
        binding.btnForward.setOnClickListener(v -> binding.webView.goForward());
        binding.btnBack.setOnClickListener(v -> binding.webView.goBack());
        binding.btnClose.setOnClickListener(v -> onCloseNavigation());

        enableActionBarasUpIndicator(true);

        appName = getIntent().getStringExtra("title") != null ? getIntent().getStringExtra("title") : getString(R.string.app_name);
        loadingTxt = getString(R.string.txt_loading);
    }

    /**
     * Keeps the navigation buttons in step with history, diverts mailto links and handles
     * certificate errors.
     */
    public class myWebClient extends WebViewClient {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            enableButtons();
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            String url = request.getUrl().toString();
            if (url.startsWith(SCHEME_MAILTO)) {
                int index = url.indexOf(":");
                if (index != -1) {
                    String email = url.substring(index + 1);
                    prepareSendIntent(new String[]{email});
                }
                return true;
            }
            // Any other URL gets the default handling.
            return super.shouldOverrideUrlLoading(view, request);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            enableButtons();
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            super.onReceivedError(view, request, error);
            // Errors are only logged; the WebView shows whatever it renders for them.
            Log.d("Webview Error", error.getErrorCode() + " - " + error.toString());
        }

        @Override
        public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) {

            if (!isFinishing()) {
                AlertDialog.Builder builder = new AlertDialog.Builder(view.getContext());
                String message;
                // The message follows the primary error. For example, SSL_EXPIRED yields "The
                // certificate has expired. The page cannot be loaded."
                switch (error.getPrimaryError()) {
                    case SslError.SSL_DATE_INVALID:
                        message = "The certificate date is invalid.";
                        break;
                    case SslError.SSL_EXPIRED:
                        message = "The certificate has expired.";
                        break;
                    case SslError.SSL_IDMISMATCH:
                        message = "The certificate hostname does not match.";
                        break;
                    case SslError.SSL_INVALID:
                        message = "The certificate is invalid.";
                        break;
                    case SslError.SSL_NOTYETVALID:
                        message = "The certificate is not yet valid.";
                        break;
                    case SslError.SSL_UNTRUSTED:
                        message = "The certificate authority is not trusted.";
                        break;
                    default:
                        message = "SSL Certificate error.";
                        break;
                }
                message += " The page cannot be loaded.";

                builder.setTitle("SSL Certificate Error");
                builder.setMessage(message);
                // Both buttons cancel the handler, so the page with the certificate error is never
                // loaded; the choice only closes the dialog.
                builder.setPositiveButton("OK", (dialog, which) -> handler.cancel());
                builder.setNegativeButton("Cancel", (dialog, which) -> handler.cancel());
                final AlertDialog dialog = builder.create();
                dialog.show();
            }
        }
    }

    /**
     * Opens a chooser for sending an email to the given addresses. The bare "mailto:" data aims
     * the intent at email apps, and the addresses travel in EXTRA_EMAIL.
     */
    private void prepareSendIntent(String[] addresses) {
        Intent i = new Intent(Intent.ACTION_SENDTO);
        i.setType("text/plain");
        i.setData(Uri.parse(SCHEME_MAILTO));
        i.putExtra(Intent.EXTRA_EMAIL, addresses);
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(Intent.createChooser(i, "Email"));
    }

    /**
     * Called when each page starts and finishes, so each button is enabled only when the WebView
     * has history in that direction.
     */
    private void enableButtons() {
        binding.btnForward.setEnabled(binding.webView.canGoForward());
        binding.btnBack.setEnabled(binding.webView.canGoBack());
    }

    /**
     * Reports RESULT_CANCELED to the caller and closes the screen.
     */
    public void onCloseNavigation() {
        setResult(RESULT_CANCELED);
        finish();
    }

    @Override
    public void onBackPressed() {
        // Back steps through WebView history first and closes the activity only when there is
        // nothing left to go back to.
        if (binding.webView != null && binding.webView.canGoBack()) {
            binding.webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    private class MyWebChromeClient extends WebChromeClient {
        public MyWebChromeClient() {
            super();
        }

        @Override
        public void onProgressChanged(WebView view, int progress) {
            super.onProgressChanged(view, progress);
            // At 100 the progress bar is hidden and appName restored. Any lower value shows the
            // loading text.
            if (progress == 100) {
                toggleActionBarProgressBar(false);
                setTitle(appName);
            } else {
                setTitle(loadingTxt);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Starts the sync service through appContext each time the activity resumes.
        appContext.startSyncService();
    }
}
