/*
 * Binds a list of Result records to rows of quick_actions_nearby_item, showing the address, the
 * name and an icon chosen by record type. Rows whose jnid is in selectionSet are highlighted.
 * Clicks go to the listener by position, with a flag that tells the camera icon from the rest of
 * the row.
 */
package com.dranetix.dranetix2.view.quickactions

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dranetix.dranetix2.R
import com.dranetix.dranetix2.model.http.response.Result

class QuickActionsNearbyAdapter(private val dataset: List<Result>,
                                private val selectionSet: HashSet<String>,
                                private val listener: QuickActionsNearbyListener):
    RecyclerView.Adapter<QuickActionsNearbyAdapter.ViewHolder>() {

    inner class ViewHolder(view: View): RecyclerView.ViewHolder(view) {
        val txtAddress: TextView = view.findViewById(R.id.txtNearbyAddress)
        val typeImage: ImageView = view.findViewById(R.id.typeImage)
        val txtContactName: TextView = view.findViewById(R.id.txtNearbyContactName)
        val imgCamera: ImageView = view.findViewById(R.id.imgNearbyCamera)
        val container: View = view.findViewById(R.id.nearbyContainer)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val adapterLayout =
            LayoutInflater.from(parent.context).inflate(R.layout.quick_actions_nearby_item, parent, false)
        return ViewHolder(adapterLayout)
    }

    /**
     * Listeners are set again on every bind because holders are reused, so each one captures the
     * current position; the camera icon passes true and the whole row passes false.
     */
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = dataset[position]
        holder.txtAddress.text = item.address()
        holder.typeImage.setImageResource(if (item.type == "job") R.drawable.ic_jobs else R.drawable.ic_baseline_person_24)
        holder.txtContactName.text= item.name()
        holder.imgCamera.setOnClickListener {
            listener.onClickNearbyItem(position, true)
        }
        holder.itemView.setOnClickListener {
            listener.onClickNearbyItem(position, false)
        }
        // The set is read at bind time, so a caller that changes it must rebind the row for the
        // highlight to follow.
        holder.container.background = if (selectionSet.contains(dataset[position].jnid)) {
            holder.itemView.context.getDrawable(R.color.lightBlue)
        } else {
            holder.itemView.context.getDrawable(android.R.color.white)
        }
    }

    override fun getItemCount(): Int {
        return dataset.size
    }
}
