/*
 * Builds the tablet About screen by inflating a layout and then wiring the title bar, three
 * clickable rows and a version label once the view exists. Each row click fills a Bundle with a
 * flag key, plus a title string id and a language-dependent asset URL for the web pages, and posts
 * it as an ActionRequest under one shared action name. The version text comes from the installed
 * package's versionName, formatted by the "openLog" preference. initView depends on requireView,
 * so it runs only after onCreateView has returned a view.
 */
package com.mm.android.pad.personcenter

import android.content.Context
import android.os.Bundle
import android.os.Message
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.mm.android.direct.commonmodule.action.ActionRequest
import com.mm.android.direct.gdmssphone.baseclass.BaseFragment
import com.mm.android.direct.gdmsspadLite.R
import org.jetbrains.anko.backgroundResource
import org.jetbrains.anko.onClick
import org.jetbrains.anko.textResource
import java.util.Locale

class UniAboutFragment_pad : BaseFragment() {

    override fun onCreateView(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Through the safe call, a null inflater gives a null view instead of throwing.
        return inflater?.inflate(R.layout.about_pad, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // requireView throws until a view exists, so this wiring cannot move into onCreateView.
        initView()
    }

    private fun initView() {
        with(UniAboutFragment_pad@ this) {
            requireView().findViewById<RelativeLayout>(R.id.title_preview).backgroundResource = R.color.pad_level3_screen_bg
            requireView().findViewById<TextView>(R.id.title_center).textResource = R.string.help_title_about


            requireView().findViewById<ImageView>(R.id.title_left_image).let {

                it.onClick { fragmentManager!!.popBackStack() }

                it.backgroundResource = R.drawable.title_btn_back
            }
            // The back button's click and background are set above, but it is hidden here, so that
            // handler is unreachable while it stays GONE.
            requireView().findViewById<ImageView>(R.id.title_left_image).visibility = View.GONE

            requireView().findViewById<RelativeLayout>(R.id.declare).onClick {

                val intent = Bundle().apply {
                    putInt("title_center", R.string.help_declare)
                    putString("URL", (if (Locale.getDefault().language == "zh") "file:///android_asset/help/html-zh/" else "file:///android_asset/help/html-en/") + "help_declare.html")
                    // All three rows post the same action name and differ only in this flag value
                    // and the extras beside it.
                    putString("device_manager_3page_flag_key", "person_center_webview_flag")
                }

                ActionRequest("device_manager_3page_action", intent).post()

            }

            requireView().findViewById<RelativeLayout>(R.id.user_experience).let {

                it.visibility = View.VISIBLE

                it.onClick {

                    val intent = Bundle()
                    // Unlike the web-page rows, this one sends no title or URL, only the flag.
                    intent.putString("device_manager_3page_flag_key", "person_center_user_experience_flag")
                    ActionRequest("device_manager_3page_action", intent).post()
                }
            }

            requireView().findViewById<RelativeLayout>(R.id.user_protect_guide).onClick {

                val intent = Bundle().apply {
                    putInt("title_center", R.string.user_protect_guide)
                    putString("URL", "file:///android_asset/declare/" + if (Locale.getDefault().language == "zh") "Data_Protection_Guideline_CN.html" else "Data_Protection_Guideline.html")
                    putString("device_manager_3page_flag_key", "person_center_webview_flag")

                }


                ActionRequest("device_manager_3page_action", intent).post()


            }

            requireView().findViewById<TextView>(R.id.version).apply {

                setText(with(context.packageManager.getPackageInfo(context.packageName, 0)) {
                    val str = getString(R.string.help_version_code)

                    // With a label S and versionName 1.2.3, a true "openLog" shows S + "V1.2.3",
                    // while false or missing shows S + "1.2.3".
                    if (context.getSharedPreferences("dss_config", Context.MODE_PRIVATE).getBoolean("openLog", false)) {

                        "$str" + "V" + this.versionName
                    } else {
                        str + versionName
                    }
                })
            }

            // Pick the about icon for this build variant
            requireView().findViewById<ImageView>(R.id.log_enter).backgroundResource = when ("PadLite") {
                "Pad" -> R.drawable.about_icon_base_plus
                "Lite" -> R.drawable.about_icon_base_lite
                "Plus" -> R.drawable.about_icon_base_plus
                "EasyViewerLite" -> R.drawable.about_icon_oversea_lite
                "EasyViewerPlus" -> R.drawable.about_icon_oversea_plus
                else -> R.drawable.about_icon_base_plus
            }


            // The new-feature introduction row is always hidden on this screen.
            requireView().findViewById<RelativeLayout>(R.id.new_fun_introduction).visibility = View.GONE
        }


    }

    /**
     * Messages delivered to this fragment are ignored.
     */
    override fun handleMessage(message: Message?) {
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }


}
