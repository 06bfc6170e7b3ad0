/*
 * Wraps a non-null object as a Resource with nothing to release. recycle does nothing and the size
 * is always 1. The resource class is the data's runtime class, which may be a subclass of T.
 */
package decoder;

import androidx.annotation.NonNull;

import engine.Resource;

import util.Preconditions;

public abstract class SimpleResource<T> implements Resource<T> {
    protected final T data;

    public SimpleResource(T data) {
        this.data = Preconditions.checkNotNull(data);
    }

    @Override
    public void recycle() {
        // Do nothing.
    }

    @NonNull
    @Override
    public Class<T> getResourceClass() {
        return (Class<T>) data.getClass();
    }

    @Override
    @NonNull
    public final T get() {
        return data;
    }

    @Override
    public final int getSize() {
        return 1;
    }

}
