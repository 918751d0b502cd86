/*
 * Shows one red-packet group's list and keeps it current through its presenter. The group arrives
 * as bytes in the arguments. Once the view exists, the presenter is attached and asked for the
 * first page; a pull refreshes the list, and binding the last row asks for the next page. While
 * the screen is resumed, askLeast asks every five seconds for a newer packet to put on top, and a
 * tapped row grabs its packet; every answer comes back on the main thread.
 */
package com.ralreza.prototype.hongbaolist

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import butterknife.BindView
import com.ralreza.library.widget.HLActionBar
import com.ralreza.library.widget.HLRecyclerView
import com.ralreza.library.widget.HLTextView
import com.ralreza.news.shark.R
import com.ralreza.prototype.data.proto.HongBaoProto.HongBao
import com.ralreza.prototype.data.proto.HongBaoProto.HongBaoGroup
import com.ralreza.prototype.data.proto.HongBaoProto.QiangHongBaoResponse
import com.ralreza.prototype.data.proto.RouteProto.Route
import com.ralreza.prototype.ui.base.BaseFragment
import com.ralreza.prototype.util.ErrorHandler
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import dagger.android.support.AndroidSupportInjection
import java.io.Serializable
import javax.inject.Inject

/**
 * A group's red packets, newest first. A tap on one grabs a share of it.
 */
class HongBaoListFragment : BaseFragment(), HongBaoListContact.View {
    private val adapter = ListAdapter()
    private val handler = Handler(Looper.getMainLooper())
    /**
     * True while a next-page request is out; it stops each bind of the last row from sending
     * another.
     */
    private var loadingMore = false
    private lateinit var group: HongBaoGroup

    companion object {
        const val ARG_HONGBAO_GROUP = "arg_hongbao_group"

        /** How often the screen asks for a newer red packet while it shows. */
        const val LEAST_INTERVAL_MS = 5000L

        /**
         * group is the HongBaoGroup's serialized bytes, as HongBaoListActivity gets them.
         */
        @JvmStatic
        fun newInstance(route: Route?, group: Serializable?): HongBaoListFragment {
            val fragment = HongBaoListFragment()
            val args = Bundle()
            route?.apply { args.putSerializable("arg_route", toByteArray()) }
            // The group must be a ByteArray, since onCreate casts it back to one and parses it.
            args.putSerializable(ARG_HONGBAO_GROUP, group)
            fragment.arguments = args
            return fragment
        }
    }

    @Inject
    lateinit var presenter: HongBaoListContact.Presenter

    @BindView(R.id.action_bar)
    lateinit var actionBar: HLActionBar

    @BindView(R.id.list_view)
    lateinit var listView: HLRecyclerView

    @BindView(R.id.refresh_layout)
    lateinit var refreshLayout: SmartRefreshLayout

