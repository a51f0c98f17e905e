/*
 * Checks AppViewModelFactory and the app's screen injector, both for injecting activities and for
 * creating ViewModels. Injection throws IllegalArgumentException for an activity that no factory
 * is bound to. It throws AndroidInjectionException when the factory bound to a class is typed for
 * another activity. As a model factory, create builds a bound class and throws
 * IllegalArgumentException for an unbound one, with one map or with the two-map form.
 */
package app.viewmodel

import errors.AndroidInjectionException
import injector.Injector
import kr.velvitia.speakingmax.ad.main.MainActivity
import kr.velvitia.speakingmax.ad.popup.CustomDialogActivity
import kr.velvitia.speakingmax.ad.splash.SplashActivity
import model.SplashViewModel
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import providers.CreatorProvider
import androidx.lifecycle.ViewModel
import util.Injector as ScreenInjector

@RunWith(RobolectricTestRunner::class)
class AppViewModelFactoryTest {
    @Test
    fun injectionFailsLoudlyForAnUnboundScreenOrAFactoryOfTheWrongType() {
        // The app's own injector knows the splash and main screens only.
        val unbound = Robolectric.buildActivity(CustomDialogActivity::class.java).get()
        val e = assertThrows(IllegalArgumentException::class.java) { ScreenInjector.inject(unbound) }
        assertTrue(e.message!!, e.message!!.contains("No injector factory bound for Class<${CustomDialogActivity::class.java.name}>"))

        val splash = Robolectric.buildActivity(SplashActivity::class.java).get()
        // SplashActivity is bound to a creator whose factory is typed for MainActivity, so
        // injecting a splash screen must fail.
        val wrong = AppViewModelFactory(
            mapOf<Class<*>, CreatorProvider>(SplashActivity::class.java to CreatorProvider {
                InjectorFactory<MainActivity> { Injector { it.deeplink = "x" } }
            }), emptyMap()
        )
        assertThrows(AndroidInjectionException::class.java) { wrong.inject(splash) }

        // A local ViewModel class that no map binds.
        class Other : ViewModel()
        // The single-map form, keyed by Any.
        val models = AppViewModelFactory(mapOf<Any, CreatorProvider>(SplashViewModel::class.java to CreatorProvider { SplashViewModel() }))
        assertThrows(IllegalArgumentException::class.java) { models.create(Other::class.java) }
    }

    @Test
    fun modelsBoundThroughTheTwoMapFormAreCreated() {
        class Other : ViewModel()
        // The second map is empty, so the first alone supplies models.
        val models = AppViewModelFactory(mapOf<Class<*>, CreatorProvider>(SplashViewModel::class.java to CreatorProvider { SplashViewModel() }), emptyMap())
        assertTrue(models.create(SplashViewModel::class.java) is SplashViewModel)
        assertThrows(IllegalArgumentException::class.java) { models.create(Other::class.java) }
    }
}
