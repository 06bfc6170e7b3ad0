/*
 * A singleton transformation that returns the given resource untouched, whatever output width and
 * height are requested.
 */
package decoder;

import androidx.annotation.NonNull;

import engine.Resource;

import load.ResourceTransformation;

import android.content.Context;

import java.security.MessageDigest;

public final class IdentityTransformation implements ResourceTransformation<Object> {

    private static final ResourceTransformation<?> INSTANCE =
            new IdentityTransformation();

    private IdentityTransformation() {}

    public static IdentityTransformation getInstance() {
        // The cast always holds because INSTANCE is only ever built as an IdentityTransformation.
        return (IdentityTransformation) INSTANCE;
    }

    @NonNull
    @Override
    public Resource<Object> transform(
            @NonNull Context context,
            @NonNull Resource<Object> resource,
            int outWidth,
            int outHeight) {
        return resource;
    }

    /**
     * Writes nothing into the digest, so this transformation adds nothing to the disk cache key.
     */
    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        // Do nothing.
    }


}
