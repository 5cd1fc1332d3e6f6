/*
 * A bottom sheet for choosing a notification privacy level. newInstance stores the current level
 * in the arguments, and onViewCreated checks the matching radio button. Only after that does it
 * register the change listener, so a later selection is forwarded to the PrivacyOptionsListener
 * and the sheet closes. The listener is taken from the parent fragment in onAttach when the parent
 * implements the interface, or it is set through setListener, and it is cleared in onDetach.
 * onStart expands the sheet through its BottomSheetBehavior.
 */
package com.vallelix.feature.options;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.vallelix.usecase.model.notification.NotificationSettings;

import nl.vallelix.alliancehealthcare.R;

public class PrivacyOptionsFragment extends BottomSheetDialogFragment  {

    public static final String TAG = "PrivacyOptionsFragment";
    /**
     * Argument key that holds the serializable PrivacyLevel passed to newInstance.
     */
    private static final String PRIVACY_LEVEL = "privacy_level";

    /**
     * The level read from the arguments. It is used only to preselect a radio button and is not
     * updated when the user picks another level.
     */
    private NotificationSettings.PrivacyLevel privacyLevel;
    private RadioGroup privacyLevelGroup;

    public interface PrivacyOptionsListener {
        void onPrivacyLevelSelected(NotificationSettings.PrivacyLevel level);
    }

    private PrivacyOptionsListener listener;

    /**
     * The level must be non-null, because onViewCreated switches on it and a switch on a null enum
     * throws a NullPointerException.
     */
    public static PrivacyOptionsFragment newInstance(NotificationSettings.PrivacyLevel level) {
        Bundle bundle = new Bundle();
        bundle.putSerializable(PRIVACY_LEVEL, level);

        PrivacyOptionsFragment fragment = new PrivacyOptionsFragment();
        fragment.setArguments(bundle);

        return fragment;
    }

    /**
     * Mandatory empty constructor for the fragment manager to instantiate the
     * fragment (e.g. upon screen orientation changes).
     */
    public PrivacyOptionsFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_options_privacy_level, container);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        privacyLevel = (NotificationSettings.PrivacyLevel) getArguments().getSerializable(PRIVACY_LEVEL);
        privacyLevelGroup = view.findViewById(R.id.privacy_level_group);
        // select the selected privacy level
        switch (privacyLevel) {
            // The mapping runs in reverse order of what is shown: high privacy shows nothing,
            // medium shows the author, and low shows everything. The listener below uses the same
            // mapping.
            case SHOW_NOTHING:
                privacyLevelGroup.check(R.id.privacy_level_high);
                break;
            case SHOW_AUTHOR:
                privacyLevelGroup.check(R.id.privacy_level_medium);
                break;
            case SHOW_ALL:
                privacyLevelGroup.check(R.id.privacy_level_low);
                break;
        }

        // Registered after the initial check() call, so preselecting the current level does not
        // report a selection or dismiss the sheet.
        privacyLevelGroup.setOnCheckedChangeListener((group, checkedId) -> {
            if (checkedId == R.id.privacy_level_high) {
                listener.onPrivacyLevelSelected(NotificationSettings.PrivacyLevel.SHOW_NOTHING);
            } else if (checkedId == R.id.privacy_level_medium) {
                listener.onPrivacyLevelSelected(NotificationSettings.PrivacyLevel.SHOW_AUTHOR);
            } else if (checkedId == R.id.privacy_level_low) {
                listener.onPrivacyLevelSelected(NotificationSettings.PrivacyLevel.SHOW_ALL);
            }
            // Dismisses after every change, including an id outside the three buttons, which
            // notifies no listener.
            dismiss();
        });
    }

    @Override
    public void onStart() {
        super.onStart();
        expand();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A parent fragment that implements PrivacyOptionsListener replaces any listener set
        // earlier through setListener. A parent that does not implement it leaves the existing
        // listener unchanged.
        Fragment parentFragment = getParentFragment();
        if (parentFragment instanceof PrivacyOptionsListener) {
            setListener((PrivacyOptionsListener) parentFragment);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Dropping the reference keeps the detached fragment from holding on to its parent. A
        // selection made after this point would find no listener.
        listener = null;
    }

    /**
     * Walks to the container that hosts the sheet, whose CoordinatorLayout params carry the
     * BottomSheetBehavior, and sets it to expanded. It does nothing if the view has no parent or
     * the behavior is some other type.
     */
    private void expand() {
        if (getView() != null && getView().getParent() != null) {
            View parentView = (View) getView().getParent();
            CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) parentView.getLayoutParams();
            CoordinatorLayout.Behavior behavior = params.getBehavior();
            if (behavior instanceof BottomSheetBehavior) {
                ((BottomSheetBehavior<View>) behavior).setState(BottomSheetBehavior.STATE_EXPANDED);
            }
        }
    }

    /**
     * Listener for selections. It is overwritten in onAttach when the parent fragment implements
     * the interface, and cleared in onDetach.
     */
    public void setListener(PrivacyOptionsListener listener) {
        this.listener = listener;
    }
}
