package banner

/** One page of the paywall's banner: a text appearance and a text. */
data class BannerItem(val style: Int, val text: Int)
