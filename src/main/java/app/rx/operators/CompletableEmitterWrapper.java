/*
 * Runs a d_2 source on subscription and gives it an emitter through which it signals completion or
 * an error to the subscribing observer. The emitter is handed to the observer before the source
 * runs. Its atomic state then lets only the first terminal signal through: a later completion is
 * dropped, and a later error is passed to J4.a_2.m. A throw from the source itself is fed into the
 * same emitter path.
 */
package app.rx.operators;

import java.util.concurrent.atomic.AtomicReference;

import u4.d_2;

public final class CompletableEmitterWrapper extends u4.a_2
{
    final d_2 source;

    public CompletableEmitterWrapper(d_2 source) {
        this.source = source;
    }

    @Override
    protected void e(u4.c_2 observer) {
        EmitterDisposable emitter = new EmitterDisposable(observer);
        observer.a(emitter);
        try {
            this.source.a(emitter);
        } catch (Throwable error) {
            w4.b_2.b(error);
            emitter.onError(error);
        }
    }

    static final class EmitterDisposable extends AtomicReference implements u4.b_2, v4.b_2
    {
        private static final long serialVersionUID = -2467358622224974244L;
        final u4.c_2 downstream;

        EmitterDisposable(u4.c_2 downstream) {
            this.downstream = downstream;
        }

        public boolean tryOnError(Throwable error) {
            if (error == null) {
                error = H4.d_2.b("onError called with a null Throwable.");
            }
            // The plain get() skips the atomic swap once terminated; getAndSet then makes the
            // check race-free, since only one caller can see a previous value that is not
            // DISPOSED.
            if (this.get() != y4.a_2.DISPOSED){
                v4.b_2 andSet = (v4.b_2) this.getAndSet(y4.a_2.DISPOSED);
                if (andSet != y4.a_2.DISPOSED) {
                    try {
                        this.downstream.onError(error);
                        return true;
                    } finally {
                        // The previous value is disposed in finally, so it is released even when
                        // the downstream handler throws.
                        if (andSet != null) {
                            andSet.dispose();
                        }
                    }
                }
            }
            return false;

        }

        @Override
        public void dispose() {
            y4.a_2.a(this);
        }

        @Override
        public void onComplete() {
            if (this.get() != y4.a_2.DISPOSED) {
                v4.b_2 andSet = (v4.b_2) this.getAndSet(y4.a_2.DISPOSED);
                if (andSet != y4.a_2.DISPOSED) {
                    try {
                        this.downstream.onComplete();
                    } finally {
                        if (andSet != null) {
                            andSet.dispose();
                        }
                    }
                }
            }
        }

        @Override
        public void onError(Throwable error) {
            // false means a terminal signal has already gone out.
            if (!tryOnError(error)) {
                J4.a_2.m(error);
            }
        }

        @Override
        public String toString() {
            return String.format("%s{%s}", new Object[]{EmitterDisposable.class.getSimpleName(), super.toString()});
        }
    }
}
