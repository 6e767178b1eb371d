// Stand-in for the Flutter WebView plugin's WebViewClient proxy (outside code, served by no registry): its client's
// steps for a resource request (shrunk name e) and a client certificate request (s, which cancels it).
package io.flutter.plugins.webviewflutter;

import android.webkit.ClientCertRequest;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import java.util.ArrayList;

public class WebViewClientProxyApi {
    public static class WebViewClientImpl {
        public final ArrayList<WebResourceRequest> requests = new ArrayList<>();

        public static void e(WebViewClientImpl client, WebView view, WebResourceRequest request) {
            client.requests.add(request);
        }

        public static void s(WebViewClientImpl client, WebView view, ClientCertRequest request) {
            request.cancel();
        }
    }
}
