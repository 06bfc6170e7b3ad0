package com.tallano.dabase.data;

/**
 * 请求结果分发适配器
 */
public interface Deliverer {

    /**
     * 分发请求结果
     */
    <D, R> void postResponse(BaseRequest<D, R> request, D data, Throwable error);

    /**
     * 分发请求结果
     * @param runnable, 分发完成后调用
     */
    <D, R> void postResponse(BaseRequest<D, R> request, D data, Throwable error, Runnable runnable);
}
