/*
 * Holds typed references into the fragment_gallery layout: back and delete buttons, a nested
 * ConstraintLayout cutout area and a ViewPager for photos, all under a ConstraintLayout root. The
 * inflate overloads create the view tree and hand it to bind, which checks each child in a fixed
 * order and stops at the first one that is absent. Every field here is a real child lookup; none
 * aliases the root.
 */
package com.dranetix.dranetix2.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewpager.widget.ViewPager;

import com.dranetix.dranetix2.R;

public final class FragmentGalleryBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageButton backButton;

  /**
   * Found by ID below the root, so this is a separate ConstraintLayout from rootView even though
   * both have the same type.
   */
  @NonNull
  public final ConstraintLayout cutoutSafeArea;

  @NonNull
  public final ImageButton deleteButton;

  @NonNull
  public final ViewPager photoViewPager;

  private FragmentGalleryBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageButton backButton, @NonNull ConstraintLayout cutoutSafeArea,
      @NonNull ImageButton deleteButton, @NonNull ViewPager photoViewPager) {
    this.rootView = rootView;
    this.backButton = backButton;
    this.cutoutSafeArea = cutoutSafeArea;
    this.deleteButton = deleteButton;
    this.photoViewPager = photoViewPager;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentGalleryBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentGalleryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching so parent only supplies LayoutParams; the addView below attaches
    // the root and needs a non-null parent whenever attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_gallery, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentGalleryBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run back_button, cutout_safe_area, delete_button, photo_view_pager. If both
    // delete_button and photo_view_pager are missing, only delete_button is reported, because the
    // block exits on the first null.
    missingId: {
      id = R.id.back_button;
      ImageButton backButton = rootView.findViewById(id);
      if (backButton == null) {
        break missingId;
      }

      id = R.id.cutout_safe_area;
      ConstraintLayout cutoutSafeArea = rootView.findViewById(id);
      if (cutoutSafeArea == null) {
        break missingId;
      }

      id = R.id.delete_button;
      ImageButton deleteButton = rootView.findViewById(id);
      if (deleteButton == null) {
        break missingId;
      }

      id = R.id.photo_view_pager;
      ViewPager photoViewPager = rootView.findViewById(id);
      if (photoViewPager == null) {
        break missingId;
      }

      // The root's type is not checked until this cast, so a root of another type passes all four
      // lookups and then throws ClassCastException.
      return new FragmentGalleryBinding((ConstraintLayout) rootView, backButton, cutoutSafeArea,
          deleteButton, photoViewPager);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
