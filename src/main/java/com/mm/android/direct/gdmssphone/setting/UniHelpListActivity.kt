/*
 * Shows a help screen: a list of help topics read from a bundled XML resource, filtered by the
 * device's alarm event codes and by OEM feature switches, where each row opens a localized HTML
 * page from the app assets in WebViewActivity. onCreate inflates the layout, wires the title bar
 * and list click handlers in setupViews, then attaches HelpListAdapter, whose first read of the
 * lazy mData triggers loadHelpItems. The adapter and the click handler share the same mData list,
 * so a row position maps straight to the item whose titleID and helpFileName build the page. The
 * title-bar buttons open a feedback page chosen by whether the default locale language is Chinese.
 */
package com.mm.android.direct.gdmssphone.setting

import android.content.Intent
import android.os.Bundle
import android.sax.EndElementListener
import android.sax.EndTextElementListener
import android.sax.RootElement
import android.util.Xml
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.TextView

import com.cloud.nosaas.oem.OEMMoudle
import com.mm.android.dahua.utility.LogHelper
import com.mm.android.direct.commonmodule.utility.CommonUtils
import com.mm.android.direct.gdmssphone.baseclass.BaseActivity
import com.mm.android.direct.gdmsspadLite.R
import com.mm.android.direct.more.CommonWebViewActivity
import com.mm.android.direct.more.WebViewActivity

import java.util.Locale

import kotlinx.android.synthetic.main.listtree_fragment.*

import org.jetbrains.anko.backgroundResource
import org.jetbrains.anko.find
import org.jetbrains.anko.onClick
import org.jetbrains.anko.onItemClick
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.textResource

class UniHelpListActivity : BaseActivity()
{
    /**
     * Feedback page addresses; the Chinese variant adds a language query parameter and is used
     * when the default locale language is "zh".
     */
    private val feedbackUrlCn = "https://app.vendor.example/feedback/feedback.jsp?lang=cn"
    private val feedbackUrl = "https://app.vendor.example/feedback/feedback.jsp"

    /**
     * setupViews must run after setContentView, because the synthetic view properties such as
     * title_center and list look up views in the inflated layout.
     */
    override fun onCreate(savedInstanceState: Bundle?)
    {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.listtree_fragment)

