package resources;

import com.zenrivo.watermark.R;

public abstract class NativeViewIds {

    public static int headline_view = R.id.headline_view;
    public static int content_view = R.id.content_view;
    public static int action_button = R.id.action_button;
    public static int icon_view = R.id.icon_view;
    public static int advertiser_view = R.id.advertiser_view;
    public static int ad_media = R.id.ad_media;
    public static int action_close = R.id.action_close;
    public static int action_cancel = R.id.action_cancel;
}
