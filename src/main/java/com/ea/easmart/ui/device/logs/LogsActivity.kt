/*
 * Shows a device's logs as a list that loads more pages while the user scrolls. onCreate takes the
 * device from the intent, binds the adapter to the shared logsList and calls getLogs once. After
 * that, the scroll listener calls getLogs again whenever the end of the list is visible. The
 * isListLoading flag stops a second request while one is still pending, and it stays set after the
 * last page has arrived.
 */
package com.ea.easmart.ui.device.logs

import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ea.easmart.R
import com.ea.easmart.adapters.LogAdapter
import com.ea.easmart.api.BaseCallback
import com.ea.easmart.databinding.ActivityLogsBinding
import com.ea.easmart.models.DeviceList
import com.ea.easmart.models.LogList
import com.ea.easmart.models.LogResponse
import com.ea.easmart.ui.base.BaseActivity

class LogsActivity : BaseActivity() {
    private lateinit var binding: ActivityLogsBinding
    private lateinit var viewManager: LinearLayoutManager
    lateinit var logAdapter: LogAdapter
    /**
     * Holds the last page number requested; it starts at 0 and is raised before each call, so the
     * first request asks for page 1.
     */
    private var page = 0

    /**
     * The adapter reads this same list, which getLogs adds to, so it must not be swapped for a new
     * instance.
     */
    var logsList = mutableListOf<LogList>()
    var device: DeviceList? = null

    val pageSize = 50
    var isListLoading = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityLogsBinding.inflate(layoutInflater)
        setContentView(binding.root)

        setScreenTitle(R.string.device_logs)

        device = intent.getSerializableExtra("device") as DeviceList
        viewManager = LinearLayoutManager(applicationContext)
        logAdapter = LogAdapter(logsList, device!!)

        binding.recyclerView.apply {
            setHasFixedSize(true)
            layoutManager = viewManager
            adapter = logAdapter
        }
        binding.recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                val visibleItemCount = viewManager.childCount
                // This is one past the last visible position. For example, with the first visible
                // item at 40 and 10 children it is 50, which matches itemCount 50 at the end of
                // the list.
                val totalItemCount: Int = viewManager.findFirstVisibleItemPosition() + visibleItemCount
                if (totalItemCount >= viewManager.itemCount) {
                    // Skips the check when no item position is visible, which is reported as -1.
                    if (viewManager.findFirstVisibleItemPosition() >= 0) {
                        if(!isListLoading) {
                            // The flag is set before the request so that later scroll events do
                            // not start a duplicate call.
                            isListLoading = true
                            getLogs()
                        }
                    }
                }
            }
        })

        getLogs()
    }

    private fun getLogs() {
        // The page number is advanced before the request and set back in the failure branch.
        page++
        showLoadingView()
        api.logsGet(device!!.deviceKey, page).enqueue(object: BaseCallback<LogResponse>(this) {
            override fun onSuccess(responseBody: LogResponse) {
                hideLoadingView()
                val baseResponse = responseBody.baseResponse
                val logsResponseList = responseBody.logs
                if (baseResponse.success) {
                    logsList.addAll(logsResponseList)
                    logAdapter.notifyDataSetChanged()
                    // A page shorter than pageSize is the last one, so paging stays blocked
                    isListLoading = responseBody.logs.size != pageSize
                } else {
                    // The page is asked for again on the next scroll.
                    page--
                    isListLoading = false
                }
            }
        })
    }
}
