package com.vallelix.util.dialog

import android.app.Dialog
import android.os.Bundle

import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager

import com.vallelix.extensions.empty

import nl.vallelix.alliancehealthcare.R

class AppDialogFragment(
    private val title: String,
    private val message: String,
    private val positiveText: String = String.empty(),
    private val negativeText: String = String.empty(),
    private val positiveButtonClickListener: () -> Unit,
    private val negativeButtonClickListener: (() -> Unit)? = null,
    private val style: Int = R.style.AppCompatAlertDialogStyle
) : DialogFragment() {

    /** For the fragment manager alone, which restores a shown dialog this way; onCreate closes it. */
    constructor() : this(String.empty(), String.empty(), positiveButtonClickListener = {})

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // No bundle holds the texts and callbacks, so a dialog restored after a configuration
        // change or a process restart closes instead of showing buttons that do nothing.
        if (savedInstanceState != null) dismissAllowingStateLoss()
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val builder = AlertDialog.Builder(requireContext(), style)
            .setTitle(title)
            .setMessage(message)

        // With the default empty text, no positive button is added and positiveButtonClickListener
        // can never fire.
        if (positiveText.isNotEmpty()) {
            builder.setPositiveButton(positiveText) { _, _ ->
                positiveButtonClickListener()
            }
        }

        // The negative button appears only when negativeText is set. Without a listener it just
        // dismisses the dialog.
        if (negativeText.isNotEmpty()) {
            builder.setNegativeButton(negativeText) { _, _ ->
                negativeButtonClickListener?.invoke()
            }
        }

        return builder.create()
    }

    fun show(fragmentManager: FragmentManager) {
        // Shows the dialog under the fixed TAG, so callers can find it later with
        // findFragmentByTag.
        show(fragmentManager, TAG)
    }

    companion object {
        const val TAG = "AppDialogFragment"
    }
}
