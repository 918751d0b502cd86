/*
 * Shows reading items in a pull-to-refresh list and opens the tapped item through the injected
 * router. onViewCreated sets up the action bar, the refresh listener and the adapter, then
 * attaches itself to the presenter and asks it to load. The presenter replies through onItems,
 * which stops the refresh and then either reports the error or fills the adapter. After the first
 * successful load in a fragment instance, a tips dialog appears unless the stored preference
 * turned it off. Row clicks reach the fragment through a lambda given to the adapter, which finds
 * the item in the clicked view's tag.
 */
package com.ralreza.prototype.readtask

import android.os.Bundle
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import butterknife.BindView
import com.ralreza.library.storage.SharedPres
import com.ralreza.library.util.ImageLoader
import com.ralreza.library.widget.HLActionBar
import com.ralreza.library.widget.HLImageView
import com.ralreza.library.widget.HLRecyclerView
import com.ralreza.library.widget.HLTextView
import com.ralreza.news.shark.R
import com.ralreza.prototype.base.HLCache
import com.ralreza.prototype.base.HLRouter
import com.ralreza.prototype.data.proto.AppProto.ViewUrl
import com.ralreza.prototype.data.proto.ReadTaskProto.ReadingItem
import com.ralreza.prototype.data.proto.RouteProto
import com.ralreza.prototype.data.proto.RouteProto.Route
import com.ralreza.prototype.data.proto.RouteProto.RouteType
import com.ralreza.prototype.ui.base.BaseFragment
import com.ralreza.prototype.util.ErrorHandler
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import dagger.android.support.AndroidSupportInjection
import javax.inject.Inject

class ReadTaskFragment : BaseFragment(), ReadTaskContact.View {
    private var adapter: ListAdapter? = null
    /**
     * Set from the stored preference in onCreate and cleared once the dialog is shown, so later
     * refreshes in the same instance never show it again.
     */
    private var showTipsDialog = true

    companion object {
        private const val TAG = "ReadTaskFragment"
        private const val TIPS = "tips"

        @JvmStatic
        fun newInstance(route: RouteProto.Route?): ReadTaskFragment {
            val fragment = ReadTaskFragment()
            val args = Bundle()
            // With a null route the bundle stays empty; otherwise the route's serialized bytes are
            // stored under "arg_route".
            route?.apply { args.putSerializable("arg_route", toByteArray()) }
            fragment.arguments = args
            return fragment
        }
    }

    @Inject
    lateinit var presenter: ReadTaskContact.Presenter
    @Inject
    lateinit var router: HLRouter
    @Inject
    lateinit var sharedPres: SharedPres
    @Inject
    lateinit var hlCache: HLCache

    @BindView(R.id.action_bar)
    lateinit var actionBar: HLActionBar

    @BindView(R.id.list_view)
    lateinit var listView: HLRecyclerView

    @BindView(R.id.refresh_layout)
    lateinit var refreshLayout: SmartRefreshLayout

