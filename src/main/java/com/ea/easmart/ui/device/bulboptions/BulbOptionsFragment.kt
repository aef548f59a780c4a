/*
 * Shows a fixed list of seven light modes in a RecyclerView. Tapping a row starts
 * BulbOptionsDetailActivity with the mode's title text, the device and the mode type as extras.
 * The binding exists from getFragmentView until onDestroyView. The adapter reaches back to the
 * fragment only through its onItemClick lambda.
 */
package com.ea.easmart.ui.device.bulboptions

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.ea.easmart.R
import com.ea.easmart.databinding.FragmentBulbOptionsBinding
import com.ea.easmart.enums.BulbOptionType
import com.ea.easmart.models.BulbOption
import com.ea.easmart.models.DeviceList
import com.ea.easmart.ui.base.BaseFragment

/**
 * Lists the light modes of a desk lamp. The host sets device before adding the fragment; each row
 * opens BulbOptionsDetailActivity for its mode.
 */
class BulbOptionsFragment : BaseFragment() {
    private var _binding: FragmentBulbOptionsBinding? = null
    /**
     * Throws if read outside the view's lifetime, that is, before getFragmentView or after
     * onDestroyView.
     */
    private val requireBinding: FragmentBulbOptionsBinding get() = _binding!!

    /**
     * Read only when a row is tapped, and it throws at that point if the host never set it.
     */
    lateinit var device: DeviceList

    // Only the entry modes; the colour and speed variants are opened from their detail screens.
    private val bulbOptions: List<BulbOption> = listOf(
        BulbOption(BulbOptionType.Brightness, R.mipmap.brightness, R.string.brightness),
        BulbOption(BulbOptionType.StaticColor, R.mipmap.static_color, R.string.staticColor),
        BulbOption(BulbOptionType.Sequential, R.mipmap.sequential, R.string.sequential),
        BulbOption(BulbOptionType.Flow, R.mipmap.flow, R.string.flow),
        BulbOption(BulbOptionType.Breath, R.mipmap.breath, R.string.breath),
        BulbOption(BulbOptionType.Fire, R.mipmap.fire, R.string.fire),
        BulbOption(BulbOptionType.Pulse, R.mipmap.pulse, R.string.pulse)
    )

    override fun getFragmentView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = FragmentBulbOptionsBinding.inflate(inflater, container, false)

        val bulbOptionAdapter = BulbOptionAdapter(bulbOptions)
        // The title is passed as resolved text rather than the resource id, together with the
        // serializable device and the enum type.
        bulbOptionAdapter.onItemClick = { bulbOption, _ ->
            val intent = Intent(requireContext(), BulbOptionsDetailActivity::class.java)
            intent.putExtra("title", getString(bulbOption.title))
            intent.putExtra("device", device)
            intent.putExtra("bulbOptionType", bulbOption.bulbOptionType)
            startActivity(intent)
        }

        requireBinding.recyclerView.apply {
            layoutManager = LinearLayoutManager(context)
            adapter = bulbOptionAdapter
        }

        return requireBinding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Released so the destroyed view hierarchy is not kept while the fragment itself lives on,
        // for example on the back stack.
        _binding = null
    }

    /**
     * Holds no state beyond the fixed list, so each adapter position is the index into data.
     */
    private class BulbOptionAdapter(private val data: List<BulbOption>):RecyclerView.Adapter<BulbOptionAdapter.MyViewHolder>(){

        var onItemClick: ((data: BulbOption, position:Int) -> Unit)? = null

        inner class MyViewHolder(view: View): RecyclerView.ViewHolder(view), View.OnClickListener{

            var constraintLayout: ConstraintLayout = view.findViewById(R.id.constraintLayout)
            var imageView: ImageView = view.findViewById(R.id.imageView)
            var textView: TextView = view.findViewById(R.id.textView)

            init {
                constraintLayout.setOnClickListener(this)
            }

            override fun onClick(v: View?) {
                // The position is read at tap time, so the row's current position picks the option
                // that is passed on.
                onItemClick?.invoke(data[adapterPosition], adapterPosition)
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.adapter_bulb_option, parent, false)
            return MyViewHolder(view)
        }

        override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
            holder.imageView.setImageResource(data[position].image)
            // title is a string resource id, so the setText(Int) overload resolves it to text.
            holder.textView.setText(data[position].title)
        }

        override fun getItemCount(): Int {
            return data.size
        }
    }
}
