package app.core2

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.d_2

abstract class BaseViewModel(application: Application) : AndroidViewModel(application), d_2 {

}
