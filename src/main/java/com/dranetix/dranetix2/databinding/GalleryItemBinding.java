/*
 * Binds the gallery_item layout, one ImageView named ivGalleryPhoto inside a ConstraintLayout
 * root, either by inflating it or by binding an existing view.
 */
package com.dranetix.dranetix2.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.dranetix.dranetix2.R;

public final class GalleryItemBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView ivGalleryPhoto;

  private GalleryItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView ivGalleryPhoto) {
    this.rootView = rootView;
    this.ivGalleryPhoto = ivGalleryPhoto;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static GalleryItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static GalleryItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating without attaching lets parent supply LayoutParams only; the addView below attaches
    // the root and needs parent to be non-null whenever attachToParent is true.
    View root = inflater.inflate(R.layout.gallery_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static GalleryItemBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.ivGalleryPhoto;
      ImageView ivGalleryPhoto = rootView.findViewById(id);
      if (ivGalleryPhoto == null) {
        break missingId;
      }

      return new GalleryItemBinding((ConstraintLayout) rootView, ivGalleryPhoto);
    }
    // Reached only through the break, with id still equal to R.id.ivGalleryPhoto, so the exception
    // always names that view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
