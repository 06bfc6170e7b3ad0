/*
 * Subscribes a ResumeObserver to the source and defers both terminal events instead of forwarding
 * them at once. The observer passes itself as a Runnable to mapper.c and hands the result,
 * together with itself, to y4.a_2.b. Whenever run executes, it replays the stored outcome to the
 * downstream.
 */
package app.rx.operators;

import java.util.concurrent.atomic.AtomicReference;

import u4.e_2;
import u4.k_2;

public final class CompletableResumeOnError extends u4.a_2 {
    final e_2 source;
    final k_2 mapper;

    public CompletableResumeOnError(e_2 source, k_2 mapper) {
        this.source = source;
        this.mapper = mapper;
    }

    @Override
    protected void e(u4.c_2 downstream) {
        this.source.a(new ResumeObserver(downstream, this.mapper));
    }

    static final class ResumeObserver extends AtomicReference<v4.b_2> implements u4.c_2, v4.b_2, Runnable {
        private static final long serialVersionUID = 8571289934935992137L;
        final u4.c_2 downstream;
        final k_2 mapper;
        Throwable error;

        ResumeObserver(u4.c_2 downstream, k_2 mapper) {
            this.downstream = downstream;
            this.mapper = mapper;
        }

        @Override
        public void a(v4.b_2 d) {
            if(y4.a_2.h(this, d)) {
                this.downstream.a(this);
            }
        }

        @Override
        public void dispose() {
            y4.a_2.a(this);
        }

        @Override
        public void onComplete() {
            y4.a_2.b(this, this.mapper.c(this));
        }

        @Override
        public void onError(Throwable e) {
            // The error is stored before mapper.c is called, since run may execute from inside
            // that call and must already see it; onComplete leaves it null, which run reads as
            // completion.
            this.error = e;
            y4.a_2.b(this, this.mapper.c(this));
        }

        @Override
        public void run() {
            Throwable ex = this.error;
            if (ex != null) {
                this.error = null;
                downstream.onError(ex);
            } else {
                downstream.onComplete();
            }
        }
    }
}
