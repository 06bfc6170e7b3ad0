/*
 * Callback interface covering one ad unit's lifecycle (request, load and show results, click,
 * reward, close and paid revenue), with each event identified by its ad unit id.
 */
package com.welnedor.mediation.sdk.distribution.observer;

public interface AdObserver {

    void onRequest(String adUnitId);

    void onLoadSuccess(String adUnitId);

    /**
     * 加载失败
     *
     * @param errMsg   err
     */
    void onLoadFailure(String adUnitId, String errMsg);

    /**
     * 展示成功
     */
    void onShowSuccess(String adUnitId);

    /**
     * 展示失败
     *
     * @param errMsg   err
     */
    void onShowFailure(String adUnitId, String errMsg);

    /**
     * 广告被点击
     */
    void onClicked(String adUnitId);

    /**
     * 触发收益
     */
    void onRewarded(String adUnitId, String type, int amount);

    /**
     * 广告即将关闭或者正常关闭
     */
    void onClosed(String adUnitId);


    /**
     * Revenue is passed as an AdValue in micros, so a valueMicros of 1_500_000 means 1.5 units of
     * its currency code.
     */
    void onPaidEvent(String adUnitId, AdValue adValue);

}