    override fun onCreate(savedInstanceState: Bundle?) {
        // Injection must run before sharedPres is read two lines below, since the lateinit field
        // is unset until then.
        AndroidSupportInjection.inject(this)
        super.onCreate(savedInstanceState)
        showTipsDialog = sharedPres.getBoolean(TIPS, true)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Ids 1 and 2 are the positions that onMenuClick compares against below.
        actionBar.addLeftMenu(1)
                .setIcon(R.drawable.nav_back)
        actionBar.addRightMenu(2)
                .setIcon(R.drawable.read_nav_info)
        actionBar.setOnMenuClickListener(object : HLActionBar.OnMenuClickListener {
            override fun onMenuClick(position: Int): Boolean {
                if (position == 1) {
                    activity?.finish()
                } else {
                    // The info button opens the page described by the cached config, if any
                    val config = hlCache.getAppConfig()
                    // Nothing happens when the config is missing or its reading info is empty; any
                    // parse or routing exception is caught and dropped, so the tap has no effect.
                    if (config?.getReadingInfo() != null && !config.getReadingInfo().isEmpty) {
                        try {
                            val viewUrl = ViewUrl.parseFrom(config.getReadingInfo())
                            router.open(context, viewUrl.getRoute())
                        } catch (e: Exception) {
                        }
                    }
                }
                // Every menu click is reported as consumed, whichever button it was.
                return true
            }
        })
        // Only pull-to-refresh is enabled; each refresh reloads the whole list from the presenter.
        refreshLayout.setEnableLoadMore(false)
        refreshLayout.setOnRefreshListener(object : OnRefreshListener {
            override fun onRefresh(layout: RefreshLayout) {
                presenter.loadItems()
            }
        })

        // The lambda gets the clicked row view; its tag is the ReadingItem set in
        // onBindViewHolder.
        adapter = ListAdapter {
            val task = it.tag
            if (task is ReadingItem) {
                // An item without its own route gets a readingDetail route that carries the whole
                // item, serialized, as its data.
                val route = if (!task.hasRoute()) {
                    Route.newBuilder()
                            .setData(task.toByteString())
                            .setHasData(true)
                            .setType(RouteType.readingDetail)
                            .build()
                } else {
                    task.getRoute()
                }
                router.open(context, route)
            }
        }
        listView.setAdapter(adapter)
        // Attaching before loadItems lets the presenter deliver the result to this view.
        presenter.attachView(this)
        presenter.loadItems()
    }

    override fun onDestroyView() {
        // Detaching before the views are destroyed keeps results from reaching the bound views
        // after they are gone.
        presenter.detachView()
        super.onDestroyView()
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_read_task
    }

    override fun onItems(items: List<ReadingItem>?, exception: Exception?) {
        // Runs on every outcome, so the refresh indicator stops whether the load failed or
        // succeeded.
        refreshLayout.finishRefresh()
        // An exception wins over items; if both are null the list is left unchanged.
        if (exception != null) {
            ErrorHandler.handle(context, exception)
        } else if (items != null) {
            adapter?.setTaskList(items)
            if (showTipsDialog) {
                showTipsDialog = false
                TipsDialog.show(childFragmentManager) {
                    // The second button turns the tips off for good
                    if (it.id == R.id.btn2) {
                        sharedPres.putBoolean(TIPS, false)
                    }
                }
            }
        }
    }

    /**
     * Keeps its own copy of the items, so later changes to the list that was passed in do not
     * affect the adapter.
     */
    inner class ListAdapter(val listener: (View) -> Unit) : RecyclerView.Adapter<ListHolder>() {
        private val taskList: MutableList<ReadingItem> = arrayListOf()

        override fun onBindViewHolder(holder: ListHolder, position: Int) {
            val task = taskList[position]
            // The tag changes on every bind, so the click listener set once per view always sees
            // the item shown now.
            holder.itemView.tag = task
            holder.update(task)
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ListHolder {
            val view = LayoutInflater.from(context)
                    .inflate(R.layout.recycler_item_fragment_read_task, parent, false)
            // A single listener is shared by all rows; which item was tapped comes only from the
            // view's tag.
            view.setOnClickListener(listener)
            return ListHolder(view)
        }

        override fun getItemCount(): Int {
            return taskList.size
        }

        /**
         * Replaces the whole list and redraws every row; an empty list clears the view.
         */
        fun setTaskList(tasks: List<ReadingItem>) {
            taskList.clear()
            taskList.addAll(tasks)
            notifyDataSetChanged()
        }
    }

    inner class ListHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val bgView: HLImageView = itemView.findViewById(R.id.bg)
        private val titleView: HLTextView = itemView.findViewById(R.id.title)
        private val subTitleView: HLTextView = itemView.findViewById(R.id.subtitle)

        fun update(task: ReadingItem) {
            // All three views are set on each bind, so a recycled row keeps nothing from its
            // previous item.
            ImageLoader.loadImage(bgView, task.getImageUrl())
            titleView.setText(task.getTitle())
            subTitleView.setText(task.getSubtitle())
        }
    }
}
