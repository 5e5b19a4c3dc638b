/*
 * Shows a paged, pull-to-refresh list of devices of one type, fetched through the health manager,
 * and opens a detail screen when a row is tapped. The type ID comes from setTypeID and is used by
 * the first load in onViewCreated and by every later request. Pull-down reloads page 1 and
 * replaces the list. Pull-up moves mCurrentPage forward and appends the next page until mTotalPage
 * is passed. Each response is merged into mList on the UI thread, sorted by device name, and shown
 * through the inner DeviceAdapter, which holds the same list object.
 */
package cn.jalvovio.demo

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.ListView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import cn.jalvovio.demo.utils.MyToast
import cn.jalvovio.demo.utils.NetUtil
import cn.jalvovio.demo.utils.PullToRefreshBase
import cn.jalvovio.demo.utils.PullToRefreshListView
import cn.jalvovio.demo.utils.findViewOften
import cn.jalvovio.lib.MiaoApplication
import cn.jalvovio.lib.listeners.MiaoDeviceListListener
import cn.jalvovio.lib.model.DeviceBean
import cn.jalvovio.lib.model.DeviceListBean
import java.text.SimpleDateFormat
import java.util.Date

class ListFragment : Fragment() {
    internal lateinit var lstDevices: PullToRefreshListView
    /**
     * A value of 0 means no page has been requested yet, and onViewCreated relies on that to start
     * the first load only once per fragment instance.
     */
    private var mCurrentPage = 0
    /**
     * Stays 0 until a response arrives, so a pull-up before then goes past it at once and shows
     * the all-loaded toast without a request.
     */
    internal var mTotalPage: Int = 0
    /**
     * The same list object is handed to DeviceAdapter, so changes to it show after
     * notifyDataSetChanged.
     */
    internal val mList = ArrayList<DeviceBean>()
    internal lateinit var mAdapter: DeviceAdapter
    private var mTypeID: Long = 0
    private var mFragmentView: View? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        mFragmentView = inflater.inflate(R.layout.fragment_list, container, false)
        return mFragmentView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        this.initControls()
        // When the view is created again, mCurrentPage is already non-zero, so no fresh load
        // starts and the retained mList is shown as it is.
        if (mCurrentPage == 0) {
            mCurrentPage = 1
            getDeviceList(mTypeID, 1)
        }
    }

    private fun initControls() {
        // mFragmentView is set in onCreateView, so this must run after it, as onViewCreated does.
        lstDevices = mFragmentView!!.findViewById<View>(R.id.lstdevices) as PullToRefreshListView

        mAdapter = DeviceAdapter(requireContext(), mList)
        lstDevices.setAdapter(mAdapter)

        lstDevices.setOnRefreshListener(object : PullToRefreshBase.OnRefreshListener<ListView> {
            override fun onPullDownToRefresh(refreshView: PullToRefreshBase<ListView>) {
                // 下拉刷新
                val label = getCurrentTime(FORMAT_DATE_TIME)
                lstDevices.setLastUpdatedLabel(label)
                mCurrentPage = 1
                getDeviceList(mTypeID, mCurrentPage)
            }

            // Example: with mTotalPage 3 and mCurrentPage 3, the increment gives 4, which is
            // greater than 3, so the toast is shown and the indicator stops with no request.
            override fun onPullUpToRefresh(refreshView: PullToRefreshBase<ListView>) {
                // 上拉加载更多
                mCurrentPage++
                if (mCurrentPage > mTotalPage) {
                    MyToast.showToast(activity, "已加载全部")
                    lstDevices.onPullUpRefreshComplete()
                    return
                }
                getDeviceList(mTypeID, mCurrentPage)
            }
        })
        // The tapped position indexes mList directly, and the bean goes into the intent as an
        // extra under the key "deviceBean".
        lstDevices.refreshableView.onItemClickListener =
            AdapterView.OnItemClickListener { parent, view, position, id ->
                val bean = mList[position]
                //  启动详情页面
                val intent = Intent(activity, DeviceWebViewActivity::class.java)
                intent.putExtra("deviceBean", bean)
                startActivity(intent)
            }
        lstDevices.refreshableView.isVerticalScrollBarEnabled = false
        lstDevices.refreshableView.cacheColorHint = 0
        lstDevices.refreshableView.setDivider(ContextCompat.getDrawable(requireContext(), R.color.transparent))
        lstDevices.refreshableView.setSelector(R.color.transparent)
        // This value is in pixels, so the gap between rows does not scale with screen density.
        lstDevices.refreshableView.dividerHeight = 15
    }

    /**
     * Takes effect on the next request, so a type set before the view is created is used by the
     * first load.
     */
    fun setTypeID(typeID: Long) {
        mTypeID = typeID
    }

    private fun getDeviceList(type_id: Long, page_no: Int) {
        // When the network check fails, the pull indicators are reset and a pull-up page is given back.
        if (!NetUtil.chackNetStatus(context)) {
            MyToast.showToast(context, "网络连接异常，请稍后再试")
            lstDevices.onPullDownRefreshComplete()
            lstDevices.onPullUpRefreshComplete()
            if (page_no > 1) {
                // Example: a pull-up that asks for page 3 while offline sets mCurrentPage back to
                // 2, so the next pull-up asks for page 3 again. A failed page 1 leaves the counter
                // as it is.
                mCurrentPage = page_no - 1
            }
            return
        }

        //  请求
        val mListener = object : MiaoDeviceListListener {
            override fun onDeviceLisResponse(deviceList: DeviceListBean?) {
                // If the fragment is no longer attached, activity is null, and the response is
                // dropped without resetting the indicators.
                activity?.runOnUiThread {
                    // Both pull indicators are reset here, because the same callback serves
                    // pull-down and pull-up.
                    lstDevices.onPullDownRefreshComplete()
                    lstDevices.onPullUpRefreshComplete()
                    if (deviceList == null) {
                        return@runOnUiThread
                    }
                    val data = deviceList.data
                    // The total is taken from every non-null response, even one whose data is
                    // empty.
                    mTotalPage = deviceList.total_page
                    if (data != null && data.size > 0) {
                        // Page 1 replaces the list and later pages append to it. A pull-down therefore
                        // drops everything loaded before. An empty page leaves the list alone.
                        if (page_no == 1) {
                            mList.clear()
                        }
                        // After the new items are appended, the whole list is sorted by
                        // device_name with case-sensitive String comparison, so rows from a later
                        // page can land anywhere in the list and not only at its end.
                        for (i in data.indices) {
                            mList.add(data[i])
                        }
                        // 排序
                        mList.sortWith(Comparator { bean, bean1 ->
                            bean.device_name.compareTo(
                                bean1.device_name
                            )
                        })
                        // The list is changed and sorted on the UI thread, where the adapter reads it.
                        mAdapter.notifyDataSetChanged()
                    }
                }
            }

            // Only the indicators are reset: no message is shown and mList stays as it was.
            override fun onError(code: Int, msg: String) {
                activity?.runOnUiThread {
                    lstDevices.onPullDownRefreshComplete()
                    lstDevices.onPullUpRefreshComplete()
                }
            }
        }

        // If there is no health manager, the method returns quietly, and the pull indicators are
        // not reset here.
        if (MiaoApplication.getMiaoHealthManager() == null) {
            return
        }
        MiaoApplication.getMiaoHealthManager().fetchDeviceList(type_id, page_no, mListener)
    }

    /**
     * 获取当前的系统时间
     */
    private fun getCurrentTime(format: String?): String {
        // A null or blank format falls back to FORMAT_DATE_TIME, and the trim lambda treats every
        // character up to and including a space as blank.
        val sdf = SimpleDateFormat()
        if (format != null) {
            if (format.trim { it <= ' ' } != "") {
                sdf.applyPattern(format)
            } else {
                sdf.applyPattern(FORMAT_DATE_TIME)
            }
        } else {
            sdf.applyPattern(FORMAT_DATE_TIME)
        }
        return sdf.format(Date())
    }

    // 设备列表的数据适配器
    internal inner class DeviceAdapter(private val mContext: Context, private val mDevices: ArrayList<DeviceBean>) :
        BaseAdapter() {

        override fun getCount(): Int {
            return mDevices.size
        }

        override fun getItem(i: Int): Any {
            return mDevices[i]
        }

        /**
         * Every row reports id 0, and the click handler does not depend on it because it reads
         * mList by position.
         */
        override fun getItemId(i: Int): Long {
            return 0
        }

        override fun getView(pos: Int, itemView: View?, viewGroup: ViewGroup): View {
            var itemView = itemView
            if (itemView == null) {
                // A recycled row view is reused, and every field below is written again for the
                // new position.
                itemView = LayoutInflater.from(mContext).inflate(R.layout.item_list, null)
            }

            val tvName = itemView!!.findViewOften(R.id.tv_item_name) as TextView
            tvName.text = mDevices[pos].device_name
            val tvDesc = itemView.findViewOften(R.id.tv_item_desc) as TextView
            tvDesc.text = mDevices[pos].device_des
            val tvType = itemView.findViewOften(R.id.tv_item_type) as TextView
            when (mDevices[pos].link_type) {
                1 -> tvType.text = "蓝牙设备"
                2 -> tvType.text = "二维码设备"
                3 -> tvType.text = "API设备"
            }

            val logo = itemView.findViewOften(R.id.ivproduct) as ImageView
            // The context is cast to DeviceListByTypeActivity, so the adapter only works while the
            // fragment is hosted in that activity. Any other host throws ClassCastException here.
            val imageLoader = (mContext as DeviceListByTypeActivity).imageLoader
            imageLoader.displayImage(mDevices[pos].logo, logo)
            return itemView
        }
    }

    companion object {
        /**
         * This is a mutable companion property, so any change to it applies to every ListFragment,
         * both for the refresh label and for the fallback in getCurrentTime.
         */
        var FORMAT_DATE_TIME = "yyyy-MM-dd HH:mm"
    }
}
