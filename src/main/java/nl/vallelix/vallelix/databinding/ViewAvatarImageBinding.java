/*
 * Wraps a view that is itself an ImageView; bind only casts it, and both fields hold the same
 * object. RowItemOfBasicListBinding calls bind on its avatarImage child.
 */
package nl.vallelix.vallelix.databinding;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

/**
 * Holds the views of view_avatar_image, whose root is the avatar image itself.
 */
public final class ViewAvatarImageBinding implements ViewBinding {
  @NonNull
  private final ImageView rootView;

  @NonNull
  public final ImageView avatarImage;

  private ViewAvatarImageBinding(@NonNull ImageView rootView, @NonNull ImageView avatarImage) {
    this.rootView = rootView;
    this.avatarImage = avatarImage;
  }

  @Override
  @NonNull
  public ImageView getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewAvatarImageBinding bind(@NonNull View rootView) {
    // The only failure here is a ClassCastException when the view is not an ImageView.
    ImageView avatarImage = (ImageView) rootView;
    return new ViewAvatarImageBinding(avatarImage, avatarImage);
  }
}
