/*
 * Loads local Uris with the file, android.resource or content scheme. It pairs a U1.b_2 key built
 * from the Uri with a fetcher made by a FetcherFactory. Each nested factory is its own
 * FetcherFactory and returns a LocalUriLoader bound to itself. The factories differ only in the A1
 * fetcher class they create, and each ignores the multi-factory argument. Any of these loaders
 * accepts all three schemes, so the fetcher chosen depends on which factory built the loader, not
 * on the Uri's scheme.
 */
package app.loader.uri;

import android.content.ContentResolver;
import android.net.Uri;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import G1.m_2;
import G1.n_2;
import G1.q_2;

/**
 * Handles loading resources from {@link android.net.Uri}s with the 'file', 'android.resource'
 * and 'content' schemes.
 */
public class LocalUriLoader implements m_2 {
    /**
     * The match is exact on the scheme string, so any other or missing scheme is rejected.
     */
    private static final Set SUPPORTED_SCHEMES = Collections
            .unmodifiableSet(new HashSet<>(Arrays.asList("file", ContentResolver.SCHEME_ANDROID_RESOURCE, ContentResolver.SCHEME_CONTENT)));


    private final FetcherFactory fetcherFactory;

    public LocalUriLoader(FetcherFactory factory) {
        this.fetcherFactory = factory;
    }

    public m_2.a_2 buildLoadData(Uri uri, int width, int height,
                                                  z1.h_2 options) {
        // The size and options are not used, so one Uri gives the same key at any requested size.
        return new m_2.a_2(new U1.b_2(uri),
                fetcherFactory.createFetcher(uri));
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
     * Creates a data fetcher for a local {@link android.net.Uri}.
     */
    public interface FetcherFactory {
        A1.d_2 createFetcher(Uri uri);
    }

    public static class FileUriLoaderFactory implements n_2, FetcherFactory {
        private final ContentResolver resolver;

        public FileUriLoaderFactory(ContentResolver contentResolver) {
            this.resolver = contentResolver;
        }

        @Override
        public A1.d_2 createFetcher(Uri uri) {
            // Builds an A1.o_2 fetcher from the resolver and Uri, and the loader returned by b
            // uses it for every Uri.
            return new A1.o_2(resolver, uri);
        }

        @Override
        public m_2 b(q_2 multiFactory) {
            return new LocalUriLoader(this);
        }
    }

    public static class ResourceUriLoaderFactory implements n_2, FetcherFactory {
        private final ContentResolver resolver;

        public ResourceUriLoaderFactory(ContentResolver contentResolver) {
            this.resolver = contentResolver;
        }

        @Override
        public A1.d_2 createFetcher(Uri uri) {
            // Builds an A1.i_2 fetcher from the same resolver and Uri arguments.
            return new A1.i_2(resolver, uri);
        }

        @Override
        public m_2 b(q_2 multiFactory) {
            return new LocalUriLoader(this);
        }
    }

    public static final class ContentUriLoaderFactory implements n_2, FetcherFactory {
        private final ContentResolver resolver;

        public ContentUriLoaderFactory(ContentResolver contentResolver) {
            this.resolver = contentResolver;
        }

        @Override
        public A1.d_2 createFetcher(Uri uri) {
            // Builds an A1.a_2 fetcher from the same resolver and Uri arguments.
            return new A1.a_2(resolver, uri);
        }

        @Override
        public m_2 b(q_2 multiFactory) {
            return new LocalUriLoader(this);
        }
    }
}
