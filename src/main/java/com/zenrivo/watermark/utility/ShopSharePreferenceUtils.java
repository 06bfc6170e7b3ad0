/*
 * Stores four category update flags, a last-modified string and a JSON string in a private
 * preferences file named shop_share_file. A shared instance is built from the Context handed to
 * getInstance when none exists yet. Every setter writes with commit(), so it blocks until the
 * value is written.
 */
package com.zenrivo.watermark.utility;

import android.content.Context;
import android.content.SharedPreferences;

public class ShopSharePreferenceUtils {
    public static ShopSharePreferenceUtils instance;
    /**
     * Public and mutable; getInstance treats a null here as a reason to rebuild the instance.
     */
    public SharedPreferences preferences = null;
    public static final String shareFileName = "shop_share_file";

    public static final String lastModifiedKey = "last-modified";
    public static final String jsonObjectKey = "json_object";
    public static final String shoppingKey = "shopping";       //购物类是否有更新
    public static final String foodKey = "food";       //餐饮美食类是否有更新
    public static final String artKey = "art";         //文化艺类是否有更新
    public static final String travelKey = "travelt";       //旅游类是否有更新

    public ShopSharePreferenceUtils(Context context){
        preferences = context.getSharedPreferences(shareFileName, Context.MODE_PRIVATE);
    }

    public static ShopSharePreferenceUtils getInstance(Context context){
        // The context is used only when no instance exists or its preferences field is null.
        // Otherwise the argument is ignored and the earlier instance is returned.
        if (instance == null || instance.preferences == null){
            instance = new ShopSharePreferenceUtils(context);
        }

        return instance;
    }

    //最后修改时间
    public void setLastModified(String value){
        preferences.edit().putString(lastModifiedKey, value).commit();
    }

    public String getLastModified(){
        return preferences.getString(lastModifiedKey, "");
    }

    //购物类是否有新修改
    public void setShoppingNew(boolean isNew){
        preferences.edit().putBoolean(shoppingKey, isNew).commit();
    }

    public boolean getShoppingNew(){
        // All four category flags default to false, so a category reads as not updated until its
        // setter stores true.
        return preferences.getBoolean(shoppingKey, false);
    }

    public void setJson(String json){
        // The JSON is kept as one opaque string; nothing here parses or checks it.
        preferences.edit().putString(jsonObjectKey, json).commit();
    }

    public String getJson(){
        return preferences.getString(jsonObjectKey, "");
    }

    //餐饮美食类是否有新修改
    public void setFoodNew(boolean isNew){
        preferences.edit().putBoolean(foodKey, isNew).commit();
    }

    public boolean getFoodNew(){
        return preferences.getBoolean(foodKey, false);
    }

    //设计文化艺类是否有新修改
    public void setArtNew(boolean isNew){
        preferences.edit().putBoolean(artKey, isNew).commit();
    }

    public boolean getArtNew(){
        return preferences.getBoolean(artKey, false);
    }

    //旅游类是否有新修改
    public void setTravelNew(boolean isNew){
        preferences.edit().putBoolean(travelKey, isNew).commit();
    }

    public boolean getTravelNew(){
        return preferences.getBoolean(travelKey, false);
    }

}
