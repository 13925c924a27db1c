/*
 * Shows a list of help topics on a pad screen and opens the chosen topic's bundled HTML page in
 * WebViewActivity. When the view is created, the title bar is set up with a hidden back button and
 * a feedback button. The list is then bound to items that parseHelpItems builds lazily from the
 * raw XML resource help_listitems. Parsing keeps the XML items that pass an id check, appends
 * fixed entries, and drops some entries based on OEM and account settings. The adapter and the
 * click handler share the same list object, so a clicked position indexes the item that was drawn
 * there.
 */
package com.mm.android.pad.personcenter

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.os.Message
import android.sax.RootElement
import android.util.Xml
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.ListView
import android.widget.TextView

import com.cloud.nosaas.oem.OEMMoudle
import com.mm.android.direct.commonmodule.utility.CommonUtils
import com.mm.android.direct.gdmssphone.baseclass.BaseFragment
import com.mm.android.direct.gdmsspadLite.R
import com.mm.android.dahua.utility.LogHelper
import com.mm.android.direct.more.WebViewActivity
import com.mm.android.provider.AccountConfig

import java.util.Locale

class UniHelpListFragment_pad : BaseFragment() {
    /**
     * Built on first read, which happens in setupListView. parseHelpItems uses context and
     * resources, so the first read must come while the fragment is attached.
     */
    private val mDataLazy: Lazy<MutableList<HelpListItem>> = lazy {
        parseHelpItems()
    }

    /**
     * Handles a message; this fragment does nothing with it.
     *
     * @param msg the incoming message.
     */
    override fun handleMessage(msg: Message) {

    }

    /**
     * Initialize the view of this fragment。
     *
     * @param inflater the [LayoutInflater] of this view。
     * @param container the container of this view。
     * @param savedInstanceState this value is non-null while loading former state。
     */
    override fun onCreateView(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Returns null when no inflater is passed.
        return inflater?.inflate(R.layout.listtree_fragment_pad, container, false)
    }