        setupViews()
        setupListView()
    }

    private fun setupViews() {
        title_center.textResource = R.string.fun_help
        title_left_image.apply {
            backgroundResource = R.drawable.title_back_btn_s
            onClick {
                finish()
                overridePendingTransition(R.anim.activity_right_back, R.anim.activity_left_back)
            }
        }
        // The image button starts WebViewActivity directly, while the text button below opens
        // CommonWebViewActivity for a result and adds the isFeedBack flag.
        title_right_image.apply {
            backgroundResource = R.drawable.common_nav_feedback
            onClick {
                val url = if (Locale.getDefault().language == "zh") "https://app.vendor.example/feedback/feedback.jsp?lang=cn" else "https://app.vendor.example/feedback/feedback.jsp"
                startActivity<WebViewActivity>("URL" to url, "title_center" to R.string.setting_feedback)
                overridePendingTransition(R.anim.activity_right, R.anim.activity_left)
            }
        }
        title_right_text.apply {
            visibility = View.VISIBLE
            text = getString(R.string.setting_feedback)
            onClick {
                val countryCode = Locale.getDefault().language
                val url = if (countryCode == "zh") feedbackUrlCn else feedbackUrl
                val intent = Intent()
                intent.putExtra("URL", url)
                intent.putExtra("title_center", R.string.setting_feedback)
                intent.putExtra("isFeedBack", true)
                intent.setClass(context, CommonWebViewActivity::class.java)
                // Request code 1 identifies this launch when its result comes back.
                startActivityForResult(intent, 1)
            }
        }
        list.apply {
            backgroundResource = R.color.color_common_all_page_bg
            // i is the row position, and it indexes mData because the adapter is built from the
            // same list.
            onItemClick { parent, view, i, id ->
                LogHelper.d("blue", "i = $i", null)
                LogHelper.d("blue", "country = " + Locale.getDefault().language, null)
                val country = Locale.getDefault().language
                // The folder is picked by the two-letter language code. Some folder suffixes
                // differ from the code, such as "es" to html-sp and "nl" to html-du, and any
                // unlisted language falls back to html-en.
                val helpHtmlPatch: String = when (country)
                {
                    "zh" ->
                        if ("EasyViewerLite" != "PadLite" && "EasyViewerPlus" != "PadLite") "file:///android_asset/help/html-zh/" else "file:///android_asset/help_easyview/html-zh/"
                    "de" ->
                        if ("EasyViewerLite" != "PadLite" && "EasyViewerPlus" != "PadLite") "file:///android_asset/help/html-de/" else "file:///android_asset/help_easyview/html-de/"
                    "es" ->
                        if ("EasyViewerLite" != "PadLite" && "EasyViewerPlus" != "PadLite") "file:///android_asset/help/html-sp/" else "file:///android_asset/help_easyview/html-sp/"
                    "fr" ->
                        if ("EasyViewerLite" != "PadLite" && "EasyViewerPlus" != "PadLite") "file:///android_asset/help/html-fr/" else "file:///android_asset/help_easyview/html-fr/"
                    "it" ->
                        if ("EasyViewerLite" != "PadLite" && "EasyViewerPlus" != "PadLite") "file:///android_asset/help/html-it/" else "file:///android_asset/help_easyview/html-it/"
                    "pl" ->
                        if ("EasyViewerLite" != "PadLite" && "EasyViewerPlus" != "PadLite") "file:///android_asset/help/html-pl/" else "file:///android_asset/help_easyview/html-pl/"
                    "hu" ->
                        if ("EasyViewerLite" != "PadLite" && "EasyViewerPlus" != "PadLite") "file:///android_asset/help/html-hu/" else "file:///android_asset/help_easyview/html-hu/"
                    "ja" ->
                        if ("EasyViewerLite" != "PadLite" && "EasyViewerPlus" != "PadLite") "file:///android_asset/help/html-ja/" else "file:///android_asset/help_easyview/html-ja/"
                    "vi" ->
                        if ("EasyViewerLite" != "PadLite" && "EasyViewerPlus" != "PadLite") "file:///android_asset/help/html-vi/" else "file:///android_asset/help_easyview/html-vi/"
                    "bg" ->
                        if ("EasyViewerLite" != "PadLite" && "EasyViewerPlus" != "PadLite") "file:///android_asset/help/html-bg/" else "file:///android_asset/help_easyview/html-bg/"
                    "nl" ->
                        if ("EasyViewerLite" != "PadLite" && "EasyViewerPlus" != "PadLite") "file:///android_asset/help/html-du/" else "file:///android_asset/help_easyview/html-du/"
                    else ->
                        if ("EasyViewerLite" != "PadLite" && "EasyViewerPlus" != "PadLite") "file:///android_asset/help/html-en/" else "file:///android_asset/help_easyview/html-en/"
                }
                // Example: a German locale and a tapped FAQ row give the html-de folder followed
                // by help_FAQ.html, with R.string.faq_text as the title.
                startActivity<WebViewActivity>("URL" to helpHtmlPatch + mData[i].helpFileName, "title_center" to mData[i].titleID)
                overridePendingTransition(R.anim.activity_right, R.anim.activity_left)
            }
        }
    }

    private fun setupListView() {
        // This is the first read of mData, so the XML is parsed at this point, and a parse failure
        // surfaces as a RuntimeException during onCreate.
        list.adapter = HelpListAdapter(mData, layoutInflater)
    }

    /**
     * Adapter over a fixed list; it does no filtering, so row positions equal list indices.
     */
    class HelpListAdapter(private val mData: List<HelpListItem>, private val mInflater: LayoutInflater) : BaseAdapter()
    {

        /**
         * Each call inflates a fresh device_item row, fills the id and title text, shows the arrow
         * and divider, and hides the icon.
         */
        override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
            val contentView = mInflater.inflate(R.layout.device_item, null)
            val deviceId : TextView = contentView.find(R.id.device_item_id)
            val deviceDesc : TextView = contentView.find(R.id.device_item_desc)
            val deviceIcon : ImageView = contentView.find(R.id.device_icon)
            val deviceArrow : ImageView = contentView.find(R.id.device_arrow)
            val deviceLine : View = contentView.find(R.id.line)

            contentView.backgroundResource = R.color.color_common_all_list_bg_n
            deviceArrow.backgroundResource = R.drawable.common_body_next_n
            deviceLine.visibility = View.VISIBLE
            val data = mData[position]
            deviceId.text = data.id
            deviceDesc.textResource = data.titleID
            deviceIcon.visibility = View.GONE
            deviceArrow.visibility = View.VISIBLE

            return contentView
        }

        override fun getItem(position: Int): Any = mData[position]

        /**
         * The row position doubles as the item id.
         */
        override fun getItemId(position: Int): Long = position.toLong()

        override fun getCount(): Int = mData.size
    }

    /**
     * Built once on first access and never refreshed, so changes to alarm codes or OEM switches
     * after that point do not show until the activity is recreated.
     */
    private val mData by lazy {
        loadHelpItems()
    }

    private fun loadHelpItems() : List<HelpListItem>
    {
        val list = mutableListOf<HelpListItem>()
        // One mutable item is filled by the child-tag listeners and reused for every item element.
        // The end listener adds a copy, since adding the item itself would leave every entry
        // pointing at the same last-parsed values.
        val item = HelpListItem()

        // If this returns null, the let block below is skipped and no XML item is added, leaving
        // only the entries appended after parsing.
        val alarmCodes = CommonUtils.getAlarmEventCodes(baseContext)

        val root = RootElement("items")
        val itemTag = root.getChild("item")
        itemTag.setEndElementListener(object : EndElementListener {
            override fun end() {
                // ids "-1" to "-5" are always listed, the others only when they are among the alarm codes
                alarmCodes?.let { codes ->
                    var found = false
                    // Example: an item with id "7" is kept only if "7" is one of the alarm codes,
                    // while an item with id "-3" is kept regardless.
                    if (!item.id.equals("-1") && !item.id.equals("-2") &&
                            !item.id.equals("-3") && !item.id.equals("-4") &&
                            !item.id.equals("-5")) {
                        for(code in codes) {
                            if(code == item.id) {
                                found = true
                                break
                            }
                        }
                    } else {
                        found = true
                    }
                    if(found) {
                        list.add(item.copy())
                    }
                }
            }
        })
        itemTag.getChild("title").setEndTextElementListener(object : EndTextElementListener {
            override fun end(titleId: String?) {
                // getIdentifier resolves the title text against this package. Because no default
                // type is passed, the text must name the resource in full, type included; an
                // unknown name yields 0.
                item.titleID = resources.getIdentifier(titleId, null, baseContext.packageName)
            }
        })
        itemTag.getChild("id").setEndTextElementListener(object : EndTextElementListener {
            override fun end(body: String) {
                item.id = body
            }
        })
        itemTag.getChild("htmlFile").setEndTextElementListener(object : EndTextElementListener {
            override fun end(body: String) {
                item.helpFileName = body
            }
        })

        try
        {
            // use closes the raw stream after parsing. The SAX listeners above fire during this
            // call and append to list in document order.
            resources.openRawResource(R.raw.help_listitems).use { Xml.parse(it, Xml.Encoding.UTF_8, root.contentHandler) }
        }
        catch (t: Exception)
        {
            // Parse and I/O errors are rethrown unchecked, so the screen fails rather than showing
            // a partial list.
            throw RuntimeException(t)
        }

        //đóng mở trên gui
        if (OEMMoudle.instance().isEnableDoorAlarm())
        {
            // These fixed entries come after the XML items, in this order.
            list.add(HelpListItem("8", R.string.mian_menu_door, "help_Door.html"))
            list.add(HelpListItem("9", R.string.fun_alarm_box, "help_Alarm.html"))
        }

        //faq
        list.add(HelpListItem("10", R.string.faq_text, "help_FAQ.html"))

        //remove cloud account items
        if (!OEMMoudle.instance().isNeedCloudAccount()) {
            // Matches are gathered first and removed afterwards, because removing from list while
            // a for loop iterates it would throw ConcurrentModificationException.
            val removeList: MutableList<HelpListItem> = ArrayList()
            for (listItem in list) {
                if (listItem.id == "-3" ||
                        listItem.id == "-4"
                ) {
                    removeList.add(listItem)
                }
            }
            list.removeAll(removeList)
        }

        //remove cloud storage items
        if (!OEMMoudle.instance().isNeedCloudStorage()) {
            // Id "-3" is removed here too, so it disappears if either the cloud account switch or
            // the cloud storage switch is off.
            val removeList: MutableList<HelpListItem> = ArrayList()
            for (listItem in list) {
                if (listItem.id == "-3") {
                    removeList.add(listItem)
                }
            }
            list.removeAll(removeList)
        }

        // Resulting order: the filtered XML items, then the door and alarm entries when enabled,
        // then FAQ, minus any removed cloud ids.
        return list
    }

    /**
     * Default values let the parser start from an empty item, and the data class copy() gives the
     * independent snapshots that are added to the list.
     */
    data class HelpListItem(var id: String = "",
        var titleID: Int = 0,
        var helpFileName: String = ""
    )
}
