/*
 * Shows a grid of idea cards loaded as one of three lists (new, hot or global) and lets the user
 * open one item by typing its number. onCreate builds the tabs and waits for
 * ServerHelper.applyDownloadMap to call back. It then measures the layout to fix the card size and
 * the grid direction, and loads the first list. Each load method hides the list and tabs and shows
 * progress while data comes in on a background thread. Back on the UI thread it installs a fresh
 * IdeaSkyAdapter or shows the retry layout. cardWidth and cardHeight must be set before any load,
 * since every adapter takes them, and optionsMenu links the menu to the loads.
 */
package com.syvemex.hopweb

import android.content.Intent
import android.os.Bundle
import android.text.InputType
import android.view.Menu
import android.view.MenuItem
import android.view.View
import androidx.appcompat.content.res.AppCompatResources
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.tabs.TabLayout
import com.google.gson.JsonArray
import com.syvemex.hopweb.databinding.IdeaSkyItemsActivityBinding
import com.syvemex.hopweb.ideasky.IdeaSkyAdapter
import com.syvemex.hopweb.ideasky.ServerHelper
import com.syvemex.hopweb.u.Utils
import com.syvemex.hopweb.u.Vers
import com.syvemex.hopweb.w.Dl
import com.syvemex.hopweb.w.base.ComplementTextLayout

class IdeaSkyItemsActivity : BaseActivity() {

    lateinit var binding: IdeaSkyItemsActivityBinding

    // 卡片宽高
    private var cardWidth = 0
    /**
     * Both stay 0 until the post block in onCreate measures relativeLayout, and every adapter is
     * built from their values at that moment.
     */
    private var cardHeight = 0

    /**
     * Null until onCreateOptionsMenu runs; the load methods use safe calls, so a load that starts
     * earlier simply skips toggling item 0, the information item.
     */
    var optionsMenu: Menu? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = IdeaSkyItemsActivityBinding.inflate(layoutInflater)
        val view = binding.root
        setContentView(view)
        setSupportActionBar(binding.toolbar)
        binding.toolbar.setPadding(0, statusBarHeight, 0, 0)
        title = null

        // 处理 TabLayout
        val tabHot = binding.tabLayout.newTab().setText(R.string.hot).setTag("HOT")
        val tabNew = binding.tabLayout.newTab().setText(R.string.new_).setTag("NEW")
        val tabGlobal = binding.tabLayout.newTab().setText(R.string.global_).setTag("GLOBAL")
        // Global builds never add the tabs, so only the global list can be shown there.
        if(Vers.isGlobal) {
            binding.tabLayout.visibility = View.GONE
        }else {
            // No listener is attached yet, so selecting New here loads nothing; the first load is
            // the explicit loadNewItems call in the callback below.
            binding.tabLayout.addTab(tabNew, 0, true)
            binding.tabLayout.addTab(tabHot, 1, false)
            binding.tabLayout.addTab(tabGlobal, 2, false)
        }

