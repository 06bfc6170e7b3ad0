/*
 * Delays subscribing to the source: the SwitchObserver is passed to scheduler.c as a Runnable, and
 * only its run subscribes it to the source. After that, terminal events go straight to the
 * downstream.
 */
package app.rx.operators;

import java.util.concurrent.atomic.AtomicReference;

import u4.e_2;
import u4.k_2;

import y4.d_2;

public final class CompletableSwitchOnSubscribe extends u4.a_2
{
    final e_2 source;
    final k_2 scheduler;

    public CompletableSwitchOnSubscribe(e_2 source, k_2 scheduler) {
        this.source = source;
        this.scheduler = scheduler;
    }

    @Override
    protected void e(u4.c_2 observer) {
        final SwitchObserver task = new SwitchObserver(observer, source);
        // The downstream receives the observer before scheduling, so it can dispose before run has
        // subscribed to the source.
        observer.a(task);

        v4.b_2 schedulerDisposable = this.scheduler.c(task);
        task.task.a(schedulerDisposable);
    }

    static final class SwitchObserver extends AtomicReference implements u4.c_2, v4.b_2, Runnable {
        private static final long serialVersionUID = 7000911171163930287L;
        final e_2 source;
        final u4.c_2 downstream;
        final d_2 task;

        SwitchObserver(u4.c_2 downstream, e_2 source) {
            this.downstream = downstream;
            this.source = source;
            this.task = new d_2();
        }

        @Override
        public void a(v4.b_2 d) {
            y4.a_2.h(this, d);
        }

        @Override
        public void dispose() {
            // dispose acts on both this reference and task, the holder that was given the value
            // scheduler.c returned.
            y4.a_2.a(this);
            task.dispose();
        }

        @Override
        public void onComplete() {
            downstream.onComplete();
        }

        @Override
        public void onError(Throwable e) {
            downstream.onError(e);
        }

        @Override
        public void run() {
            source.a(this);
        }

    }

}
