/*
 * Shows each MediaUpload as a row with a thumbnail, editable title and caption, and a delete
 * button. It reports every change through a MediaUploadFieldsListener and never edits the list
 * itself. Binding fills the fields and loads the image with Glide. It then attaches the handlers:
 * losing focus reports the text, a thumbnail tap opens PdfTronPhotoViewerActivity, and delete asks
 * for confirmation first.
 */
package com.dranetix.dranetix2.view.mediaupload

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.dranetix.dranetix2.R
import com.dranetix.dranetix2.capabilities.room.entities.MediaUpload
import com.dranetix.dranetix2.view.imagepreview.PdfTronPhotoViewerActivity

class MediaUploadAdapter(
    val dataset: List<MediaUpload>,
    val listener: MediaUploadFieldsListener,
    private val context: Context
) : RecyclerView.Adapter<MediaUploadAdapter.ViewHolder>() {

    inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val imgPhoto: AppCompatImageView = view.findViewById(R.id.imgPhoto)
        val edtTitle: EditText = view.findViewById(R.id.edtTitle)
        val edtCaption: EditText = view.findViewById(R.id.edtCaption)
        val imgDelete: ImageView = view.findViewById(R.id.imgDelete)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.media_upload_item, parent, false)

        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {

        // The title is written into the field first so the check below compares against the
        // displayed text; a title equal to formatDate() ends up as an empty field.
        holder.edtTitle.setText(dataset[position].title)

        // A title equal to the formatted date is treated as a default and left empty
        if (dataset[position].formatDate() == holder.edtTitle.text.toString())
            holder.edtTitle.text.clear()
        else
            holder.edtTitle.setText(dataset[position].title)

        holder.edtCaption.setText(dataset[position].description)

        // Edits are reported only when the field loses focus, not on each keystroke.
        holder.edtTitle.onFocusChangeListener = View.OnFocusChangeListener { v, hasFocus ->
            if (!hasFocus) {
                listener.onClickUpdateTitle(dataset[position], (v as EditText).text.toString())
                v.clearFocus()
            }
        }

        holder.edtCaption.onFocusChangeListener = View.OnFocusChangeListener { v, hasFocus ->
            if (!hasFocus) {
                listener.onClickUpdateDescription(dataset[position], (v as EditText).text.toString())
                v.clearFocus()
            }
        }

        // Glide ties the load to the row view, and loading into the same ImageView on rebind
        // replaces a recycled row's earlier request.
        Glide.with(holder.itemView)
            .load(dataset[position].filePath)
            .centerCrop()
            .into(holder.imgPhoto)

        holder.imgPhoto.setOnClickListener {
            val intent = Intent(context, PdfTronPhotoViewerActivity::class.java)
            intent.putExtra("photo_path", dataset[position].filePath)
            context.startActivity(intent)
        }

        holder.imgDelete.setOnClickListener {
            // The dialog uses the clicked view's context, since an AlertDialog needs a context
            // that can show a window.
            val context = it.context
            // Confirming with OK only calls the listener with the item's jnid and file path;
            // removing the row is left to the listener.
            AlertDialog.Builder(context)
                .setTitle(R.string.media_upload_item_dialog_title)
                .setMessage(R.string.media_upload_item_dialog_desc)
                .setPositiveButton(android.R.string.ok) { _, _ ->
                    listener.onClickRemoveMedia(dataset[position].jnid, dataset[position].filePath)
                }
                .setNegativeButton(android.R.string.cancel, null)
                .show()
        }
    }

    override fun getItemCount(): Int {
        return dataset.size
    }
}