    /**
     * Setup this view after creation。
     *
     * @param view this value should be the value returned from [onCreateView]。
     * @param savedInstanceState this value is non-null while loading former state。
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Both helpers dereference view with !!, so they depend on onCreateView having returned a
        // non-null view.
        setupTitleBar()
        setupListView()
    }

    private fun setupTitleBar() {
        view!!.findViewById<View>(R.id.list_tree_title).setBackgroundResource(R.color.pad_level3_screen_bg)
        view!!.findViewById<TextView>(R.id.title_center).setText(R.string.fun_help)

        view!!.findViewById<ImageView>(R.id.title_left_image).run {
            setBackgroundResource(R.drawable.title_back_btn_s)
            setOnClickListener {
                fragmentManager.popBackStack()
            }
        }
        view!!.findViewById<ImageView>(R.id.title_left_image).visibility = View.GONE

        view!!.findViewById<ImageView>(R.id.title_right_image).run {
            setBackgroundResource(R.drawable.common_nav_feedback)
            setOnClickListener {
                // The feedback URL depends on the default locale language: for "zh" it adds the
                // lang=cn query, and every other language gets the plain URL. The title_center
                // extra carries a string resource id, not text.
                startActivity(Intent(context, WebViewActivity::class.java)
                        .putExtra("title_center", R.string.fun_feedback)
                        .putExtra("URL", if (Locale.getDefault().getLanguage() == "zh") {
                            "https://app.example/feedback/feedback.jsp?lang=cn"
                        } else {
                            "https://app.example/feedback/feedback.jsp"
                        }))
            }
        }
    }
    private fun setupListView() {
        val list = view!!.findViewById<ListView>(R.id.list)
        list.setBackgroundResource(R.color.pad_level3_screen_bg)
        list.setOnItemClickListener { parent, view, position, id ->
            LogHelper.d("blue", "i = $position", null)
            // When no cloud account is needed, the file names at positions 0, 3 and 9 are swapped
            // for the _us pages before the URL is built. apply mutates the shared list entry, so
            // the new name stays for later clicks.
            if (!OEMMoudle.instance().isNeedCloudAccount) {
                if (position == 3) {
                    mDataLazy.value[position].apply {
                        helpFileName = "help_Device_us.html"
                    }
                } else if (position == 9) {
                    mDataLazy.value[position].apply {
                        helpFileName = "help_FAQ_us.html"
                    }
                } else if (position == 0) {
                    mDataLazy.value[position].apply {
                        helpFileName = "help_Newfeature_us.html"
                    }
                }
            }
            startActivity(Intent(list.context, WebViewActivity::class.java)
                    .putExtra("title_center", mDataLazy.value[position].titleId)
                    .putExtra("URL", when (Locale.getDefault().language) {
                        "zh" -> "file:///android_asset/help/html-zh/"
                        "de" -> "file:///android_asset/help/html-de/"
                        "nl" -> "file:///android_asset/help/html-du/"
                        "pl" -> "file:///android_asset/help/html-pl/"
                        "vi" -> "file:///android_asset/help/html-vi/"
                        "bg" -> "file:///android_asset/help/html-bg/"
                        "hu" -> "file:///android_asset/help/html-hu/"
                        "ja" -> "file:///android_asset/help/html-ja/"
                        "es" -> "file:///android_asset/help/html-sp/"
                        else -> "file:///android_asset/help/html-en/"
                    } + mDataLazy.value[position].helpFileName)
            )
        }
        // Passes the same list that the click handler indexes, so rows and clicks stay in step.
        list.adapter = HelpListAdapter(
                getMData2(),
                activity.layoutInflater
        )
    }
    private fun parseHelpItems(): MutableList<HelpListItem> {
        val result: MutableList<HelpListItem> = ArrayList()
        // A single item is reused for the whole parse: the child text listeners overwrite its
        // fields, and the end-of-item listener stores a copy. Fields are not reset between items,
        // so an item that lacks a child keeps the previous item's value.
        val item = HelpListItem()
        // If this returns null, the end listener adds no XML items, and only the entries appended
        // after parsing remain.
        val alarmEventCodes = CommonUtils.getAlarmEventCodes(context)

        val xmlParser = RootElement("items")
        xmlParser.getChild("item").run {
            setEndElementListener({
                if (alarmEventCodes != null) {
                    var contain = false
                    // Ids -1 to -4 are kept whatever the alarm codes are. Any other id is kept
                    // only if it equals one of the codes.
                    if (item.id == "-1" || item.id == "-2" || item.id == "-3" || item.id == "-4") {
                        contain = true
                    } else {
                        for (alarmEventCode in alarmEventCodes) {
                            if (alarmEventCode == item.id) {
                                contain = true
                                break
                            }
                        }
                    }
                    if (contain) {
                        // copy() snapshots the reused item. Adding item itself would make every
                        // entry the same object.
                        result.add(item.copy())
                    }
                }
            })
            // The title text is looked up as a resource name in the app package. getIdentifier
            // yields 0 when no resource matches.
            getChild("title").setEndTextElementListener({ text ->
                item.titleId = resources.getIdentifier(text, null, context.packageName)
            })
            getChild("id").setEndTextElementListener({ text ->
                item.id = text
            })
            getChild("htmlFile").setEndTextElementListener({ text ->
                item.helpFileName = text
            })
        }

        try {
            // use closes the stream whether parsing succeeds or fails. Any parse or read error is
            // rethrown unchecked, so it escapes from the first read of mDataLazy.
            resources.openRawResource(R.raw.help_listitems).use { stream ->
                Xml.parse(
                        stream,
                        Xml.Encoding.UTF_8,
                        xmlParser.contentHandler
                )
            }
        } catch (e: Exception) {
            throw RuntimeException(e)
        }

        // These entries are appended after all XML items, so they come last, followed by the FAQ
        // entry.
        if (OEMMoudle.instance().isEnableDoorAlarm) {
            result.add(HelpListItem(id = "8", titleId = R.string.mian_menu_door, helpFileName = "help_Door.html"))
            result.add(HelpListItem(id = "9", titleId = R.string.fun_alarm_box, helpFileName = "help_Alarm.html"))
        }
        // logic of FAQ。
        result.add(HelpListItem(id = "10", titleId = R.string.faq_text, helpFileName = "help_FAQ.html"))
        // Filtering into a separate list before removeAll avoids changing result while iterating
        // over it. removeAll matches by data-class equality, so any equal entries are removed as
        // well.
        if (!OEMMoudle.instance().isNeedCloudAccount) {
            result.filter { it.id == "-3" || it.id == "-4" }.apply {
                result.removeAll(this)
            }
        }
        // Drops the -2 entry when AccountConfig reports itself enabled.
        if (AccountConfig.getInstance().isEnabled()) {
            result.filter { it.id == "-2" }.run {
                result.removeAll(this)
            }
        }

        return result
    }
    private fun getMData2() = this.mDataLazy.value

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Being a data class supplies the copy() used during parsing and the value equality that
     * removeAll relies on.
     */
    data class HelpListItem(
            var id: String = "",
            var titleId: Int = 0,
            var helpFileName: String = ""
    )

    class HelpListAdapter(
            private val items: MutableList<HelpListItem>,
            private val inflater: LayoutInflater
    ) : BaseAdapter() {
        /**
         * Each call inflates a new row. The id view shows the item id, and the description shows
         * the title resource.
         */
        override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View? {
            val result = inflater.inflate(R.layout.device_item, null)

            val itemId = result.findViewById<TextView>(R.id.device_item_id)
            val itemDesc = result.findViewById<TextView>(R.id.device_item_desc)
            val deviceIcon = result.findViewById<ImageView>(R.id.device_icon)
            val arrow = result.findViewById<ImageView>(R.id.device_arrow)
            val line = result.findViewById<View>(R.id.line)

            result.findViewById<View>(R.id.root).setBackgroundResource(R.color.pad_level3_screen_bg)
            arrow.setImageResource(R.drawable.common_body_next_n)
            itemDesc.setTextColor(Color.WHITE)
            line.visibility = View.VISIBLE

            items[position].apply {
                itemId.text = id
                // setText with a resource id throws if titleId is 0, which happens when the XML
                // title name was not found.
                itemDesc.setText(titleId)
            }
            deviceIcon.visibility = View.GONE
            arrow.visibility = View.VISIBLE
            return result
        }

        override fun getItem(position: Int): Any {
            return items[position]
        }

        override fun getItemId(position: Int): Long {
            // The row position serves as the item id.
            return position.toLong()
        }

        override fun getCount(): Int {
            return items.size
        }
    }

}
