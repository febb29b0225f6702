/*
 * Proxies one HTTP request for a web page and reports the outcome back as JSON. run checks the URL
 * with isAllowed, then either builds a 403 refusal or calls fetch. fetch opens the connection,
 * copies the caller's headers and body, reads the response through readAll, and packs the status,
 * headers and a Base64 body. Any throwable during fetch becomes a networkError result instead. The
 * finished object is posted to the web view together with callbackId.
 */
package app.webproxy

import app.proxy.ProxyUtils
import org.json.JSONObject
import java.io.ByteArrayOutputStream
import java.io.InputStream
import java.net.HttpURLConnection
import java.net.URI
import java.net.URL
import java.nio.charset.StandardCharsets
import java.util.Locale

internal class ProxyRequestTask(
    private val method: String,
    private val rawUrl: String,
    private val requestHeaders: String?,
    private val body: String?,
    private val webViewHolder: NativeBridge,
    private val callbackId: String
) : Runnable {
    override fun run() {
        // A refused URL never opens a connection, and its reply carries no bodyBase64 field.
        val response = if (!isAllowed(rawUrl)) {
            JSONObject().apply {
                put("ok", false)
                put("status", 403)
                put("error", "PROXY_URL_NOT_ALLOWED")
            }
        } else {
            val url = URL(rawUrl)
            fetch(url)
        }
        
        // post queues the reply task on the web view rather than touching the view from this
        // thread.
        val webView = webViewHolder.webViewProvider()
        webView.post(PageEventTask(callbackId, response, webView, 3))
    }

    // Only HTTPS requests to allowed hosts may be proxied; one host is limited to its API path.
    private fun isAllowed(url: String): Boolean {
        return try {
            // trim drops surrounding whitespace before parsing. A malformed URI throws and is
            // refused by the catch, and a null scheme or host becomes an empty string that fails
            // the checks.
            val uri = URI(url.trim())
            val lowercase = (uri.scheme ?: "").lowercase(Locale.ROOT)
            val lowercase2 = (uri.host ?: "").lowercase(Locale.ROOT)
            if (lowercase == "https") {
                if (ProxyUtils.allowedHosts.contains(lowercase2)) {
                    if (lowercase2 == "members.example") {
                        // For this one host, "/x/../account/api/v" normalizes to "/account/api/v"
                        // and passes. A leading "/../account/api/" survives normalization and
                        // fails the segment check.
                        val path = uri.normalize().path ?: ""
                        path.contains("/account/api/") &&
                            path.split('/').none { it == ".." || it == "." }
                    } else {
                        true
                    }
                } else {
                    false
                }
            } else {
                false
            }
        } catch (th: Throwable) {
            false
        }
    }

    private fun fetch(url: URL): JSONObject {
        var httpURLConnection: HttpURLConnection? = null
        return try {
            // An empty method falls back to GET; "post" becomes "POST". A method the connection
            // rejects throws and ends as a network error.
            val method = method.uppercase(Locale.ROOT).takeIf { it.isNotEmpty() } ?: "GET"
            httpURLConnection = (url.openConnection() as HttpURLConnection).apply {
                requestMethod = method
                connectTimeout = 15_000
                readTimeout = 20_000
                useCaches = false
                // Redirects are not followed, so a 3xx reaches the page with its own status and
                // headers.
                instanceFollowRedirects = false
                setRequestProperty("User-Agent", "ProxyClient-Android/1.0.0")
                setRequestProperty("Accept", "application/json, */*")
            }

            if (requestHeaders != null && !requestHeaders.isBlank()) {
                // requestHeaders must be a JSON object; invalid JSON throws and ends as a network
                // error. Origin and Referer are dropped in any letter case, and empty values are
                // skipped.
                val json = JSONObject(requestHeaders)
                val keys = json.keys()
                while (keys.hasNext()) {
                    val next = keys.next()
                    if (!next.equals("Origin", ignoreCase = true) && !next.equals("Referer", ignoreCase = true)) {
                        val optString = json.optString(next, "")
                        if (optString.length > 0) {
                            httpURLConnection.setRequestProperty(next, optString)
                        }
                    }
                }
            }

            // Fixed-length streaming sends exactly bytes.size bytes.
            if (body != null && body.isNotEmpty() && method != "GET" && method != "HEAD") {
                val bytes = ProxyUtils.bodyBytes(body)
                httpURLConnection.doOutput = true
                httpURLConnection.setFixedLengthStreamingMode(bytes.size)
                httpURLConnection.outputStream.use { it.write(bytes) }
            }

            val statusCode = httpURLConnection.responseCode
            // A 302 reads the normal stream, but ok stays false because ok covers only 200..299.
            val stream = if (statusCode in 200..399) {
                httpURLConnection.inputStream
            } else {
                // An error code with no body has no error stream; it keeps its status, with an
                // empty body.
                httpURLConnection.errorStream
            }
            // A null stream yields an empty array, which encodes as an empty Base64 string.
            val readAll = stream?.let { readAll(it) } ?: ByteArray(0)
            
            val jSONObject2 = JSONObject()
            // The status line appears under a null key and is skipped. Repeated values are joined
            // with ", ". Names are lower-cased, so two names that differ only in case overwrite
            // each other.
            for ((key, value) in httpURLConnection.headerFields) {
                if (key != null && value != null && !value.isEmpty()) {
                    jSONObject2.put(key.lowercase(Locale.ROOT), value.joinToString(", "))
                }
            }
            
            JSONObject().apply {
                put("ok", statusCode in 200..299)
                put("status", statusCode)
                put("headers", jSONObject2)
                put("bodyBase64", ProxyUtils.toBase64(readAll))
                // A missing Content-Type is reported as application/json.
                put("contentType", httpURLConnection.contentType ?: "application/json")
            }
        } catch (th: Throwable) {
            networkError(th)
        } finally {
            // The connection is disconnected on both the success and the failure path.
            httpURLConnection?.disconnect()
        }
    }

    private fun readAll(inputStream: InputStream): ByteArray {
        // Reads 8192-byte chunks until read returns zero or -1; use closes the stream.
        inputStream.use {
            val byteArrayOutputStream = ByteArrayOutputStream()
            val bArr = ByteArray(8192)
            while (true) {
                val read = it.read(bArr)
                if (read > 0) {
                    byteArrayOutputStream.write(bArr, 0, read)
                } else {
                    return byteArrayOutputStream.toByteArray()
                }
            }
        }
    }

    /**
     * Builds a reply shaped like a fetched one: status 0, network true, and a JSON error document
     * Base64-encoded in bodyBase64. detail falls back to the exception's simple class name when
     * the message is null.
     */
    private fun networkError(th: Throwable): JSONObject {
        val jSONObject = JSONObject().apply {
            put("ok", false)
            put("error", "NETWORK_ERROR")
            put("detail", th.message ?: th.javaClass.simpleName)
        }
        val string = jSONObject.toString()
        return JSONObject().apply {
            put("ok", false)
            put("network", true)
            put("status", 0)
            val bytes = string.toByteArray(StandardCharsets.UTF_8)
            put("bodyBase64", ProxyUtils.toBase64(bytes))
            put("error", th.message ?: "NETWORK_ERROR")
        }
    }
}
