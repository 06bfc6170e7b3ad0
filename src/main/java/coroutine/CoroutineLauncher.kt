package coroutine

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlin.coroutines.CoroutineContext

/** Starts a coroutine on the given dispatcher, outside any screen's scope. */
object CoroutineLauncher {
    @JvmStatic
    fun launch(context: CoroutineContext, block: suspend CoroutineScope.() -> Unit): Job =
        CoroutineScope(context).launch(block = block)
}
