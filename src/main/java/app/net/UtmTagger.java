/*
 * Returns utm_source and utm_term both set to source, percent-encoded as one string.
 */
package app.net;

public abstract class UtmTagger {
    public static String buildUtmParams(String source) {
        return "utm_source%3D" + source + "%26utm_term%3D" + source;
    }
}
