/*
 * Application-aware view model that is also a DefaultLifecycleObserver, so base fragments can add
 * it to their lifecycles.
 */
package app.core2

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.DefaultLifecycleObserver

abstract class BaseViewModel(application: Application) : AndroidViewModel(application), DefaultLifecycleObserver {

}
