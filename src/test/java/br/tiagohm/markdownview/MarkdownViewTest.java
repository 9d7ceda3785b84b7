package br.tiagohm.markdownview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowWebView;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import br.tiagohm.markdownview.css.InternalStyleSheet;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MarkdownViewTest {
    @Test
    public void rendersTheMarkdownAtTheUrlAndReportsAMissingPage() throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/doc.md", exchange -> {
            byte[] body = "# Your rights\n\nYou may *opt out*.".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        try {
            String base = "http://127.0.0.1:" + server.getAddress().getPort();
            MarkdownView view = new MarkdownView(RuntimeEnvironment.getApplication());
            InternalStyleSheet style = new InternalStyleSheet();
            style.removeRule(".scrollup");
            view.addStyleSheet(style);
            int[] httpError = new int[1];
            view.setWebViewClient(new WebViewClient() {
                @Override
                public void onReceivedHttpError(WebView v, WebResourceRequest request, WebResourceResponse response) {
                    httpError[0] = response.getStatusCode();
                }
            });
            ShadowWebView shadow = shadowOf(view);

            view.loadMarkdownFromUrl(base + "/doc.md");
            for (int i = 0; i < 500 && shadow.getLastLoadDataWithBaseURL() == null; i++) {
                Thread.sleep(10);
                shadowOf(Looper.getMainLooper()).idle();
            }
            ShadowWebView.LoadDataWithBaseURL page = shadow.getLastLoadDataWithBaseURL();
            assertEquals(base + "/doc.md", page.baseUrl);
            assertTrue(page.data.contains("<h1>Your rights</h1>"));
            assertTrue(page.data.contains("<em>opt out</em>"));
            assertTrue(page.data.contains("body {"));
            assertFalse(page.data.contains(".scrollup"));

            view.loadMarkdownFromUrl(base + "/missing.md");
            for (int i = 0; i < 500 && httpError[0] == 0; i++) {
                Thread.sleep(10);
                shadowOf(Looper.getMainLooper()).idle();
            }
            assertEquals(404, httpError[0]);
        } finally {
            server.stop(0);
        }
    }
}
