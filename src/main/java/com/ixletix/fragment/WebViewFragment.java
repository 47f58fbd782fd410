/*
 * Shows a web page whose address and title come from the fragment arguments, in a WebView with
 * JavaScript enabled. While the page loads, ChromeClient runs script injections that hide shared
 * header and footer blocks, remove a navigation element and remove the first channel picker.
 * WebClient drives the progress indicators and hands mailto links to an email chooser. HtmlFetcher
 * is a separate path: it downloads a page's text with fetchHtmlString on a background thread and
 * loads it as HTML data, and onPause cancels it while it runs.
 */
package com.ixletix.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.ixletix.R;
import com.ixletix.helper.CallbackInterface;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

public class WebViewFragment extends BaseFragment {

    public static final String SCHEME_MAILTO = "mailto:";
    @BindView(R.id.webView)
    WebView webView;
    /**
     * Uses !important so these rules win over the page's own styles; they hide the header and
     * footer wrappers and force a white background.
     */
    private String styles = ".m-shared-header-outer { display:none !important; } .m-shared-footer-outer { display:none !important; } body { background-color: white !important;}";
    /**
     * Builds a script that appends the CSS above as a new style element under the document root.
     * styles is concatenated during field initialization, so it must be declared before this
     * field.
     */
    private String styleInjection = "var i = document.createElement('style'); " +
            "i.innerHTML = '" + styles + "'; " +
            "document.documentElement.appendChild(i)";
    private String removeHeaderInjection = "var elem = document.getElementById(\"popsugar-nav\"); " +
            "elem.parentElement.removeChild(elem);";
    private String removeChannelPickerInjection = "var elems = document.getElementsByClassName('channel-nav'); " +
            "elems[0].parentNode.removeChild(elems[0]);";
    /**
     * Prefix of a javascript: URL. Each injection is wrapped as an immediately invoked function
     * closed with "})()", so loadUrl runs it in the current page.
     */
    private String constantPart = "javascript:(function() {";
    private CallbackInterface callbackInterface;
    private HtmlFetcher htmlFetcher;
    private Unbinder unbinder;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_about_us, container, false);
        unbinder = ButterKnife.bind(this, view);
        callbackInterface = (CallbackInterface) getActivity();
        callAfterViewInjection();
        return view;
    }

    public void callAfterViewInjection() {

        // The title and subtitle are set only while the fragment is attached to an activity.
        if (isAdded()) {
            ((CallbackInterface) getActivity()).setActionBarTitle(getArguments().getString("title"));
            ((CallbackInterface) getActivity()).setActionBarSubTitle(null);
        }

        // JavaScript must be enabled for the injected javascript: URLs to run.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebClient());
        webView.setWebChromeClient(new ChromeClient());
        String url = getArguments().getString("url");
        webView.loadUrl(url);
    }


    @Override
    public void onPause() {
        super.onPause();
        getActivity().setProgressBarIndeterminateVisibility(false);
        if (htmlFetcher != null) {
            // Only a task that is still running is cancelled; passing true lets its thread be
            // interrupted during the network read.
            if (htmlFetcher.getStatus() == AsyncTask.Status.RUNNING) {
                htmlFetcher.cancel(true);
            }
        }
    }

    private void performJSInjections() {
        // Skipped once unbinding has set webView to null.
        if (webView != null) {
            // Hide the shared header and footer
            webView.loadUrl(constantPart + styleInjection + "})()");
            // Remove the navigation header
            webView.loadUrl(constantPart + removeHeaderInjection + "})()");
            // Remove the channel picker
            webView.loadUrl(constantPart + removeChannelPickerInjection + "})()");
        }
    }

    @Override
    public void onDestroyView() {
        unbinder.unbind();
        super.onDestroyView();
    }

    class WebClient extends WebViewClient {

        @Override
        public void onPageFinished(WebView view, String url) {
            if (getActivity() != null) {
                getActivity().setProgressBarIndeterminateVisibility(false);
                callbackInterface.changeVisibilityofProgressBar(false);
            }
            super.onPageFinished(view, url);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            if (getActivity() != null) {
                getActivity().setProgressBarIndeterminateVisibility(true);
            }
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            if (url.startsWith(SCHEME_MAILTO)) {
                int i = url.indexOf(":");
                if (i != -1) {
                    String address = url.substring(i + 1, url.length());
                    prepareSendIntent(new String[]{address});
                }
                return true;
            } else {
                return super.shouldOverrideUrlLoading(view, url);
            }
        }
    }

    private void prepareSendIntent(String[] addressList) {
        // SENDTO with bare mailto data limits the handlers to email apps, while the recipients
        // travel in EXTRA_EMAIL.
        Intent email = new Intent(Intent.ACTION_SENDTO);
        email.setType("text/plain");
        email.setData(Uri.parse(SCHEME_MAILTO));
        email.putExtra(Intent.EXTRA_EMAIL, addressList);
        email.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(Intent.createChooser(email, "Email"));
    }

    class ChromeClient extends WebChromeClient {

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            // Called on every progress update, so the injections repeat several times during one
            // load.
            performJSInjections();
        }
    }

    class HtmlFetcher extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (getActivity() != null) {
                getActivity().setProgressBarIndeterminateVisibility(true);
            }
        }

        @Override
        protected String doInBackground(String... strings) {
            // An IOException is printed and leaves out as null, so onPostExecute loads nothing.
            String out = null;
            try {
                out = fetchHtmlString(strings[0]);
            } catch (IOException e) {
                e.printStackTrace();
            }
            return out;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            if (getActivity() != null) {
                getActivity().setProgressBarIndeterminateVisibility(false);
            }
            if (s != null) {
                webView.loadData(s, "text/html", "utf-8");
            }
        }
    }

    private String fetchHtmlString(String data) throws IOException {

        InputStream is = null;
        try {
            URL url = new URL(data);
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            // Waits at most 15 seconds to connect and at most 15 seconds between reads.
            connection.setReadTimeout(15000);
            connection.setConnectTimeout(15000);
            connection.setRequestMethod("GET");
            connection.setDoInput(true);
            connection.connect();
            is = connection.getInputStream();

            if (is != null) {
                StringBuilder sb = new StringBuilder();
                BufferedReader reader = new BufferedReader(new InputStreamReader(is));
                String line;

                // readLine strips line endings and none are added back, so the returned text has
                // no line breaks.
                while ((line = reader.readLine()) != null) {
                    sb.append(line);
                }
                return sb.toString();
            }
        } finally {
            // The stream is closed whether reading succeeds or throws.
            if (is != null) {
                is.close();
            }
        }
        return null;
    }

}
