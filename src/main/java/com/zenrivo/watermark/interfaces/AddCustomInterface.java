/*
 * Callback reporting whether adding a custom template succeeded or failed.
 */
package com.zenrivo.watermark.interfaces;

/**
 * 添加自定义模板的回调
 *
 */
public interface AddCustomInterface {
    void customTPSuc();

    void customTPFail();
}
