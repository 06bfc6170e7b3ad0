package resources;

import com.zenrivo.watermark.R;

public abstract class NativeLayouts {

    public static int native_default = R.layout.native_default;
    public static int native_style2 = R.layout.native_style2;
    public static int native_style3 = R.layout.native_style3;
    public static int native_interstitial = R.layout.native_interstitial;
}
