/*
 * Wraps row_item_of_basic_list: two text views plus an avatar child that gets its own nested
 * ViewAvatarImageBinding. inflate inflates detached, adds the root to the parent when asked, and
 * calls bind. bind finds the three children in order and throws naming the first one missing.
 * After all are found, it casts the root to LinearLayout and builds the avatar binding while
 * constructing the holder.
 */
package nl.vallelix.vallelix.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import nl.vallelix.alliancehealthcare.R;

/**
 * Holds the views of row_item_of_basic_list. Every field is non-null once bind returns, because
 * bind throws rather than leave one unset.
 */
public final class RowItemOfBasicListBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ViewAvatarImageBinding avatarImage;

  @NonNull
  public final TextView basicRowItemDescription;

  @NonNull
  public final TextView basicRowItemName;

  private RowItemOfBasicListBinding(@NonNull LinearLayout rootView,
      @NonNull ViewAvatarImageBinding avatarImage, @NonNull TextView basicRowItemDescription,
      @NonNull TextView basicRowItemName) {
    this.rootView = rootView;
    this.avatarImage = avatarImage;
    this.basicRowItemDescription = basicRowItemDescription;
    this.basicRowItemName = basicRowItemName;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RowItemOfBasicListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates detached and adds the root itself; the parent must be non-null when attachToParent
    // is true.
    View root = inflater.inflate(R.layout.row_item_of_basic_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RowItemOfBasicListBinding bind(@NonNull View rootView) {
    // Leaves the block on the first missing view; id then names the view that was not found.
    int id;
    missingId: {
      id = R.id.avatarImage;
      // Looked up as a plain View because ViewAvatarImageBinding.bind does the ImageView cast, and
      // that only happens after both text views are also found.
      View avatarImage = rootView.findViewById(id);
      if (avatarImage == null) {
        break missingId;
      }

      id = R.id.basicRowItemDescription;
      TextView basicRowItemDescription = rootView.findViewById(id);
      if (basicRowItemDescription == null) {
        break missingId;
      }

      id = R.id.basicRowItemName;
      TextView basicRowItemName = rootView.findViewById(id);
      if (basicRowItemName == null) {
        break missingId;
      }

      // The nested bind runs among the constructor arguments, after every null check. A
      // wrong-typed avatar or root therefore throws ClassCastException rather than the
      // missing-view NullPointerException.
      return new RowItemOfBasicListBinding((LinearLayout) rootView,
          ViewAvatarImageBinding.bind(avatarImage), basicRowItemDescription, basicRowItemName);
    }
    // The message names the failing child, such as package:id/basicRowItemName.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
