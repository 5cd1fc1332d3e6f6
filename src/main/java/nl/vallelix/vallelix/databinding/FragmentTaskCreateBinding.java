/*
 * Holds typed references to every view of the fragment_task_create layout that callers need: text
 * inputs and their layouts, task-type radio buttons, due-date buttons and labels, attachment
 * lists, ConstraintLayout barriers and a group, a progress bar and an avatar. Both inflate
 * overloads lead into bind. bind finds each view by ID under the root, wraps two divider views in
 * their own bindings, and builds the instance through the private constructor only after every
 * lookup has succeeded. If any view is absent, bind throws a NullPointerException naming the first
 * ID that was not found.
 */
package nl.vallelix.vallelix.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.Group;
import androidx.core.widget.ContentLoadingProgressBar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.vallelix.ui.view.imageView.AvatarImageView;

import nl.vallelix.alliancehealthcare.R;

public final class FragmentTaskCreateBinding implements ViewBinding {
  /**
   * Declared as FrameLayout, but bind casts the root to this type only when it builds the result,
   * after all lookups have succeeded.
   */
  @NonNull
  private final FrameLayout rootView;

  /**
   * Barriers, the Group and the plain View fields such as the click areas are found the same way
   * as widgets, since findViewById matches any View subclass by ID.
   */
  @NonNull
  public final Barrier assignToBarrier;

  @NonNull
  public final View assigneeClickArea;

  @NonNull
  public final ImageButton attachImageButton;

  @NonNull
  public final ScrollView attachmentContainer;

  @NonNull
  public final View attachmentDivider;

  @NonNull
  public final Barrier barrierAttachments;

  @NonNull
  public final Barrier barrierDueDate;

  @NonNull
  public final ImageButton btnClearDueDate;

  @NonNull
  public final MaterialButton btnSelectedDate;

  @NonNull
  public final MaterialButton btnSelectedTime;

  /**
   * Unlike dividerDueDate, which stays a bare View, this field and dividerTaskType hold the result
   * of DividerBlack10Binding.bind applied to the view found under that ID.
   */
  @NonNull
  public final DividerBlack10Binding dividerAssignTo;

  @NonNull
  public final View dividerDueDate;

  @NonNull
  public final DividerBlack10Binding dividerTaskType;

  @NonNull
  public final View dueDateClickArea;

  @NonNull
  public final RecyclerView filesRecyclerView;

  @NonNull
  public final RadioButton groupTaskRadioButton;

  @NonNull
  public final TextView groupTaskSubtitleTextView;

  @NonNull
  public final RecyclerView imagesRecyclerView;

  @NonNull
  public final AvatarImageView imgAvatar;

  @NonNull
  public final TextInputEditText inputDescription;

  @NonNull
  public final TextInputLayout inputLayoutDescription;

  @NonNull
  public final TextInputLayout inputLayoutTag;

  @NonNull
  public final TextInputLayout inputLayoutTaskName;

  @NonNull
  public final TextInputEditText inputTag;

  @NonNull
  public final TextInputEditText inputTaskName;

  @NonNull
  public final TextView maxAttachmentTextView;

  @NonNull
  public final RadioButton personalTaskRadioButton;

  @NonNull
  public final TextView personalTaskSubtitleTextView;

  @NonNull
  public final ContentLoadingProgressBar progressBar;

  /**
   * A ConstraintLayout Group, so setting its visibility applies to all the views it references,
   * which lets several task-type views be shown or hidden together.
   */
  @NonNull
  public final Group taskTypeGroup;

  @NonNull
  public final RadioGroup taskTypeRadioGroup;

  @NonNull
  public final TextView txtAssignTo;

  @NonNull
  public final TextView txtDueDate;

  @NonNull
  public final TextView txtDueDateLabel;

  @NonNull
  public final TextView txtGroupIcon;

  @NonNull
  public final TextView txtRecipientName;

  @NonNull
  public final TextView txtTaskType;

