// Stand-in for br.tiagohm.markdownview.MarkdownView (MarkdownView, not served; see README,
// "Stand-ins"). A WebView that fetches markdown text from a URL on a worker thread, turns it into
// HTML with the commonmark converter, adds its style sheets and shows the page with the URL as
// its base. A failed fetch is told to the WebViewClient as the WebView would tell a failed page:
// an HTTP error status through onReceivedHttpError, a connection error through onReceivedError.
package br.tiagohm.markdownview;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.commonmark.parser.Parser;
import org.commonmark.renderer.html.HtmlRenderer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import br.tiagohm.markdownview.css.StyleSheet;

public class MarkdownView extends WebView {
    private final List<StyleSheet> styleSheets = new ArrayList<>();
    private final Handler main = new Handler(Looper.getMainLooper());
    private WebViewClient client = new WebViewClient();

    public MarkdownView(Context context) {
        this(context, null);
    }

    public MarkdownView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void addStyleSheet(StyleSheet styleSheet) {
        if (styleSheet != null && !styleSheets.contains(styleSheet)) styleSheets.add(styleSheet);
    }

    @Override
    public void setWebViewClient(WebViewClient client) {
        super.setWebViewClient(client);
        this.client = client;
    }

    public void loadMarkdownFromUrl(final String url) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                fetch(url);
            }
        }, "MarkdownView-load").start();
    }

    private void fetch(final String url) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setUseCaches(false);
            final int status = connection.getResponseCode();
            if (status >= 400) {
                final String reason = connection.getResponseMessage();
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        client.onReceivedHttpError(MarkdownView.this, request(url),
                                new WebResourceResponse("text/plain", "UTF-8", status, reason == null ? "Error" : reason,
                                        Collections.<String, String>emptyMap(), new ByteArrayInputStream(new byte[0])));
                    }
                });
                return;
            }
            final String markdown;
            try (InputStream in = connection.getInputStream()) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buf = new byte[8192];
                for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
                markdown = new String(out.toByteArray(), StandardCharsets.UTF_8);
            }
            main.post(new Runnable() {
                @Override
                public void run() {
                    loadMarkdown(markdown, url);
                }
            });
        } catch (final IOException e) {
            main.post(new Runnable() {
                @Override
                @SuppressWarnings("deprecation")
                public void run() {
                    client.onReceivedError(MarkdownView.this, WebViewClient.ERROR_CONNECT, String.valueOf(e.getMessage()), url);
                }
            });
        } finally {
            if (connection != null) connection.disconnect();
        }
    }

    private void loadMarkdown(String markdown, String baseUrl) {
        String body = HtmlRenderer.builder().build().render(Parser.builder().build().parse(markdown));
        StringBuilder html = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\">")
                .append("<meta name=\"viewport\" content=\"width=device-width, initial-scale=1\">");
        for (StyleSheet sheet : styleSheets) html.append("<style>").append(sheet.toCss()).append("</style>");
        html.append("</head><body>").append(body).append("</body></html>");
        loadDataWithBaseURL(baseUrl, html.toString(), "text/html", "UTF-8", null);
    }

    private static WebResourceRequest request(final String url) {
        return new WebResourceRequest() {
            @Override
            public Uri getUrl() {
                return Uri.parse(url);
            }

            @Override
            public boolean isForMainFrame() {
                return true;
            }

            @Override
            public boolean isRedirect() {
                return false;
            }

            @Override
            public boolean hasGesture() {
                return false;
            }

            @Override
            public String getMethod() {
                return "GET";
            }

            @Override
            public Map<String, String> getRequestHeaders() {
                return Collections.emptyMap();
            }
        };
    }
}
