/*
 * Tests the app's proxied HTTP bridge end to end. request() starts a bridge call and polls the
 * WebView's last evaluated script until the reply for that id appears. serve() builds a
 * self-signed TLS context, makes it the JVM-wide default socket factory and points the https proxy
 * properties at a loopback ServerSocket. serveOnce() then runs on a second thread: it accepts the
 * CONNECT, opens the tunnel, switches the same socket to server-side TLS and records what arrives
 * in seen before writing the canned reply. Both the proxy properties and the default factory are
 * process-wide, so restore() resets them after every test.
 */
package com.talvolin.mizanseal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.ConscryptMode;

/**
 * The JVM's https proxy setting points at a loopback server that takes the CONNECT tunnel and
 * answers over TLS as vendor.example; the allowed hosts stay as they are.
 */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class ProxyTest {
    /**
     * Captured when the test instance is built, before serve() swaps the default, so restore() can
     * put the original back; JUnit builds a new instance for each test method.
     */
    private final SSLSocketFactory defaultFactory = HttpsURLConnection.getDefaultSSLSocketFactory();
    /**
     * Written by the serving thread and read by the test after the join. The keys are "line", each
     * header name in lower case, "body", and "error" when serving throws.
     */
    private final Map<String, String> seen = new HashMap<>();

    @After
    public void restore() {
        // Without this, a later test in the same JVM would still send its requests through a proxy
        // port that has been closed.
        System.clearProperty("https.proxyHost");
        System.clearProperty("https.proxyPort");
        HttpsURLConnection.setDefaultSSLSocketFactory(defaultFactory);
    }

    /** Sends the request and waits for the response that the page is handed. */
    private static JSONObject request(MainActivity activity, String id, String method, String url, String headers, String body) throws Exception {
        activity.bridge.httpRequestAsync(id, method, url, headers, body);
        // The page is handed a script that carries this prefix followed by the response JSON, so
        // each id only matches its own reply.
        String marker = "{id: \"" + id + "\", response: ";
        // Up to 400 rounds of 50 ms, about 20 seconds. Each round idles the main looper so that
        // posted callbacks, including the one that evaluates the reply script, get to run.
        for (int i = 0; i < 400; i++) {
            AppHost.idle();
            String script = shadowOf(activity.webView).getLastEvaluatedJavascript();
            if (script != null && script.contains(marker)) {
                String rest = script.substring(script.indexOf(marker) + marker.length());
                // Takes the text after the marker up to the last "}}" in the script and parses it
                // as the response object.
                return new JSONObject(rest.substring(0, rest.lastIndexOf("}}")));
            }
            Thread.sleep(50);
        }
        throw new AssertionError("no response for " + id);
    }

    @Test
    public void refusesUrlsThatAreNotAllowed() throws Exception {
        MainActivity activity = AppHost.launch();
        // Covers a plain http scheme, a host outside the list, a path outside the allowed prefix,
        // a path that starts with a dot-dot segment before that prefix, and text that is not a
        // URL. Every one must come back as 403 with the same error code.
        String[] refused = {"http://vendor.example/api", "https://elsewhere.example/", "https://members.example/other/",
                "https://members.example/../account/api/x", "not a url"};
        for (int i = 0; i < refused.length; i++) {
            // Each URL gets its own id ("r0", "r1" and so on), so the marker in request() cannot
            // match an earlier reply.
            JSONObject response = request(activity, "r" + i, "GET", refused[i], null, null);
            assertEquals(refused[i], 403, response.getInt("status"));
            assertEquals("PROXY_URL_NOT_ALLOWED", response.getString("error"));
        }
    }

    @Test
    public void forwardsAnAllowedRequest() throws Exception {
        // The page sends a lower-case method and an Origin and Referer header. The loopback server
        // answers 201 with a 4-byte body. Connection: close ends the exchange after that body.
        JSONObject response = serve("HTTP/1.1 201 Created\r\nContent-Type: text/plain\r\nX-Reply: a\r\n"
                + "Content-Length: 4\r\nConnection: close\r\n\r\npong", "post", "https://members.example/account/api/ping",
                "{\"X-Test\":\"1\",\"Origin\":\"https://evil.example\",\"Referer\":\"r\"}", "hello");
        // The HTTP version is cut off by serveOnce(), and the method arrives upper-cased.
        assertEquals("POST /account/api/ping", seen.get("line"));
        assertEquals("1", seen.get("x-test"));
        // Origin and Referer from the page are dropped before the request is forwarded, while the
        // custom X-Test header gets through.
        assertNull(seen.get("origin"));
        assertNull(seen.get("referer"));
        assertEquals("hello", seen.get("body"));
        assertTrue(response.getBoolean("ok"));
        assertEquals(201, response.getInt("status"));
        // Reply header names are handed to the page in lower case, and the body is handed over as
        // base64 ("pong" decodes back from bodyBase64).
        assertEquals("a", response.getJSONObject("headers").getString("x-reply"));
        assertEquals("pong", new String(Base64.getDecoder().decode(response.getString("bodyBase64")), StandardCharsets.UTF_8));
        assertEquals("text/plain", response.getString("contentType"));
    }

    @Test
    public void anErrorStatusWithNoBodyKeepsItsStatus() throws Exception {
        // A HEAD request with Content-Length 0 makes serveOnce() read a zero-length body. The app
        // must still report the 404 as a server answer and not as a network failure.
        JSONObject response = serve("HTTP/1.1 404 Not Found\r\nContent-Length: 0\r\nConnection: close\r\n\r\n",
                "HEAD", "https://vendor.example/x", null, null);
        assertEquals("HEAD /x", seen.get("line"));
        assertEquals(404, response.getInt("status"));
        assertFalse(response.getBoolean("ok"));
        assertFalse(response.has("network"));
        // An empty body gives an empty bodyBase64 string, not a missing field.
        assertEquals("", response.getString("bodyBase64"));
    }

    @Test
    public void anUnreachableServerIsANetworkError() throws Exception {
        // Binding port 0 and closing the socket straight away yields a port that nothing listens
        // on, so the connection to the proxy is refused.
        ServerSocket closed = new ServerSocket(0);
        closed.close();
        System.setProperty("https.proxyHost", "127.0.0.1");
        System.setProperty("https.proxyPort", String.valueOf(closed.getLocalPort()));
        JSONObject response = request(AppHost.launch(), "down", "GET", "https://vendor.example/x", null, null);
        // A failed connection is reported as status 0 with network set to true.
        assertEquals(0, response.getInt("status"));
        assertTrue(response.getBoolean("network"));
        assertFalse(response.getBoolean("ok"));
    }

    /** A key pair and certificate for vendor.example and members.example, made by the JDK's keytool. */
    private static SSLContext tls() throws Exception {
        // createTempFile leaves an empty file behind. Deleting it gives keytool a path with no
        // file, so keytool creates a new keystore there instead of trying to load an empty one.
        File store = File.createTempFile("proxy-test", ".p12");
        store.delete();
        // The SAN lists both test hosts, so hostname checks pass for either URL. The certificate
        // is valid for two days, and keytool's output goes to the test's console.
        Process keytool = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair",
                "-keystore", store.getPath(), "-storetype", "PKCS12", "-storepass", "secret", "-alias", "server",
                "-keyalg", "RSA", "-keysize", "2048", "-validity", "2", "-dname", "CN=vendor.example",
                "-ext", "SAN=dns:vendor.example,dns:members.example").inheritIO().start();
        // A non-zero exit from keytool fails the test here rather than later as a confusing load
        // error.
        assertEquals(0, keytool.waitFor());
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (FileInputStream in = new FileInputStream(store)) {
            keys.load(in, "secret".toCharArray());
        }
        KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keyManagers.init(keys, "secret".toCharArray());
        TrustManagerFactory trust = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        // The same store serves as the trust store, so a client using this context trusts exactly
        // this self-signed certificate.
        trust.init(keys);
        SSLContext context = SSLContext.getInstance("TLS");
        // A null SecureRandom lets the provider choose its default source.
        context.init(keyManagers.getKeyManagers(), trust.getTrustManagers(), null);
        return context;
    }

    /** Serves one request from the app with the given reply, and hands back the app's response. */
    private JSONObject serve(String reply, String method, String url, String headers, String body) throws Exception {
        // Port 0 asks for a free port. The socket is bound before the proxy properties are set so
        // that its real port can be written into them.
        ServerSocket server = new ServerSocket(0);
        SSLContext tls = tls();
        // The app's HttpsURLConnection picks up this default factory and so trusts the test
        // certificate. restore() undoes the change.
        HttpsURLConnection.setDefaultSSLSocketFactory(tls.getSocketFactory());
        System.setProperty("https.proxyHost", "127.0.0.1");
        System.setProperty("https.proxyPort", String.valueOf(server.getLocalPort()));
        // The server needs its own thread because request() blocks the test thread while it polls.
        Thread serving = new Thread(() -> serveOnce(server, tls, reply));
        serving.start();
        JSONObject response = request(AppHost.launch(), "s1", method, url, headers, body);
        // The bound of 10 seconds keeps a server stuck in accept() from hanging the test. seen is
        // only read after this join.
        serving.join(10000);
        server.close();
        return response;
    }

    /** Takes one CONNECT tunnel, then one HTTP request inside TLS, and answers with the reply. */
    private void serveOnce(ServerSocket server, SSLContext tls, String reply) {
        // Only one connection is accepted, so the app's first connection to the proxy must be the
        // CONNECT tunnel.
        try (Socket plain = server.accept()) {
            // ISO-8859-1 maps each byte to one char. The CONNECT lines are only skipped up to the
            // blank line and never checked. Read-ahead cannot swallow TLS bytes, because the
            // client waits for the 200 before it starts the handshake.
            BufferedReader connect = new BufferedReader(new InputStreamReader(plain.getInputStream(), StandardCharsets.ISO_8859_1));
            while (!connect.readLine().isEmpty()) {
            }
            // This 200 tells the client that the tunnel is open, and the client then starts TLS on
            // the same socket.
            plain.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
            // Layers TLS over the already-connected plain socket. Passing false keeps closing
            // secure from closing plain, which the try-with-resources closes instead.
            SSLSocket secure = (SSLSocket) tls.getSocketFactory().createSocket(plain, "127.0.0.1", plain.getPort(), false);
            // Server mode makes this side present the keytool certificate during the handshake.
            secure.setUseClientMode(false);
            BufferedReader in = new BufferedReader(new InputStreamReader(secure.getInputStream(), StandardCharsets.UTF_8));
            String line = in.readLine();
            // For example, "POST /account/api/ping HTTP/1.1" is stored as "POST
            // /account/api/ping".
            seen.put("line", line.substring(0, line.lastIndexOf(' ')));
            for (String header = in.readLine(); !header.isEmpty(); header = in.readLine()) {
                // Splits each header at the first colon, lower-cases the name and trims the value.
                // A repeated header keeps its last value.
                seen.put(header.substring(0, header.indexOf(':')).toLowerCase(), header.substring(header.indexOf(':') + 1).trim());
            }
            // The body length comes from Content-Length and falls back to 0 when the header is
            // absent. The count is in chars, which equals bytes only for ASCII bodies such as
            // "hello".
            char[] body = new char[Integer.parseInt(seen.getOrDefault("content-length", "0"))];
            int read = 0;
            while (read < body.length) {
                read += in.read(body, read, body.length - read);
            }
            seen.put("body", new String(body));
            OutputStream out = secure.getOutputStream();
            // The reply is written as raw HTTP, status line and headers included, exactly as each
            // test spells it.
            out.write(reply.getBytes(StandardCharsets.UTF_8));
            out.flush();
            secure.close();
        } catch (Exception e) {
            // An exception on this thread would never reach JUnit, so it is kept in seen instead
            // and the test's assertions on seen then fail.
            seen.put("error", e.toString());
        }
    }
}