  /**
   * Private, so instances come only from bind, which has null-checked every argument first. The
   * fields are public and final, so callers read the views directly but cannot replace them.
   */
  private FragmentTaskCreateBinding(@NonNull FrameLayout rootView,
      @NonNull Barrier assignToBarrier, @NonNull View assigneeClickArea,
      @NonNull ImageButton attachImageButton, @NonNull ScrollView attachmentContainer,
      @NonNull View attachmentDivider, @NonNull Barrier barrierAttachments,
      @NonNull Barrier barrierDueDate, @NonNull ImageButton btnClearDueDate,
      @NonNull MaterialButton btnSelectedDate, @NonNull MaterialButton btnSelectedTime,
      @NonNull DividerBlack10Binding dividerAssignTo, @NonNull View dividerDueDate,
      @NonNull DividerBlack10Binding dividerTaskType, @NonNull View dueDateClickArea,
      @NonNull RecyclerView filesRecyclerView, @NonNull RadioButton groupTaskRadioButton,
      @NonNull TextView groupTaskSubtitleTextView, @NonNull RecyclerView imagesRecyclerView,
      @NonNull AvatarImageView imgAvatar, @NonNull TextInputEditText inputDescription,
      @NonNull TextInputLayout inputLayoutDescription, @NonNull TextInputLayout inputLayoutTag,
      @NonNull TextInputLayout inputLayoutTaskName, @NonNull TextInputEditText inputTag,
      @NonNull TextInputEditText inputTaskName, @NonNull TextView maxAttachmentTextView,
      @NonNull RadioButton personalTaskRadioButton,
      @NonNull TextView personalTaskSubtitleTextView, @NonNull ContentLoadingProgressBar progressBar,
      @NonNull Group taskTypeGroup, @NonNull RadioGroup taskTypeRadioGroup,
      @NonNull TextView txtAssignTo, @NonNull TextView txtDueDate,
      @NonNull TextView txtDueDateLabel, @NonNull TextView txtGroupIcon,
      @NonNull TextView txtRecipientName, @NonNull TextView txtTaskType) {
    this.rootView = rootView;
    this.assignToBarrier = assignToBarrier;
    this.assigneeClickArea = assigneeClickArea;
    this.attachImageButton = attachImageButton;
    this.attachmentContainer = attachmentContainer;
    this.attachmentDivider = attachmentDivider;
    this.barrierAttachments = barrierAttachments;
    this.barrierDueDate = barrierDueDate;
    this.btnClearDueDate = btnClearDueDate;
    this.btnSelectedDate = btnSelectedDate;
    this.btnSelectedTime = btnSelectedTime;
    this.dividerAssignTo = dividerAssignTo;
    this.dividerDueDate = dividerDueDate;
    this.dividerTaskType = dividerTaskType;
    this.dueDateClickArea = dueDateClickArea;
    this.filesRecyclerView = filesRecyclerView;
    this.groupTaskRadioButton = groupTaskRadioButton;
    this.groupTaskSubtitleTextView = groupTaskSubtitleTextView;
    this.imagesRecyclerView = imagesRecyclerView;
    this.imgAvatar = imgAvatar;
    this.inputDescription = inputDescription;
    this.inputLayoutDescription = inputLayoutDescription;
    this.inputLayoutTag = inputLayoutTag;
    this.inputLayoutTaskName = inputLayoutTaskName;
    this.inputTag = inputTag;
    this.inputTaskName = inputTaskName;
    this.maxAttachmentTextView = maxAttachmentTextView;
    this.personalTaskRadioButton = personalTaskRadioButton;
    this.personalTaskSubtitleTextView = personalTaskSubtitleTextView;
    this.progressBar = progressBar;
    this.taskTypeGroup = taskTypeGroup;
    this.taskTypeRadioGroup = taskTypeRadioGroup;
    this.txtAssignTo = txtAssignTo;
    this.txtDueDate = txtDueDate;
    this.txtDueDateLabel = txtDueDateLabel;
    this.txtGroupIcon = txtGroupIcon;
    this.txtRecipientName = txtRecipientName;
    this.txtTaskType = txtTaskType;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentTaskCreateBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent and no attachment, so the returned root has no container layout params
    // until the caller adds it somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentTaskCreateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so that the inflater uses parent only for layout params and returns
    // the inflated root; attaching is then done separately.
    View root = inflater.inflate(R.layout.fragment_task_create, parent, false);
    // When attachToParent is true, parent must be non-null, because addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentTaskCreateBinding bind(@NonNull View rootView) {
    // Declared outside the labelled block so its last value is still readable after a break, when
    // the error message is built.
    int id;
    missingId: {
      // Lookups run in alphabetical order of ID name, and the first null ends the search. For
      // example, if both imgAvatar and txtDueDate are missing, the exception names imgAvatar, and
      // txtDueDate is never looked up.
      id = R.id.assignToBarrier;
      // findViewById infers its return type from the variable, so a view of a different class
      // under this ID fails with ClassCastException at the assignment, not with the missing-ID
      // exception.
      Barrier assignToBarrier = rootView.findViewById(id);
      if (assignToBarrier == null) {
        break missingId;
      }

      id = R.id.assigneeClickArea;
      View assigneeClickArea = rootView.findViewById(id);
      if (assigneeClickArea == null) {
        break missingId;
      }

      id = R.id.attachImageButton;
      ImageButton attachImageButton = rootView.findViewById(id);
      if (attachImageButton == null) {
        break missingId;
      }

      id = R.id.attachmentContainer;
      ScrollView attachmentContainer = rootView.findViewById(id);
      if (attachmentContainer == null) {
        break missingId;
      }

      id = R.id.attachmentDivider;
      View attachmentDivider = rootView.findViewById(id);
      if (attachmentDivider == null) {
        break missingId;
      }

      id = R.id.barrierAttachments;
      Barrier barrierAttachments = rootView.findViewById(id);
      if (barrierAttachments == null) {
        break missingId;
      }

      id = R.id.barrierDueDate;
      Barrier barrierDueDate = rootView.findViewById(id);
      if (barrierDueDate == null) {
        break missingId;
      }

      id = R.id.btnClearDueDate;
      ImageButton btnClearDueDate = rootView.findViewById(id);
      if (btnClearDueDate == null) {
        break missingId;
      }

      id = R.id.btnSelectedDate;
      MaterialButton btnSelectedDate = rootView.findViewById(id);
      if (btnSelectedDate == null) {
        break missingId;
      }

      id = R.id.btnSelectedTime;
      MaterialButton btnSelectedTime = rootView.findViewById(id);
      if (btnSelectedTime == null) {
        break missingId;
      }

      id = R.id.dividerAssignTo;
      View dividerAssignTo = rootView.findViewById(id);
      if (dividerAssignTo == null) {
        break missingId;
      }
      // Built only after the null check above, so DividerBlack10Binding.bind never receives null.
      // A failure inside that call would surface before the remaining lookups run.
      DividerBlack10Binding binding_dividerAssignTo = DividerBlack10Binding.bind(dividerAssignTo);

      // Kept as a plain View, without a nested binding, unlike the two neighbouring dividers.
      id = R.id.dividerDueDate;
      View dividerDueDate = rootView.findViewById(id);
      if (dividerDueDate == null) {
        break missingId;
      }

      id = R.id.dividerTaskType;
      View dividerTaskType = rootView.findViewById(id);
      if (dividerTaskType == null) {
        break missingId;
      }
      DividerBlack10Binding binding_dividerTaskType = DividerBlack10Binding.bind(dividerTaskType);

      id = R.id.dueDateClickArea;
      View dueDateClickArea = rootView.findViewById(id);
      if (dueDateClickArea == null) {
        break missingId;
      }

      id = R.id.filesRecyclerView;
      RecyclerView filesRecyclerView = rootView.findViewById(id);
      if (filesRecyclerView == null) {
        break missingId;
      }

      id = R.id.groupTaskRadioButton;
      RadioButton groupTaskRadioButton = rootView.findViewById(id);
      if (groupTaskRadioButton == null) {
        break missingId;
      }

      id = R.id.groupTaskSubtitleTextView;
      TextView groupTaskSubtitleTextView = rootView.findViewById(id);
      if (groupTaskSubtitleTextView == null) {
        break missingId;
      }

      id = R.id.imagesRecyclerView;
      RecyclerView imagesRecyclerView = rootView.findViewById(id);
      if (imagesRecyclerView == null) {
        break missingId;
      }

      id = R.id.imgAvatar;
      AvatarImageView imgAvatar = rootView.findViewById(id);
      if (imgAvatar == null) {
        break missingId;
      }

      id = R.id.inputDescription;
      TextInputEditText inputDescription = rootView.findViewById(id);
      if (inputDescription == null) {
        break missingId;
      }

      id = R.id.inputLayoutDescription;
      TextInputLayout inputLayoutDescription = rootView.findViewById(id);
      if (inputLayoutDescription == null) {
        break missingId;
      }

      id = R.id.inputLayoutTag;
      TextInputLayout inputLayoutTag = rootView.findViewById(id);
      if (inputLayoutTag == null) {
        break missingId;
      }

      id = R.id.inputLayoutTaskName;
      TextInputLayout inputLayoutTaskName = rootView.findViewById(id);
      if (inputLayoutTaskName == null) {
        break missingId;
      }

      id = R.id.inputTag;
      TextInputEditText inputTag = rootView.findViewById(id);
      if (inputTag == null) {
        break missingId;
      }

      id = R.id.inputTaskName;
      TextInputEditText inputTaskName = rootView.findViewById(id);
      if (inputTaskName == null) {
        break missingId;
      }

      id = R.id.maxAttachmentTextView;
      TextView maxAttachmentTextView = rootView.findViewById(id);
      if (maxAttachmentTextView == null) {
        break missingId;
      }

      id = R.id.personalTaskRadioButton;
      RadioButton personalTaskRadioButton = rootView.findViewById(id);
      if (personalTaskRadioButton == null) {
        break missingId;
      }

      id = R.id.personalTaskSubtitleTextView;
      TextView personalTaskSubtitleTextView = rootView.findViewById(id);
      if (personalTaskSubtitleTextView == null) {
        break missingId;
      }

      // ContentLoadingProgressBar is typed here, so callers can use its delayed show and hide
      // methods without casting.
      id = R.id.progressBar;
      ContentLoadingProgressBar progressBar = rootView.findViewById(id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.taskTypeGroup;
      Group taskTypeGroup = rootView.findViewById(id);
      if (taskTypeGroup == null) {
        break missingId;
      }

      id = R.id.taskTypeRadioGroup;
      RadioGroup taskTypeRadioGroup = rootView.findViewById(id);
      if (taskTypeRadioGroup == null) {
        break missingId;
      }

      id = R.id.txtAssignTo;
      TextView txtAssignTo = rootView.findViewById(id);
      if (txtAssignTo == null) {
        break missingId;
      }

      id = R.id.txtDueDate;
      TextView txtDueDate = rootView.findViewById(id);
      if (txtDueDate == null) {
        break missingId;
      }

      id = R.id.txtDueDateLabel;
      TextView txtDueDateLabel = rootView.findViewById(id);
      if (txtDueDateLabel == null) {
        break missingId;
      }

      id = R.id.txtGroupIcon;
      TextView txtGroupIcon = rootView.findViewById(id);
      if (txtGroupIcon == null) {
        break missingId;
      }

      id = R.id.txtRecipientName;
      TextView txtRecipientName = rootView.findViewById(id);
      if (txtRecipientName == null) {
        break missingId;
      }

      // Last lookup: reaching the return below means every required ID resolved to a view.
      id = R.id.txtTaskType;
      TextView txtTaskType = rootView.findViewById(id);
      if (txtTaskType == null) {
        break missingId;
      }

      // The FrameLayout cast happens only here, so a root of another type passes all the ID checks
      // and then fails with ClassCastException instead of the missing-view message.
      return new FragmentTaskCreateBinding((FrameLayout) rootView, assignToBarrier,
          assigneeClickArea, attachImageButton, attachmentContainer, attachmentDivider,
          barrierAttachments, barrierDueDate, btnClearDueDate, btnSelectedDate, btnSelectedTime,
          binding_dividerAssignTo, dividerDueDate, binding_dividerTaskType, dueDateClickArea,
          filesRecyclerView, groupTaskRadioButton, groupTaskSubtitleTextView, imagesRecyclerView,
          imgAvatar, inputDescription, inputLayoutDescription, inputLayoutTag, inputLayoutTaskName,
          inputTag, inputTaskName, maxAttachmentTextView, personalTaskRadioButton,
          personalTaskSubtitleTextView, progressBar, taskTypeGroup, taskTypeRadioGroup,
          txtAssignTo, txtDueDate, txtDueDateLabel, txtGroupIcon, txtRecipientName, txtTaskType);
    }
    // id still holds the ID whose lookup returned null. getResourceName turns it into the
    // package:type/entry name, so the message reads like "Missing required view with ID: "
    // followed by that name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