        ServerHelper.applyDownloadMap {
            // Posting to the view defers the measuring until layout has run, so width and height
            // are real sizes rather than 0.
            binding.relativeLayout.post {
                // 获取布局宽高
                this.cardWidth = binding.relativeLayout.width
                this.cardHeight = binding.relativeLayout.height
                // 按横竖屏决定网格方向和卡片尺寸
                val context = this
                // Cards are always twice as tall as wide. For example, in portrait with a 1080 px
                // width and 20 dp as 60 px, cardWidth = 540 - 60 = 480 and cardHeight = 960. In
                // landscape the grid scrolls sideways in two rows: a 1000 px height gives 500 - 60
                // = 440 high and 220 wide.
                if (Utils.isScreenPotrait(context)) {
                    binding.recycleView.layoutManager = GridLayoutManager(context, 2)
                    this.cardWidth = this.cardWidth / 2 - Utils.dp2px(context, 20f)
                    this.cardHeight = this.cardWidth * 2
                } else {
                    binding.recycleView.layoutManager = GridLayoutManager(context, 2, RecyclerView.HORIZONTAL, false)
                    this.cardHeight = this.cardHeight / 2 - Utils.dp2px(context, 20f)
                    this.cardWidth = this.cardHeight / 2
                }
                if (Vers.isGlobal) {
                    loadGlobalItems()
                    // Without tabs, tapping the error text is the way to load again.
                    binding.accidentLayout.setOnClickListener { loadGlobalItems() }
                }else {
                    loadNewItems()
                    // 设置事件监听
                    binding.tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
                        override fun onTabSelected(tab: TabLayout.Tab) {
                            val type = tab.tag
                            if (type == "HOT")
                                loadHotItems()
                            else if (type == "NEW")
                                loadNewItems()
                            else if (type == "GLOBAL")
                                loadGlobalItems()
                        }
                        override fun onTabUnselected(tab: TabLayout.Tab) {}
                        override fun onTabReselected(tab: TabLayout.Tab) {}
                    })
                }
            }
        }

    }

    /**
     * Hides the information item, shows progress and hides the tabs so no other load can be
     * started from them while this one runs.
     */
    fun loadNewItems() {
        optionsMenu?.findItem(0)?.isVisible = false
        binding.progressBar.visibility = View.VISIBLE
        binding.recycleView.visibility = View.GONE
        binding.accidentLayout.visibility = View.GONE
        binding.tabLayout.visibility = View.GONE
        val activity = this
        // The fetch runs off the main thread, and each outcome is posted back with runOnUiThread
        // because views may only be changed on the UI thread. Any exception from the fetch leads
        // to the retry layout.
        Thread {
            try {
                val jsonArray = ServerHelper.getAllItemsJsonArray(false)
                activity.runOnUiThread {
                    // A new adapter replaces the old one, so the previously shown list is dropped
                    // on every successful load.
                    binding.recycleView.adapter = IdeaSkyAdapter(activity, jsonArray, cardWidth, cardHeight, false)
                    binding.progressBar.visibility = View.GONE
                    binding.recycleView.visibility = View.VISIBLE
                    binding.tabLayout.visibility = View.VISIBLE
                }
            } catch (ex: Exception) {
                // 发生网络错误，显示重试
                activity.runOnUiThread {
                    binding.progressBar.visibility = View.GONE
                    binding.recycleView.visibility = View.GONE
                    binding.accidentLayout.visibility = View.VISIBLE
                    binding.tabLayout.visibility = View.VISIBLE
                }
            }
        }.start()
    }

    /**
     * The information item is shown only beside the global list, and only when tabs exist; in
     * global builds it stays hidden.
     */
    fun loadGlobalItems() {
        if (Vers.isGlobal) {
            optionsMenu?.findItem(0)?.isVisible = false
        } else {
            optionsMenu?.findItem(0)?.isVisible = true
        }
        binding.progressBar.visibility = View.VISIBLE
        binding.recycleView.visibility = View.GONE
        binding.accidentLayout.visibility = View.GONE
        binding.tabLayout.visibility = View.GONE
        val activity = this
        Thread {
            try {
                val jsonArray = ServerHelper.getAllItemsJsonArray(true)
                activity.runOnUiThread {
                    binding.recycleView.adapter = IdeaSkyAdapter(activity, jsonArray, activity.cardWidth, activity.cardHeight, true)
                    binding.progressBar.visibility = View.GONE
                    binding.recycleView.visibility = View.VISIBLE
                    // In global builds the tabs were never added, so they stay hidden after both
                    // success and failure.
                    if (!Vers.isGlobal) {
                        binding.tabLayout.visibility = View.VISIBLE
                    }
                }
            } catch (ex: Exception) {
                // 发生网络错误，显示重试
                activity.runOnUiThread {
                    binding.progressBar.visibility = View.GONE
                    binding.recycleView.visibility = View.GONE
                    binding.accidentLayout.visibility = View.VISIBLE
                    if (!Vers.isGlobal) {
                        binding.tabLayout.visibility = View.VISIBLE
                    }
                }
            }
        }.start()
    }

    /**
     * Reads no network; it copies the cached sorted array from Vers into a new JsonArray for the
     * adapter.
     */
    fun loadHotItems() {
        optionsMenu?.findItem(0)?.isVisible = false
        binding.progressBar.visibility = View.VISIBLE
        binding.recycleView.visibility = View.GONE
        binding.accidentLayout.visibility = View.GONE
        binding.tabLayout.visibility = View.GONE
        val activity = this
        Thread {
            try {
                val jsonArray = JsonArray()
                // A null cache counts as a failure and falls into the catch, which shows the retry
                // layout.
                val hotCacheAry = Vers.ideaSkyDownloadSortArray ?: throw Exception()
                for (hotCache in hotCacheAry) {
                    jsonArray.add(hotCache)
                }
                activity.runOnUiThread {
                    binding.recycleView.adapter = IdeaSkyAdapter(activity, jsonArray, cardWidth, cardHeight, false)
                    binding.progressBar.visibility = View.GONE
                    binding.recycleView.visibility = View.VISIBLE
                    binding.tabLayout.visibility = View.VISIBLE
                }
            } catch (ex: Exception) {
                // 发生错误，显示重试
                activity.runOnUiThread {
                    binding.progressBar.visibility = View.GONE
                    binding.recycleView.visibility = View.GONE
                    binding.accidentLayout.visibility = View.VISIBLE
                    binding.tabLayout.visibility = View.VISIBLE
                }
            }
        }.start()
    }

    /**
     * Keeps the menu so the load methods can toggle item 0. The information item has order NONE
     * and search has order 1, so information comes first.
     */
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        optionsMenu = menu
        // 加入事件
        val informationItem = menu.add(Menu.NONE, 0,
            Menu.NONE, R.string.information)
        // 设置按钮图标
        val searchItem = menu.add(Menu.NONE, 1,
            1, R.string.find)
        var drawable = AppCompatResources.getDrawable(this, R.drawable.search)
        // mutate gives this icon its own drawable state, so the tint does not carry over to other
        // users of the same resource. The !! assumes the resource loads.
        drawable!!.mutate()
        drawable.setTint(ContextCompat.getColor(this, R.color.activityForeground))
        searchItem.icon = drawable
        searchItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM)
        val activity = this
        searchItem.setOnMenuItemClickListener {

            val layout = ComplementTextLayout(activity, activity.getString(R.string.input_rid_to_find)
                , "IDEA-")
            // Only digits can be typed, so the text is expected to parse as a number.
            layout.editText.inputType = InputType.TYPE_CLASS_NUMBER
            val dl = Dl(activity)
            dl.builder
                    .setTitle(R.string.find)
                .setView(layout).setPositiveButton(android.R.string.ok) { dialog, which ->
                    if (layout.text.trim() != "") {
                        // A number past Int range names no item, and the dialog just closes.
                        val rid = layout.text.toIntOrNull() ?: return@setPositiveButton
                        // The detail screen receives the number as an Int extra under "rid".
                        val intent = Intent(activity, IdeaSkyDetailActivity::class.java)
                        intent.putExtra("rid", rid)
                        activity.startActivity(intent)
                    }
                }
            dl.show()
            true
        }
        drawable = AppCompatResources.getDrawable(this, R.drawable.info_outline)
        drawable!!.mutate()
        drawable.setTint(ContextCompat.getColor(this, R.color.activityForeground))
        informationItem.icon = drawable
        informationItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM)
        // Shows a fixed explanatory dialog; its OK button has no listener, so it only closes.
        informationItem.setOnMenuItemClickListener {

            val dl = Dl(activity)
            dl.builder.setTitle(R.string.about_ideasky_global).setMessage(R.string.about_ideasky_global_des)
                .setPositiveButton(android.R.string.ok, null)
            dl.show()
            true
        }
        return true
    }

}
