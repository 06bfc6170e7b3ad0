/*
 * Reads and writes the app's user settings and flags in the default SharedPreferences, through one
 * shared instance returned by get(). Each flag or option has a getter with its own default and a
 * setter that stores the value. Most setters use commit(). The remember-template, save-photo and
 * photo-definition setters also queue an analytics event after storing. That event goes through
 * AsynchronousHandler.handlerMainThread() rather than being sent inline.
 */
package com.zenrivo.watermark.utility;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.zenrivo.watermark.WApplication;

public class PreferenceUtil {

    public static final String KEY_NEW_REPLY_MESSAGE = "new_reply";

    public static final String KEY_LOCKED_TEMPLATE_V2 = "lock_template_v2";
    public static final String KEY_LOCKED_BATCH_V2 = "lock_batch_v2";

    public static final String KEY_SAVE_AS_CARMERA = "save_as_carmera";
    public static final String KEY_REMEMBER_LAST_TEMPLATE = "remember_last_template";
    public static final String KEY_EDIT_ALL = "edit_all";
    public static final String KEY_PHOTO_DEFINITION = "photo_definition";

    public static final String KEY_GUIDE_CUSTOM = "guide_custom";
    public static final String KEY_GUIDE_MORE_TEMPLATE = "guide_more_tp";

    public static final String RESTART_APPLICATION_TIME = "restart_application";
    
    public static final int PHOTO_DEFINITION_M = 0;
    public static final int PHOTO_DEFINITION_H = 1;
    public static final int PHOTO_DEFINITION_R = 2;


    /**
     * Created eagerly when the class is first loaded, so WApplication.get() must already return a
     * usable Context at that moment.
     */
    public static final PreferenceUtil instance = new PreferenceUtil();

    public SharedPreferences preferences = null;

    /**
     * The constructor is public, so more instances can be made; each opens the same default
     * preferences of the application and sees the same values.
     */
    public PreferenceUtil() {
        preferences = PreferenceManager.getDefaultSharedPreferences(WApplication.get());
    }

    public static PreferenceUtil get() {
        return instance;
    }
    
    public boolean isNewReply() {
        return preferences.getBoolean(KEY_NEW_REPLY_MESSAGE, false);
    }

    /**
     * commit() writes synchronously on the calling thread before returning, unlike the apply()
     * used by setUseTouTiao.
     */
    public void setNewReply(boolean newReply) {
        preferences.edit().putBoolean(KEY_NEW_REPLY_MESSAGE, newReply).commit();
    }

    /**
     * Both unlock flags read false until a setter stores true, so a fresh install starts locked.
     */
    public boolean isBatchUnLock() {
        return preferences.getBoolean(KEY_LOCKED_BATCH_V2, false);
    }

    public void setBatchUnLock(boolean unLock) {
        preferences.edit().putBoolean(KEY_LOCKED_BATCH_V2, unLock).commit();
    }

    public boolean isTemplateUnLock() {
        return preferences.getBoolean(KEY_LOCKED_TEMPLATE_V2, false);
    }

    public void setTemplateUnLock(boolean unLock) {
        preferences.edit().putBoolean(KEY_LOCKED_TEMPLATE_V2, unLock).commit();
    }

    /**
     * Unlike the reply and unlock flags, this and the next two option getters default to true when
     * nothing is stored.
     */
    public boolean isEditAll() {
        return preferences.getBoolean(KEY_EDIT_ALL, true);
    }

    public void setEditAll(boolean editAll) {
        preferences.edit().putBoolean(KEY_EDIT_ALL, editAll).commit();
    }

    public boolean isRememberLastTemplate() {
        return preferences.getBoolean(KEY_REMEMBER_LAST_TEMPLATE, true);
    }

    public void setRememberLastTemplate(final boolean remember) {
        preferences.edit().putBoolean(KEY_REMEMBER_LAST_TEMPLATE, remember).commit();

        // The event is posted as a Runnable instead of being sent inline; remember is final so the
        // anonymous class can capture it.
        AsynchronousHandler.handlerMainThread().post(new Runnable() {

            @Override
            public void run() {
                WApplication.get().getAnalyticsHelper()
                        .onEvent("menu", "rememberTemplate", String.valueOf(remember));
            }
        });
    }
    
    public boolean isSaveAsCarmera() {
        return preferences.getBoolean(KEY_SAVE_AS_CARMERA, true);
    }

    public void setSaveAsCarmera(final boolean saveAsCarmera) {
        preferences.edit().putBoolean(KEY_SAVE_AS_CARMERA, saveAsCarmera).commit();

        AsynchronousHandler.handlerMainThread().post(new Runnable() {

            @Override
            public void run() {
                WApplication.get().getAnalyticsHelper()
                        .onEvent("menu", "savePhotoAuto", String.valueOf(saveAsCarmera));
            }
        });
    }

    public int getPhotoDefinition() {
        // Defaults to PHOTO_DEFINITION_R (2) when nothing has been stored.
        return preferences.getInt(KEY_PHOTO_DEFINITION, PHOTO_DEFINITION_R);
    }

    public void setPhotoDefinition(final int definition) {
        // The int is stored without a range check, so values other than the three constants
        // persist as given.
        preferences.edit().putInt(KEY_PHOTO_DEFINITION, definition).commit();

        AsynchronousHandler.handlerMainThread().post(new Runnable() {

            @Override
            public void run() {
                String string = null;
                // Maps the stored int to the label sent with the event; for example, 1
                // (PHOTO_DEFINITION_H) gives 高. Any value outside 0 to 2 leaves string null, and
                // onEvent receives that null.
                switch (definition) {
                    case PHOTO_DEFINITION_M:
                        string = "一般";
                        break;
                    case PHOTO_DEFINITION_H:
                        string = "高";
                        break;
                    case PHOTO_DEFINITION_R:
                        string = "原图";
                        break;
                    default:
                        break;
                }
                WApplication.get().getAnalyticsHelper()
                        .onEvent("menu", "photoDefinition", string);
            }
        });
    }

    public void setNeedShowGuideCustom(boolean needShow) {
        preferences.edit().putBoolean(KEY_GUIDE_CUSTOM, needShow).commit();
    }

    public boolean isNeedShowGuideCustom() {
        return preferences.getBoolean(KEY_GUIDE_CUSTOM, true);
    }

    public void setNeedShowGuideMTP(boolean needShow) {
        preferences.edit().putBoolean(KEY_GUIDE_MORE_TEMPLATE, needShow).commit();
    }

    public boolean isNeedShowGuideMTP() {
        return preferences.getBoolean(KEY_GUIDE_MORE_TEMPLATE, true);
    }

    public boolean isUseTouTiao(boolean defaultValue) {
        // The default comes from the caller rather than this class, and the key is a literal
        // instead of one of the constants above.
        return preferences.getBoolean("ad_use_taotiao", defaultValue);
    }

    public void setUseTouTiao(boolean yes){
        preferences.edit().putBoolean("ad_use_taotiao", yes).apply();
    }

    public void setRestartTime(long time) {
        preferences.edit().putLong(RESTART_APPLICATION_TIME, time).commit();
    }

    public long getLastRestartTime(){
        // Reads 0 when setRestartTime was never called; no unit is enforced here, and the value is
        // whatever long was stored.
        return preferences.getLong(RESTART_APPLICATION_TIME,0);
    }
}
