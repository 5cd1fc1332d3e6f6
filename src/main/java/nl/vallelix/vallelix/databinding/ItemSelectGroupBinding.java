/*
 * Wraps item_select_group, a row with two images and three text views, and exposes them as typed
 * fields. inflate inflates detached, adds the root to the parent when asked, then passes it to
 * bind. bind looks the five children up in a fixed order and throws on the first one missing,
 * naming its id. Only when all five are present is the root cast to LinearLayout and the holder
 * built.
 */
package nl.vallelix.vallelix.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import nl.vallelix.alliancehealthcare.R;

/**
 * Holds the views of item_select_group. Every field is non-null once bind returns, because bind
 * throws rather than leave one unset.
 */
public final class ItemSelectGroupBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView imgAvatar;

  @NonNull
  public final ImageView imgNext;

  @NonNull
  public final TextView textAvatar;

  @NonNull
  public final TextView textMainText;

  @NonNull
  public final TextView textSubText;

  private ItemSelectGroupBinding(@NonNull LinearLayout rootView, @NonNull ImageView imgAvatar,
      @NonNull ImageView imgNext, @NonNull TextView textAvatar, @NonNull TextView textMainText,
      @NonNull TextView textSubText) {
    this.rootView = rootView;
    this.imgAvatar = imgAvatar;
    this.imgNext = imgNext;
    this.textAvatar = textAvatar;
    this.textMainText = textMainText;
    this.textSubText = textSubText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemSelectGroupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates detached and then adds the root itself. The parent must be non-null when
    // attachToParent is true.
    View root = inflater.inflate(R.layout.item_select_group, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemSelectGroupBinding bind(@NonNull View rootView) {
    // Leaves the block on the first missing view; id then names the view that was not found.
    int id;
    missingId: {
      // Lookups run in field order and the first failure wins. If both imgNext and textSubText are
      // absent, the exception names imgNext.
      id = R.id.imgAvatar;
      ImageView imgAvatar = rootView.findViewById(id);
      if (imgAvatar == null) {
        break missingId;
      }

      id = R.id.imgNext;
      ImageView imgNext = rootView.findViewById(id);
      if (imgNext == null) {
        break missingId;
      }

      id = R.id.textAvatar;
      TextView textAvatar = rootView.findViewById(id);
      if (textAvatar == null) {
        break missingId;
      }

      id = R.id.textMainText;
      TextView textMainText = rootView.findViewById(id);
      if (textMainText == null) {
        break missingId;
      }

      id = R.id.textSubText;
      TextView textSubText = rootView.findViewById(id);
      if (textSubText == null) {
        break missingId;
      }

      // The cast runs after all five lookups, so a root that is not a LinearLayout throws
      // ClassCastException, not the missing-view error.
      return new ItemSelectGroupBinding((LinearLayout) rootView, imgAvatar, imgNext, textAvatar,
          textMainText, textSubText);
    }
    // The resource name is resolved only on failure, so a found layout never pays for the lookup.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