    private val askLeast = object : Runnable {
        override fun run() {
            // With an empty list newestId is 0; with a first row of id 42, the presenter asks for
            // a packet newer than 42.
            presenter.getLeast(group.id, adapter.newestId())
            // Reposting itself makes askLeast repeat every LEAST_INTERVAL_MS until onPause removes
            // it.
            handler.postDelayed(this, LEAST_INTERVAL_MS)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Injection comes before super.onCreate, so presenter is set before any later step reads
        // it.
        AndroidSupportInjection.inject(this)
        super.onCreate(savedInstanceState)
        // Throws when the arguments lack the group bytes, so the fragment must be made through
        // newInstance.
        group = HongBaoGroup.parseFrom(arguments?.getSerializable(ARG_HONGBAO_GROUP) as ByteArray)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Menu id 1 is the back button; the listener finishes the activity whatever id it gets.
        actionBar.addLeftMenu(1)
                .setIcon(R.drawable.nav_back)
        actionBar.setOnMenuClickListener(object : HLActionBar.OnMenuClickListener {
            override fun onMenuClick(position: Int): Boolean {
                activity?.finish()
                return true
            }
        })
        // Paging comes from binding the last row, not from the layout's load-more.
        refreshLayout.setEnableLoadMore(false)
        refreshLayout.setOnRefreshListener(object : OnRefreshListener {
            override fun onRefresh(layout: RefreshLayout) {
                presenter.getList(group.id, true)
            }
        })
        listView.setAdapter(adapter)
        // Attached before the first request, so its answer has a view to reach.
        presenter.attachView(this)
        presenter.getList(group.id, true)
    }

    override fun onResume() {
        super.onResume()
        // Only one askLeast chain runs, since onPause removes it, and the first poll comes a full
        // interval after resuming.
        handler.postDelayed(askLeast, LEAST_INTERVAL_MS)
    }

    override fun onPause() {
        handler.removeCallbacks(askLeast)
        super.onPause()
    }

    override fun onDestroyView() {
        // Detached before super unbinds the views, so an answer that arrives later is dropped by
        // the presenter instead of reaching unbound views.
        presenter.detachView()
        super.onDestroyView()
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_read_task
    }

    override fun onGetList(append: Boolean, hongBaoList: List<HongBao>?, exception: Exception?) {
        // Ends the pull animation for every answer, refresh or not.
        refreshLayout.finishRefresh()
        if (append) {
            // Cleared on any next-page answer, failed or not, so the next bind of the last row can
            // ask again.
            loadingMore = false
        }
        if (exception != null) {
            ErrorHandler.handle(context, exception)
        } else if (hongBaoList != null) {
            adapter.setList(hongBaoList, append)
        }
    }

    override fun onGetLeastHongBao(hongbao: HongBao?, exception: Exception?) {
        if (exception != null) {
            ErrorHandler.handle(context, exception)
        } else if (hongbao != null) {
            adapter.addTop(hongbao)
            // The list keeps its first row in place, which would leave the new one above the view.
            listView.scrollToPosition(0)
        }
    }

    override fun onQiangResult(response: QiangHongBaoResponse?, exception: Exception?) {
        if (exception != null) {
            ErrorHandler.handle(context, exception)
        } else if (response != null) {
            // amount is in hundredths: 150 shows as 1.5, and 0 shows the none text.
            val text = if (response.amount > 0) getString(R.string.hongbao_got, response.amount / 100f) else getString(R.string.hongbao_none)
            Toast.makeText(context, text, Toast.LENGTH_SHORT).show()
            adapter.update(response)
        }
    }

    inner class ListAdapter : RecyclerView.Adapter<ListHolder>() {
        private val list: MutableList<HongBao> = arrayListOf()

        fun newestId(): Int = list.firstOrNull()?.id ?: 0

        fun setList(hongBaoList: List<HongBao>, append: Boolean) {
            // An empty next page changes nothing, so the last row is not bound again to ask for more.
            if (append && hongBaoList.isEmpty()) {
                return
            }
            if (!append) {
                // A refresh replaces the whole list, and an empty refresh leaves it empty.
                list.clear()
            }
            list.addAll(hongBaoList)
            notifyDataSetChanged()
        }

        fun addTop(hongbao: HongBao) {
            list.add(0, hongbao)
            notifyItemInserted(0)
        }

        /**
         * The grabbed red packet's row shows what is left of it.
         */
        fun update(response: QiangHongBaoResponse) {
            val index = list.indexOfFirst { it.id == response.hongbaoId }
            // A packet no longer in the list, for example after a refresh, is skipped.
            if (index >= 0) {
                val hongbao = list[index]
                // Builds a changed copy of the row: a row of 1000 with 150 grabbed keeps 850, and
                // remain is taken from the server's answer.
                list[index] = hongbao.toBuilder().setAmount(hongbao.amount - response.amount).setRemain(response.remain).build()
                notifyItemChanged(index)
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ListHolder {
            val view = LayoutInflater.from(context)
                    .inflate(R.layout.recycler_item_fragment_read_task, parent, false)
            view.setOnClickListener {
                // The tag is read at click time, so a recycled view grabs the packet it shows now.
                presenter.qiang((it.tag as HongBao).id)
            }
            return ListHolder(view)
        }

        override fun onBindViewHolder(holder: ListHolder, position: Int) {
            val hongbao = list[position]
            holder.itemView.tag = hongbao
            holder.update(hongbao)
            // The last row comes into view when the list is scrolled to its end.
            if (position == list.size - 1 && !loadingMore) {
                // Set before asking, so later binds of the last row wait for this page; with 20
                // rows, binding position 19 asks for the page below the oldest row.
                loadingMore = true
                presenter.getList(group.id, false)
            }
        }

        override fun getItemCount(): Int {
            return list.size
        }
    }

    inner class ListHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val titleView: HLTextView = itemView.findViewById(R.id.title)
        private val remainView: HLTextView = itemView.findViewById(R.id.subtitle)

        fun update(hongbao: HongBao) {
            titleView.setText(hongbao.getTitle())
            // Fills remain and count into hongbao_remain, in that order.
            remainView.setText(getString(R.string.hongbao_remain, hongbao.getRemain(), hongbao.getCount()))
        }
    }
}
