package model

import androidx.lifecycle.ViewModel

/** The splash screen's view model; it holds no state. */
class SplashViewModel : ViewModel()
