package app.subscription

/** Loading of the product list. */
enum class FetchState { DEFAULT, LOADING, SUCCESS, FAIL }

/** The paywall's top-right action: restore a purchase, or manage the current one. */
enum class RestoreState { RESTORE, MANAGER }

/** What the subscribe button offers for the selected product against the current purchase. */
enum class SubscribeState { DEFAULT, HAVE_UPGRAD, UPGRADEPRO, SUBSCRIBED, RESUMESUB }
