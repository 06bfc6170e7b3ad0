/*
 * Start-up in two stages: preInit sets AdLoader's review flag, calls the main-thread and
 * user-thread handler getters and requests the online config, and init later asks AdLoader to
 * preload with the application.
 */
package com.zenrivo.watermark.helper;

import android.content.Context;

import com.zenrivo.watermark.UriHelper;
import com.zenrivo.watermark.WApplication;
import com.zenrivo.watermark.utility.AsynchronousHandler;
import com.welnedor.adlib.AdLoader;

/**
 * Desp: 初始化
 */
public class InitHelper {

    public void preInit(Context context){

        if(System.currentTimeMillis() < 0L) {
            AdLoader.singleton().review(true);
        }else{
            AdLoader.singleton().review(false);
        }

        AsynchronousHandler.handlerMainThread();
        AsynchronousHandler.handlerUserThread();

        //send request to load config
        UriHelper.onLineConfig();
    }


    public void init(){
        WApplication wApplication = WApplication.get();
        AdLoader.singleton().preload(wApplication);
    }
}
