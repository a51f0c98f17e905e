/*
 * Supplies view models and member injectors from a single creator map whose keys are Class objects
 * or class-name strings. Both create overloads resolve a creator and call get on it, and inject
 * builds an injector through an InjectorFactory taken from the same map. The two-map constructor
 * folds class-keyed entries into the name-keyed map before storage.
 */
package app.viewmodel

import errors.AndroidInjectionException

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewmodel.CreationExtras

import maps.MapFactory

import providers.CreatorProvider

import injector.Injector

import java.util.ArrayList
import java.util.Collections

class AppViewModelFactory(creators: Map<Any, CreatorProvider>) : ViewModelProvider.Factory, Injector<Any> {
	private val creators: Map<Any, CreatorProvider>

	constructor(
		rawMap: Map<Class<*>, CreatorProvider>,
		subclassMap: Map<Any, CreatorProvider>
	) : this(mergeCreators(rawMap, subclassMap))

	@Suppress("UNCHECKED_CAST")
	override fun <T : ViewModel> create(modelClass: Class<T>): T {
		// An exact class match (or its class name, as the two-map constructor keys it) wins;
		// otherwise the first registered class key that is a subclass of the requested class is
		// used, so with several matches the choice follows map iteration order.
		val creator = creators[modelClass] ?: creators[modelClass.name] ?: creators.entries
			.firstOrNull { (it.key as? Class<*>)?.let(modelClass::isAssignableFrom) == true }
			?.value ?: throw IllegalArgumentException("Unknown model class $modelClass")
		// Any exception the provider throws is rethrown wrapped in a RuntimeException.
		return try {
			creator.get() as T
		} catch (e: Exception) {
			throw RuntimeException(e)
		}
	}

	override fun <T : ViewModel> create(modelClass: Class<T>, extras: CreationExtras): T {
		// The extras are ignored, so both overloads resolve creators the same way.
		return create(modelClass)
	}

	override fun inject(instance: Any) {
		val inputClass = instance.javaClass.name
		// Only an exact runtime class name matches here; supertypes are never used to build the
		// injector.
		var creator = this.creators[inputClass]
		if (creator == null) {
			val boundSupertypes: MutableList<String?> = ArrayList()
			var sub: Class<*>? = instance.javaClass
			// Walks the superclass chain up to Object and collects the canonical names that have a
			// binding, only so the error message can name them.
			while (sub != null) {
				if (this.creators.containsKey(sub.canonicalName)) {
					boundSupertypes.add(sub.canonicalName)
				}
				sub = sub.superclass
			}
			val message = if (boundSupertypes.isEmpty()) "No injector factory bound for Class<${instance.javaClass.canonicalName}>"
			else String.format("No injector factory bound for Class<%1\$s>. Injector factories were bound for supertypes of %1\$s: %2\$s. Did you mean to bind an injector factory for the subtype?", instance.javaClass.canonicalName, boundSupertypes)
			throw IllegalArgumentException(message)
		}

		@Suppress("UNCHECKED_CAST")
		val factory = creator.get() as InjectorFactory<Any>

		try {
			// A ClassCastException from creating or running the injector is turned into an
			// AndroidInjectionException naming the factory and the instance's class.
			factory.create(instance).inject(instance)
		} catch (e: ClassCastException) {
			val message = factory.javaClass.canonicalName + " does not implement AndroidInjector.Factory<" + instance.javaClass.canonicalName + ">"
			throw AndroidInjectionException(message, e)
		}
	}

	companion object {
		// Adds the class-keyed entries under their class names to the name-keyed map
		private fun mergeCreators(rawMap: Map<Class<*>, CreatorProvider>, subclassMap: Map<Any, CreatorProvider>): Map<Any, CreatorProvider> {
			// With no class-keyed entries, the name-keyed map is returned as it is, without the
			// unmodifiable wrapper.
			if (rawMap.isEmpty()) return subclassMap

			val clone: MutableMap<Any, CreatorProvider> = MapFactory.newMapWithExpectedSize(subclassMap.size + rawMap.size)

			clone.putAll(subclassMap)

			// These entries are written after putAll, so a Class entry replaces a name-keyed entry
			// with the same class name. For example, Foo::class becomes the key "com.x.Foo".
			for ((key, value) in rawMap) clone[key.name] = value

			return Collections.unmodifiableMap(clone)
		}
	}

	init {
		this.creators = creators
	}
}
