package inject

/**
 * Marks the application as the holder of the app's injector (`BaseApplication.androidInjector`),
 * which `util.Injector` uses to inject the screens.
 */
interface HasInjector
