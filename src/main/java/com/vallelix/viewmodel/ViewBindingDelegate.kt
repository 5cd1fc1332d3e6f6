/*
 * Keeps at most one binding per delegate, inflated from the fragment's layoutInflater on the first
 * read. On creation it starts watching the fragment's view lifecycle owners. For each owner that
 * appears, it clears the binding when that view is destroyed, so the first read after a new view
 * is made inflates a fresh binding.
 */
package com.vallelix.viewmodel

import android.view.LayoutInflater
import androidx.fragment.app.Fragment
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.viewbinding.ViewBinding
import kotlin.properties.ReadOnlyProperty
import kotlin.reflect.KProperty

/**
 * Inflates a fragment's binding on first read and drops it when the fragment's view is destroyed.
 */
class ViewBindingDelegate<T : ViewBinding>(
    private val inflate: (LayoutInflater) -> T
) : ReadOnlyProperty<Fragment, T> {

    private var binding: T? = null

    override fun getValue(thisRef: Fragment, property: KProperty<*>): T =
        binding ?: inflate(thisRef.layoutInflater).also { created ->
            binding = created
            thisRef.viewLifecycleOwnerLiveData.observe(thisRef) { owner ->
                owner?.lifecycle?.addObserver(object : DefaultLifecycleObserver {
                    override fun onDestroy(owner: LifecycleOwner) {
                        binding = null
                    }
                })
            }
        }
}
