/*
 * A bottom sheet that offers actions for a conversation and reports the chosen one to a listener.
 * It is built through newInstance, which stores a one-on-one flag in the fragment arguments. When
 * the view is created, that flag decides which options are visible. Any click is mapped to an
 * Action, forwarded to the listener, and the sheet then dismisses itself. The sheet is expanded in
 * onStart once its view exists.
 */
package com.vallelix.feature.options;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.vallelix.util.UiUtils;

import nl.vallelix.alliancehealthcare.R;

public class ConversationOptionsFragment extends BottomSheetDialogFragment implements View.OnClickListener {

    public static final String TAG = ConversationOptionsFragment.class.getSimpleName();

    /**
     * Argument key under which newInstance stores the one-on-one flag and onViewCreated reads it
     * back.
     */
    private static final String ARG_IS_ONE_ON_ONE = "ARG_IS_ONE_ON_ONE";

    /**
     * Must be set through setListener before the user can click, because onClick calls it without
     * a null check.
     */
    private ConversationOptionListener listener;

    public interface ConversationOptionListener {

        enum Action {
            LEAVE, SETTINGS, VIEW_PROFILE
        }

        void onConversationActionSelected(Action action);
    }

    public ConversationOptionsFragment() {
    }

    /**
     * The flag travels in the argument bundle instead of a field so that it is still there when
     * the framework recreates the fragment through the empty constructor.
     */
    public static ConversationOptionsFragment newInstance(boolean isOneOnOneChat) {
        final ConversationOptionsFragment fragment = new ConversationOptionsFragment();
        final Bundle bundle = new Bundle();
        bundle.putBoolean(ARG_IS_ONE_ON_ONE, isOneOnOneChat);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_options_conversation, container);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // getArguments() is dereferenced directly, so the fragment has to be created through
        // newInstance.
        final boolean isOneOnOneChat = getArguments().getBoolean(ARG_IS_ONE_ON_ONE);

        final View leaveOption = view.findViewById(R.id.conversationOptionLeave);
        final View settingsOption = view.findViewById(R.id.conversationOptionSettings);
        final View userProfileOption = view.findViewById(R.id.conversationOptionUserProfile);

        leaveOption.setOnClickListener(this);
        settingsOption.setOnClickListener(this);
        userProfileOption.setOnClickListener(this);

        // One-on-one chats show the profile option and hide settings, while group chats do the
        // reverse. The leave option is visible in both cases.
        settingsOption.setVisibility(isOneOnOneChat ? View.GONE : View.VISIBLE);
        userProfileOption.setVisibility(isOneOnOneChat ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Expansion happens here and not in onViewCreated, because by onStart the view is attached
        // to the sheet container.
        UiUtils.expandBottomSheetFragment(getView());
    }

    public void setListener(final ConversationOptionListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View view) {
        final ConversationOptionListener.Action action =
                getRespectiveAction(view.getId());

        // An unrecognised view id maps to null and notifies no one, but the sheet is still
        // dismissed below.
        if (action != null) {
            listener.onConversationActionSelected(action);
        }

        this.dismiss();
    }

    /**
     * For example, a click on conversationOptionSettings yields SETTINGS. Any id other than the
     * three option views yields null.
     */
    private ConversationOptionListener.Action getRespectiveAction(int viewId) {
        return viewId == R.id.conversationOptionLeave? ConversationOptionListener.Action.LEAVE :
                viewId == R.id.conversationOptionSettings? ConversationOptionListener.Action.SETTINGS :
                        viewId == R.id.conversationOptionUserProfile? ConversationOptionListener.Action.VIEW_PROFILE : null;
    }
}
