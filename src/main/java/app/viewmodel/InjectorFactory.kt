package app.viewmodel

import injector.Injector

/** Makes the injector for one instance; bound per class name in AppViewModelFactory. */
fun interface InjectorFactory<T> {
    /**
     * With a single abstract method, a lambda can serve as the factory.
     */
    fun create(instance: T): Injector<T>
}
