package page

/**
 * Names a screen (activity or fragment) whose showing the analytics tracker reports.
 */
@Target(AnnotationTarget.CLASS)
@Retention(AnnotationRetention.RUNTIME)
annotation class Page(val name: String)
