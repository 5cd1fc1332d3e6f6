/*
 * A bottom sheet offering three cover actions: take a photo, pick from the gallery, or remove the
 * cover. A tap is reported to the hosting Context when that Context implements Listener, and the
 * sheet then closes. The remove option is shown only when isDeleteEnabled was set through
 * newInstance. On start the sheet is forced to the fully expanded state.
 */
package com.vallelix.feature.options

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.coordinatorlayout.widget.CoordinatorLayout
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.vallelix.extensions.setVisible
import com.vallelix.util.argument
import com.vallelix.viewmodel.ViewBindingDelegate
import nl.vallelix.alliancehealthcare.R
import nl.vallelix.vallelix.databinding.FragmentOptionsNewsCoverBinding

class HeaderOptionsFragment : BottomSheetDialogFragment(), View.OnClickListener {

    private val binding by ViewBindingDelegate(FragmentOptionsNewsCoverBinding::inflate)
    private var listener: Listener? = null
    /**
     * Set in newInstance and read in onViewCreated to show or hide the remove option.
     */
    private var isDeleteEnabled: Boolean by argument()

    /**
     * The layout comes from the binding delegate, so the inflater and container are not used here.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding.takePhotoOption.setOnClickListener(this)
        binding.pickFromGalleryOption.setOnClickListener(this)
        binding.removeCoverOption.setOnClickListener(this)
        binding.removeCoverOption.setVisible(this.isDeleteEnabled)
    }

    override fun onStart() {
        super.onStart()
        expand()
    }

    /**
     * Expects the fragment view's parent to be the sheet container. If there is no view or no
     * parent, it returns early. The parent's layout params must be CoordinatorLayout.LayoutParams,
     * otherwise the cast throws.
     */
    private fun expand() {
        val bottomSheet = view?.parent as? View ?: return
        val behavior = (bottomSheet.layoutParams as CoordinatorLayout.LayoutParams).behavior
        if (behavior is BottomSheetBehavior<*>) {
            behavior.state = BottomSheetBehavior.STATE_EXPANDED
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)

        // If the host does not implement Listener, listener stays null, and taps only close the
        // sheet.
        if (context is Listener) {
            this.listener = context
        }
    }

    override fun onDetach() {
        super.onDetach()

        // Clearing it here means clicks after detach reach no host.
        this.listener = null
    }

    /**
     * A view id not mapped here gives null and sends no callback. dismiss runs in every case, even
     * with no listener.
     */
    override fun onClick(v: View) {
        val listener = this.listener
        if (listener != null) {
            val option = when (v.id) {
                R.id.takePhotoOption -> Listener.CoverOption.CAMERA
                R.id.pickFromGalleryOption -> Listener.CoverOption.GALLERY
                R.id.removeCoverOption -> Listener.CoverOption.DELETE
                else -> null
            }
            if (option != null) {
                listener.onNewsCoverOptionSelected(option)
            }
        }

        dismiss()
    }

    interface Listener {
        enum class CoverOption {
            CAMERA,
            GALLERY,
            DELETE
        }

        fun onNewsCoverOptionSelected(coverOption: CoverOption)
    }

    companion object {

        @JvmStatic
        fun newInstance(deleteEnabled: Boolean = true): HeaderOptionsFragment {
            return HeaderOptionsFragment().apply {
                isDeleteEnabled = deleteEnabled
            }
        }
    }
}
