/*
 * Gives typed access to the media_upload_item layout: caption and title text fields, delete and
 * photo images, and a TextInputLayout, all under a ConstraintLayout root. The inflate overloads
 * build the tree and route it through bind. bind must find all five views or it throws before any
 * binding object exists, and since the constructor is private, a caller never receives a binding
 * with a null field.
 */
package com.dranetix.dranetix2.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.dranetix.dranetix2.R;

public final class MediaUploadItemBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextInputEditText edtCaption;

  @NonNull
  public final TextInputEditText edtTitle;

  @NonNull
  public final AppCompatImageView imgDelete;

  @NonNull
  public final AppCompatImageView imgPhoto;

  /**
   * Looked up by its own ID; bind does not check whether edtCaption or edtTitle sits inside it.
   */
  @NonNull
  public final TextInputLayout textInputLayout;

  private MediaUploadItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextInputEditText edtCaption, @NonNull TextInputEditText edtTitle,
      @NonNull AppCompatImageView imgDelete, @NonNull AppCompatImageView imgPhoto,
      @NonNull TextInputLayout textInputLayout) {
    this.rootView = rootView;
    this.edtCaption = edtCaption;
    this.edtTitle = edtTitle;
    this.imgDelete = imgDelete;
    this.imgPhoto = imgPhoto;
    this.textInputLayout = textInputLayout;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MediaUploadItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MediaUploadItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching so parent only contributes LayoutParams; addView below attaches,
    // and parent must be non-null whenever attachToParent is true.
    View root = inflater.inflate(R.layout.media_upload_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MediaUploadItemBinding bind(@NonNull View rootView) {
    int id;
    // The checks run edtCaption, edtTitle, imgDelete, imgPhoto, textInputLayout. For a layout
    // missing imgPhoto, the block breaks with id equal to R.id.imgPhoto, and textInputLayout is
    // never looked up.
    missingId: {
      id = R.id.edtCaption;
      TextInputEditText edtCaption = rootView.findViewById(id);
      if (edtCaption == null) {
        break missingId;
      }

      id = R.id.edtTitle;
      TextInputEditText edtTitle = rootView.findViewById(id);
      if (edtTitle == null) {
        break missingId;
      }

      id = R.id.imgDelete;
      AppCompatImageView imgDelete = rootView.findViewById(id);
      if (imgDelete == null) {
        break missingId;
      }

      id = R.id.imgPhoto;
      AppCompatImageView imgPhoto = rootView.findViewById(id);
      if (imgPhoto == null) {
        break missingId;
      }

      id = R.id.textInputLayout;
      TextInputLayout textInputLayout = rootView.findViewById(id);
      if (textInputLayout == null) {
        break missingId;
      }

      return new MediaUploadItemBinding((ConstraintLayout) rootView, edtCaption, edtTitle, imgDelete,
          imgPhoto, textInputLayout);
    }
    // getResourceName turns the integer id into its package:type/entry name, so the message
    // carries a readable ID instead of a number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
