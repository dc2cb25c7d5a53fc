/*
 * Binds the quick_actions_nearby_item layout, giving direct references to a camera image, a
 * divider view, address and contact-name text, and a type image. The root ConstraintLayout is also
 * exposed as nearbyContainer. Inflation through either overload ends in bind, which resolves the
 * five child IDs in order and throws a NullPointerException naming the first one it cannot find.
 */
package com.dranetix.dranetix2.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.dranetix.dranetix2.R;

public final class QuickActionsNearbyItemBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView imgNearbyCamera;

  /**
   * Same instance as rootView; bind casts the root instead of searching for a child.
   */
  @NonNull
  public final ConstraintLayout nearbyContainer;

  /**
   * Typed as plain View, so any widget carrying the nearbyDivider ID satisfies the lookup.
   */
  @NonNull
  public final View nearbyDivider;

  @NonNull
  public final TextView txtNearbyAddress;

  @NonNull
  public final TextView txtNearbyContactName;

  @NonNull
  public final ImageView typeImage;

  private QuickActionsNearbyItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView imgNearbyCamera, @NonNull ConstraintLayout nearbyContainer,
      @NonNull View nearbyDivider, @NonNull TextView txtNearbyAddress,
      @NonNull TextView txtNearbyContactName, @NonNull ImageView typeImage) {
    this.rootView = rootView;
    this.imgNearbyCamera = imgNearbyCamera;
    this.nearbyContainer = nearbyContainer;
    this.nearbyDivider = nearbyDivider;
    this.txtNearbyAddress = txtNearbyAddress;
    this.txtNearbyContactName = txtNearbyContactName;
    this.typeImage = typeImage;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static QuickActionsNearbyItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static QuickActionsNearbyItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching so parent only supplies LayoutParams; the addView below attaches,
    // and parent must be non-null whenever attachToParent is true.
    View root = inflater.inflate(R.layout.quick_actions_nearby_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static QuickActionsNearbyItemBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.imgNearbyCamera;
      ImageView imgNearbyCamera = rootView.findViewById(id);
      if (imgNearbyCamera == null) {
        break missingId;
      }

      // Sits between lookups but does not change id, so a later break still reports the child
      // being searched for. If the root is not a ConstraintLayout, this cast throws
      // ClassCastException before nearbyDivider is looked up.
      ConstraintLayout nearbyContainer = (ConstraintLayout) rootView;

      id = R.id.nearbyDivider;
      View nearbyDivider = rootView.findViewById(id);
      if (nearbyDivider == null) {
        break missingId;
      }

      id = R.id.txtNearbyAddress;
      TextView txtNearbyAddress = rootView.findViewById(id);
      if (txtNearbyAddress == null) {
        break missingId;
      }

      id = R.id.txtNearbyContactName;
      TextView txtNearbyContactName = rootView.findViewById(id);
      if (txtNearbyContactName == null) {
        break missingId;
      }

      id = R.id.typeImage;
      ImageView typeImage = rootView.findViewById(id);
      if (typeImage == null) {
        break missingId;
      }

      return new QuickActionsNearbyItemBinding((ConstraintLayout) rootView, imgNearbyCamera,
          nearbyContainer, nearbyDivider, txtNearbyAddress, txtNearbyContactName, typeImage);
    }
    // Example: with imgNearbyCamera and nearbyDivider present but txtNearbyAddress missing, id was
    // last set to R.id.txtNearbyAddress, so the message ends with that ID's name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
