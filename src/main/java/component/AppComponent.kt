package component

import app.viewmodel.AppViewModelFactory
import app.viewmodel.InjectorFactory
import injector.Injector
import kr.velvitia.speakingmax.ad.BaseApplication
import kr.velvitia.speakingmax.ad.main.MainActivity
import kr.velvitia.speakingmax.ad.splash.SplashActivity
import model.SplashViewModel
import providers.CreatorProvider

/**
 * The application's injector (kind 6): inject gives BaseApplication the AppViewModelFactory that
 * injects the screens by class name. SplashActivity gets the view-model factory that makes
 * SplashViewModel; MainActivity has nothing to inject.
 */
class AppComponent(val kind: Int) {
    fun inject(application: BaseApplication) {
        // Each call of the provider makes a new SplashViewModel.
        val viewModels = AppViewModelFactory(mapOf<Any, CreatorProvider>(SplashViewModel::class.java to CreatorProvider { SplashViewModel() }))
        val screens = mapOf<Class<*>, CreatorProvider>(
            SplashActivity::class.java to CreatorProvider {
                // Every SplashActivity gets the same viewModels factory built above.
                InjectorFactory<SplashActivity> { Injector { it.viewModelFactory = viewModels } }
            },
            MainActivity::class.java to CreatorProvider {
                // An injector that does nothing, since MainActivity has no members to inject.
                InjectorFactory<MainActivity> { Injector { } }
            }
        )
        application.androidInjector = AppViewModelFactory(screens, emptyMap())
    }
}
