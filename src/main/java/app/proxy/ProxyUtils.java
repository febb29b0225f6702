/*
 * Helpers for the page's proxied requests: the fixed host allow-list, and conversions of request
 * bodies to UTF-8 bytes and to Base64.
 */
package app.proxy;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Set;

public final class ProxyUtils {
    /** The product's own hosts that the page may reach through the proxy. */
    public static final Set<String> allowedHosts = Set.of("members.example", "vendor.example", "app.vendor.example", "portal.example");

    private ProxyUtils() {
    }

    public static byte[] bodyBytes(String body) {
        return body.getBytes(StandardCharsets.UTF_8);
    }

    public static String toBase64(byte[] bytes) {
        // Uses the standard alphabet with padding: the two bytes of "hi" become aGk=.
        return Base64.getEncoder().encodeToString(bytes);
    }
}
