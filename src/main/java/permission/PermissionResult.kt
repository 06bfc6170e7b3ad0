package permission

/** The answer for one runtime permission. */
class PermissionResult(val name: String, val granted: Boolean, val shouldShowRationale: Boolean)
