/*
 * Holds style resource ids as public, mutable static ints: eight numeric literals and five banner
 * text styles read from R.style.
 */
package app.ads;

import com.zenrivo.watermark.R;

public abstract class StyleIds {

    public static int ID_7F110005 = 2131820549;
    public static int ID_7F110006 = 2131820550;
    public static int ID_7F110007 = 2131820551;
    public static int ID_7F110009 = 2131820553;
    public static int ID_7F11000A = 2131820554;
    public static int ID_7F11000B = 2131820555;
    public static int ID_7F11000C = 2131820556;
    public static int ID_7F11000D = 2131820557;

    /**
     * The ordinal fields map one to one, in order, onto BannerText_First through BannerText_Fifth.
     */
    public static int firstBannerStyle = R.style.BannerText_First;
    public static int secondBannerStyle = R.style.BannerText_Second;
    public static int thirdBannerStyle = R.style.BannerText_Third;
    public static int fourthBannerStyle = R.style.BannerText_Fourth;
    public static int fifthBannerStyle = R.style.BannerText_Fifth;
}
