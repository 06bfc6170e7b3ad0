/*
 * Hands request results to a Handler's thread. postResponse marks the request delivered on the
 * calling thread, then posts a DeliveryTask that delivers, finishes the request and runs an
 * optional follow-up there.
 */
package com.tallano.dabase.data;

import android.os.Handler;

import java.util.concurrent.Executor;

/**
 * 请求结果分发适配器
 */
public class DefaultDeliverer implements Deliverer {

    //通过handler投递分发任务
    public final Executor executor;
    public int counter = 0;


    /**
     * 初始化一个handler分发适配器
     */
    public DefaultDeliverer(final Handler handler) {
        executor = new Executor() {
            @Override
            public void execute(Runnable command) {
                // Commands run later on the handler's looper thread, not on the caller's.
                handler.post(command);
            }
        };
    }

    @Override
    public <D, R> void postResponse(BaseRequest<D, R> request, D response, Throwable error) {
        // Delivers with no follow-up runnable.
        postResponse(request, response, error, null);
    }

    @Override
    public <D, R> void postResponse(BaseRequest<D, R> request, D response, Throwable error, Runnable runnable) {

        // Marking happens before posting, so it is already set when the task runs.
        request.markDelivered();
        request.addMarker("post-response");
        executor.execute(new DeliveryTask(request, response, error, runnable));
    }

    /**
     * 返回结果分发任务
     */
    public class DeliveryTask implements Runnable {
        public final BaseRequest request;
        public final Object response;
        public final Throwable error;
        public final Runnable callback;

        public DeliveryTask(BaseRequest request, Object response, Throwable error, Runnable callback) {
            this.request = request;
            this.response = response;
            this.error = error;
            this.callback = callback;
        }

        @Override
        public void run() {
            // 若分发之前，请求被取消了，则直接返回;
            if (request.isCanceled()) {
                // The follow-up callback is skipped for canceled requests.
                request.finish("canceled-at-delivery");
                return;
            }
            // finish sits in finally so the request ends even if deliver throws; the follow-up is
            // then skipped, since the exception leaves run.
            try {
                request.deliver(response, error);
            } finally {
                request.finish("done");
            }
            if (callback != null) {
                callback.run();
            }
        }
    }
}
