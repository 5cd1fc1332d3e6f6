/*
 * Wraps fragment_options_news_cover, giving typed access to its three option text views. inflate
 * inflates detached, adds the root to the parent when asked, then calls bind. bind resolves the
 * three ids in order. It leaves the labelled block on the first null lookup, so the thrown message
 * names that view. When all three are found, the root is cast to LinearLayout and the holder is
 * built.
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
 * Holds the views of fragment_options_news_cover.
 */
public final class FragmentOptionsNewsCoverBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView pickFromGalleryOption;

  @NonNull
  public final TextView removeCoverOption;

  @NonNull
  public final TextView takePhotoOption;

  private FragmentOptionsNewsCoverBinding(@NonNull LinearLayout rootView,
      @NonNull TextView pickFromGalleryOption, @NonNull TextView removeCoverOption,
      @NonNull TextView takePhotoOption) {
    this.rootView = rootView;
    this.pickFromGalleryOption = pickFromGalleryOption;
    this.removeCoverOption = removeCoverOption;
    this.takePhotoOption = takePhotoOption;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentOptionsNewsCoverBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates detached with no parent, so no parent layout params apply.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentOptionsNewsCoverBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates detached, then adds the root itself when asked. The parent must be non-null when
    // attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_options_news_cover, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentOptionsNewsCoverBinding bind(@NonNull View rootView) {
    // id is set before each lookup so that after a break it holds exactly the failing id. For
    // example, if removeCoverOption is absent, id equals R.id.removeCoverOption and
    // takePhotoOption is never searched.
    int id;
    missingId: {
      id = R.id.pickFromGalleryOption;
      TextView pickFromGalleryOption = rootView.findViewById(id);
      if (pickFromGalleryOption == null) {
        break missingId;
      }

      id = R.id.removeCoverOption;
      TextView removeCoverOption = rootView.findViewById(id);
      if (removeCoverOption == null) {
        break missingId;
      }

      id = R.id.takePhotoOption;
      TextView takePhotoOption = rootView.findViewById(id);
      if (takePhotoOption == null) {
        break missingId;
      }

      // The cast comes after the lookups, so a root of another type throws ClassCastException even
      // though all three children exist.
      return new FragmentOptionsNewsCoverBinding((LinearLayout) rootView, pickFromGalleryOption,
          removeCoverOption, takePhotoOption);
    }
    // The message carries the full resource name, such as package:id/takePhotoOption.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
