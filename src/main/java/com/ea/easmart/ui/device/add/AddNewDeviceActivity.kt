/*
 * Lists two ways of adding a device and routes a row tap. The first row opens an alert offering
 * Wi-Fi settings, and the second starts AddWithDeviceIdActivity. Rows are added in onCreate, and
 * the adapter's click position picks the branch, so row order and the position test must stay in
 * step. The alert and show helper come from BaseActivity.
 */
package com.ea.easmart.ui.device.add

import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.provider.Settings

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.ea.easmart.R
import com.ea.easmart.adapters.AddNewDeviceAdapter
import com.ea.easmart.databinding.ActivityAddNewDeviceBinding
import com.ea.easmart.models.AddNewDevice
import com.ea.easmart.ui.base.BaseActivity
import com.ea.easmart.ui.custom.alert.EAAlert
import com.ea.easmart.ui.main.MainActivity

class AddNewDeviceActivity : BaseActivity() {
    private lateinit var binding: ActivityAddNewDeviceBinding
    private lateinit var viewManager: RecyclerView.LayoutManager
    private lateinit var addNewDeviceAdapter: AddNewDeviceAdapter
    private var list: MutableList<AddNewDevice> = mutableListOf()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityAddNewDeviceBinding.inflate(layoutInflater)
        val view = binding.root
        setContentView(view)

        setScreenTitle(R.string.choose_device_adding_mode)

        viewManager = LinearLayoutManager(applicationContext)

        // data
        list.add(AddNewDevice(R.raw.wifi, 0.6f, R.string.add_with_wifi_connection, R.string.add_with_wifi_connection_desc))
        // Index 0 must stay the Wi-Fi mode and index 1 the device-ID mode to match the position
        // check in onItemClick.
        list.add(AddNewDevice(R.raw.id, 0.5f, R.string.add_with_device_id, R.string.add_with_device_id_desc))

        addNewDeviceAdapter = AddNewDeviceAdapter(list)

        binding.recyclerView.apply {
            setHasFixedSize(true)
            layoutManager = viewManager
            adapter = addNewDeviceAdapter
        }

        // Any position other than 0 goes to device-ID entry.
        addNewDeviceAdapter.onItemClick = { _, position ->
            if (position == 0){
                addNewDeviceAlert()

            } else {
                val intent = Intent(applicationContext, AddWithDeviceIdActivity::class.java)
                startActivity(intent)
            }
        }
    }

    private fun addNewDeviceAlert(){
        // Both buttons are made visible with no icon. No negative callback is assigned here, so
        // cancel just dismisses unless one was set earlier.
        alert.isPositiveButtonHidden = false
        alert.isNegativeButtonHidden = false
        alert.messageType = EAAlert.MessageType.None
        alert.setMessage(R.string.add_new_device_message)
        alert.setPositiveButtonText(R.string.open_wifi_settings)
        alert.setNegativeButtonText(R.string.cancel)
        // The positive button sets MainActivity.isAddDevice and then opens Wi-Fi settings. From
        // Android Q (API 29) it uses the settings panel, and before that the full Wi-Fi settings
        // screen.
        alert.onPositiveButtonTapped = {
            MainActivity.isAddDevice = true
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q){
                val wifiManagerOpened = Intent(Settings.Panel.ACTION_WIFI)
                startActivity(wifiManagerOpened)
            } else {
                val wifiManagerOpened = Intent(Settings.ACTION_WIFI_SETTINGS)
                startActivity(wifiManagerOpened)
            }
        }
        show(alert)
    }
}
