/*
 * A stateless singleton that supplies the five banner entries, each pairing a style id from
 * StyleIds with a text resource from StringRes.
 */
package billing2;

import java.util.List;

import kotlin.collections.CollectionsKt;

import banner.BannerItem;

import app.ads.StringRes;
import app.ads.StyleIds;

public final class BannerDecoration {
    public static final BannerDecoration INSTANCE = new BannerDecoration();
    private BannerDecoration() {}

    public final List<BannerItem> getProductList() {
        // A new list is built on every call, and its order is first through fifth exactly as
        // written here.
        return CollectionsKt.listOf(new BannerItem[]{
                new BannerItem(StyleIds.firstBannerStyle, StringRes.firstBannerText),
                new BannerItem(StyleIds.secondBannerStyle, StringRes.secondBannerText),
                new BannerItem(StyleIds.thirdBannerStyle, StringRes.thirdBannerText),
                new BannerItem(StyleIds.fourthBannerStyle, StringRes.fourthBannerText),
                new BannerItem(StyleIds.fifthBannerStyle, StringRes.fifthBannerText)
        });
    }
}
