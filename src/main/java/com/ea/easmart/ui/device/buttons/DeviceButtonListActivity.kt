/*
 * Builds one ListItem for each button number from 1 to 4 and shows them through the shared
 * ListAdapter. Each item carries a ready-made EditValueActivity intent with the screen type, the
 * device and the number as anyNumber. The device is read from the "device" extra once in onCreate,
 * so names changed later show only after this screen is created again.
 */
package com.ea.easmart.ui.device.buttons

import android.content.Intent
import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import com.ea.easmart.R
import com.ea.easmart.adapters.ListAdapter
import com.ea.easmart.databinding.ActivityDeviceButtonListBinding
import com.ea.easmart.enums.EditValueScreenType
import com.ea.easmart.models.DeviceList
import com.ea.easmart.objects.ListItem
import com.ea.easmart.ui.base.BaseActivity
import com.ea.easmart.ui.common.EditValueActivity

/**
 * Lists a remote control's four buttons; a tap opens the rename screen for that button number.
 */
class DeviceButtonListActivity : BaseActivity() {

    private lateinit var binding: ActivityDeviceButtonListBinding
    lateinit var device: DeviceList

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityDeviceButtonListBinding.inflate(layoutInflater)
        setContentView(binding.root)
        setScreenTitle(R.string.change_button_names)

        // An unchecked cast, so a missing or wrong extra throws here.
        device = intent.getSerializableExtra("device") as DeviceList

        // A button without a stored title shows the default "Button N" title, as on the detail
        // screen.
        val listItems = (1..4).map { buttonNumber ->
            val title = device.buttons?.find { it.buttonNumber == buttonNumber }?.buttonTitle
                ?: getString(R.string.default_button_titleQQ, buttonNumber)
            val changeButtonName = Intent(applicationContext, EditValueActivity::class.java).apply {
                putExtra("screenType", EditValueScreenType.ChangeButtonNames)
                putExtra("device", device)
                // Tells the rename screen which button, from 1 to 4, it edits.
                putExtra("anyNumber", buttonNumber)
            }
            ListItem(title = title, intent = changeButtonName)
        }

        val listAdapter = ListAdapter(listItems)
        listAdapter.onItemClick = { listItem, _ ->
            listItem.intent?.let { startActivity(it) }
        }

        binding.recyclerView.apply {
            setHasFixedSize(true)
            layoutManager = LinearLayoutManager(applicationContext)
            adapter = listAdapter
        }
    }
}
