/*
 * Adapts http and https Uris to a delegate loader that takes g_2 models. The Uri's string form is
 * wrapped in a g_2, and the size and options are passed through unchanged. The factory builds the
 * delegate from the multi-factory for g_2 to InputStream.
 */
package app.loader.uri;

import android.net.Uri;

import java.io.InputStream;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import G1.g_2;
import G1.m_2;
import G1.n_2;
import G1.q_2;

/**
 * A wrapper for a {@link m_2} that translates {@link Uri} to
 * {@link g_2}.
 */
public class HttpUriLoader implements m_2 {

    /**
     * The scheme match is exact and case-sensitive, and a Uri with no scheme gives null, which the
     * set does not contain.
     */
    private static final Set SUPPORTED_SCHEMES = Collections
            .unmodifiableSet(new HashSet<>(Arrays.asList("http", "https")));

    private final m_2 delegate;

    public HttpUriLoader(m_2 loader) {
        delegate = loader;
    }

    public m_2.a_2 buildLoadData(Uri model, int width, int height,
                                                               z1.h_2 options) {
        g_2 url = new g_2(model.toString());
        return delegate.b(url, width, height, options);
    }

    public boolean isSupportedUri(Uri uri) {
        return SUPPORTED_SCHEMES.contains(uri.getScheme());
    }

    @Override
    public boolean a(Object o) {
        return isSupportedUri((Uri) o);
    }

    @Override
    public m_2.a_2 b(Object o, int width, int height,
                                                     z1.h_2 options) {
        return buildLoadData((Uri) o, width, height, options);
    }

    /**
     * Factory for loading {@link InputStream}s from http/https {@link Uri}s.
     */
    public static class HttpUriLoaderFactory implements n_2 {

        public HttpUriLoaderFactory() {
        }

        @Override
        public m_2 b(q_2
                                                                        multiFactory) {
            // Asks the multi-factory for the loader that turns g_2 models into InputStreams and
            // wraps it in this loader.
            return new HttpUriLoader(multiFactory.d(g_2.class, InputStream.class));
        }
    }
}
