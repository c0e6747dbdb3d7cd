/*
 * Hosts the export and import screens as two swipeable pages under a tab bar, opening on the page
 * the caller chose. Callers go through startActivity, which writes a mode into the intent.
 * onCreate reads that mode back and uses it directly as the pager position, because each mode
 * constant equals its page position. The adapter builds an ExportView or an ImportView for each
 * page and registers the activity as the import view's listener, so a finished import closes the
 * screen.
 */
package com.dravabex.sylvain.ice_android.activities

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.dravabex.sylvain.ice_android.R
import com.dravabex.sylvain.ice_android.view.ExportView
import com.dravabex.sylvain.ice_android.view.ImportView

class ImportExportActivity : AppCompatActivity(), ImportView.Listener {
    private lateinit var pager: ViewPager2
    private lateinit var pagerAdapter: PagerAdapter
    private lateinit var tabs: TabLayout

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_import_export)

        initToolbar()
        pager = findViewById(R.id.export_import_pager)
        pagerAdapter = PagerAdapter(this)
        tabs = findViewById(R.id.export_import_tabs)

        pager.adapter = pagerAdapter
        // The mediator asks for one label per page; any position other than the export one is
        // labelled as import.
        TabLayoutMediator(tabs, pager) { tab, position ->
            tab.text = if (position == POSITION_EXPORT) getString(R.string.export_tab) else getString(R.string.import_tab)
        }.attach()

        // Without the extra, the export page is shown. Passing false jumps straight to the page
        // with no scroll animation.
        pager.setCurrentItem(intent.getIntExtra(EXTRA_MODE, MODE_EXPORT), false)
    }

    private fun initToolbar() {
        setSupportActionBar(findViewById(R.id.toolbar))
        // The !! relies on setSupportActionBar above having installed the layout's toolbar.
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            onBackPressed()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * The ImportView page calls this once its import is done; finishing returns to whichever
     * screen started this one.
     */
    override fun onDataImported() {
        finish()
    }

    inner class PagerAdapter(val context: Context) : RecyclerView.Adapter<PagerAdapter.ViewHolder>() {
        override fun getItemCount() = 2

        /**
         * Using the position as the view type keeps the two pages from sharing holders, so page 0
         * always gets an ExportView and page 1 an ImportView.
         */
        override fun getItemViewType(position: Int) = position

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) : PagerAdapter.ViewHolder {
            if (viewType == POSITION_EXPORT) {
                val exportView = ExportView(parent.context).apply {
                    layoutParams = RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT,
                        RecyclerView.LayoutParams.MATCH_PARENT)
                }
                return ViewHolder(exportView)
            }
            else {
                val importView = ImportView(parent.context).apply {
                    layoutParams = RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT,
                        RecyclerView.LayoutParams.MATCH_PARENT)
                    // The qualified this reaches the enclosing activity, which is what lets
                    // onDataImported finish it.
                    listener = this@ImportExportActivity
                }
                return ViewHolder(importView)
            }
        }

        /**
         * There is nothing to bind, because each page view is fully set up in onCreateViewHolder.
         */
        override fun onBindViewHolder(holder: PagerAdapter.ViewHolder, position: Int) {}

        inner class ViewHolder(itemView : View) : RecyclerView.ViewHolder(itemView)
    }

    companion object {
        private const val EXTRA_MODE = "EXTRA_MODE"
        private const val POSITION_EXPORT = 0
        private const val POSITION_IMPORT = 1
        const val MODE_EXPORT = POSITION_EXPORT
        const val MODE_IMPORT = POSITION_IMPORT

        @JvmStatic
        fun startActivity(context: Context, startMode : Int) {
            // An unknown mode falls back to export; for example, startMode 5 opens the export
            // page.
            val mode = if (startMode == MODE_IMPORT || startMode == MODE_EXPORT) startMode else MODE_EXPORT
            context.startActivity(Intent(context, ImportExportActivity::class.java)
                .putExtra(EXTRA_MODE, mode))
        }
    }
}
