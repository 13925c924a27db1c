/*
 * Shows a settings screen for local options (PTZ step, capture mode, push time, pre-playback time,
 * denoise and hard decoding) and hands edits off as posted display requests. When the activity is
 * created, the stored values are copied from LocalSettingManager into the fields and then written
 * into the views, so loading must come first. Clicks split three ways: the hard decoding checkbox
 * toggles and saves at once, the push tip row posts its own request, and every other row builds a
 * list dialog request from the matching string array and current index.
 */
package com.mm.android.pad.personcenter

import android.os.Build
import android.os.Bundle
import android.os.Message
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.mm.android.direct.commonmodule.action.DisplayRequest
import com.mm.android.direct.commonmodule.utility.CommonUtils
import com.mm.android.direct.gdmssphone.baseclass.BaseFragment
import com.mm.android.direct.gdmsspadLite.R
import com.mm.android.direct.setting.local.LocalSettingManager

import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.textResource

class UniLocalSettingFragment_pad : BaseFragment(), View.OnClickListener {

    /**
     * Defaults hold only until loadSettings replaces them with stored values; the index fields are
     * positions into the string arrays below.
     */
    private var ptzStep = 5
    private var captureModeIndex = 0
    private var pushTimeIndex = 1
    private var prePlaybackTimeIndex = 2
    private var denoiseIndex = 5
    private var hardDecodingEnabled = false
    /**
     * The arrays load lazily on first use, which happens in initViews, after the fragment is
     * attached and resources are available.
     */
    private val captureModes by lazy { resources.getStringArray(R.array.local_cfg_capture_mode) }
    private val pushViewTimes by lazy { resources.getStringArray(R.array.local_cfg_push_time) }
    private val prePlaybackViewTimes by lazy { resources.getStringArray(R.array.local_cfg_preplayback_time) }
    private val denoiseOptions by lazy { resources.getStringArray(R.array.local_setting_deniose) }

    override fun handleMessage(msg: Message) {}

    override fun onCreateView(
            inflater: LayoutInflater?,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        // The view is inflated without a parent; if inflater is null, no view is returned.
        return inflater?.inflate(R.layout.setting_layout_pad, null)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Must run before initViews, which reads these fields to fill the labels and select array
        // entries.
        loadSettings()
        initViews()
    }

    private fun loadSettings() {
        ptzStep = LocalSettingManager.getInstance(context).getPtzStep()
        // Each stored index must lie within its matching array, or the lookups in initViews throw.
        captureModeIndex = LocalSettingManager.getInstance(context).getCaptureMode()
        pushTimeIndex = LocalSettingManager.getInstance(context).getPushTime()
        prePlaybackTimeIndex = LocalSettingManager.getInstance(context).getPrePlaybackTime()
        hardDecodingEnabled = LocalSettingManager.getInstance(context).isHardDecoding()
        denoiseIndex = LocalSettingManager.getInstance(context).getDenoise()

    }

    private fun initViews() {
        // requireView() works here because onCreateView has already returned the inflated layout.
        requireView().findViewById<RelativeLayout>(R.id.title_preview).backgroundColor = resources.getColor(R.color.pad_level3_screen_bg)
        requireView().findViewById<TextView>(R.id.title_center).textResource = R.string.fun_local_config
        requireView().findViewById<ImageView>(R.id.title_left_image).visibility = View.GONE
        requireView().findViewById<TextView>(R.id.setting_ptz_value).text = ptzStep.toString()
        requireView().findViewById<TextView>(R.id.setting_capture_mode_value).text =
                captureModes[captureModeIndex]
        requireView().findViewById<TextView>(R.id.setting_push_time_value).text =
                pushViewTimes[pushTimeIndex]
        requireView().findViewById<TextView>(R.id.setting_preplayback_time_value).text =
                prePlaybackViewTimes[prePlaybackTimeIndex]
        requireView().findViewById<TextView>(R.id.setting_denoise_value).text = denoiseOptions[denoiseIndex]
        // The checkbox shows its on/off state through isSelected, not a checked state; onClick
        // flips the same flag.
        requireView().findViewById<ImageView>(R.id.local_cfg_hard_decoding_checkbox).isSelected =
                hardDecodingEnabled
        requireView().findViewById<android.widget.LinearLayout>(R.id.setting_ptz).setOnClickListener(this)
        requireView().findViewById<android.widget.LinearLayout>(R.id.setting_capture_mode).setOnClickListener(this)
        val push_time = requireView().findViewById<android.widget.LinearLayout>(R.id.setting_push_time)
        val edition = CommonUtils.getEdition(push_time.context)
        // The push time option is only offered in the "plus" edition
        if (edition != "plus") {
            push_time.visibility=View.GONE
        }else{
            push_time.visibility=View.VISIBLE
        }
        push_time.setOnClickListener(this)
        requireView().findViewById<android.widget.LinearLayout>(R.id.setting_preplayback_time).setOnClickListener(this)
        requireView().findViewById<android.widget.LinearLayout>(R.id.setting_denoise).setOnClickListener(this)
        requireView().findViewById<ImageView>(R.id.local_cfg_hard_decoding_checkbox).setOnClickListener(
                this
        )
        requireView().findViewById<android.widget.LinearLayout>(R.id.setting_push_tip).setOnClickListener(this)
        // The push tip row is shown only from API 23 (Android M) upward.
        requireView().findViewById<android.widget.LinearLayout>(R.id.setting_push_tip).visibility =  if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
            View.VISIBLE
        else
            View.GONE

    }

    override fun onClick(v: View?) {
        v?.let {
            // Hard decoding skips the dialog: the new state is the inverse of the current
            // selection, shown on the view and saved right away.
            if (it.id == R.id.local_cfg_hard_decoding_checkbox) {
                val selected = !it.isSelected
                it.isSelected = selected
                LocalSettingManager.getInstance(it.context).setHardDecoding(selected)
            } else if (it.id == R.id.setting_push_tip) {
                DisplayRequest("android_push_tip").post()
            }else {
                // Any other id, including ones that showSettingDialog does not match, goes to the
                // dialog builder.
                showSettingDialog(it.id)

            }
        }
    }

    private fun showSettingDialog(viewId: Int) {
        val titles = ArrayList<String>()
        val selectedIds = ArrayList<Int>()
        var eventId = 0
        var title = ""
        // An id outside these cases leaves the empty lists and the initial title and eventId
        // untouched, yet a request is still posted.
        when (viewId) {
            R.id.setting_ptz -> {
                title = getString(R.string.local_cfg_ptz_step)
                // PTZ choices are the literal steps 1 to 8, so the selected position is the step
                // minus one: a step of 5 selects index 4, the entry "5".
                for (i in 1..8) {
                    titles.add(i.toString())
                }
                selectedIds.add(ptzStep - 1)
                eventId = 132
            }

            R.id.setting_capture_mode -> {
                title = getString(R.string.local_cfg_snapshot_mode)
                // The stored index is used directly as the selected position in the array-backed
                // list.
                selectedIds.add(captureModeIndex)
                titles.addAll(captureModes)
                eventId = 134
            }

            R.id.setting_push_time -> {
                title = getString(R.string.local_cfg_push_time)
                selectedIds.add(pushTimeIndex)
                titles.addAll(pushViewTimes)
                eventId = 136
            }

            R.id.setting_preplayback_time -> {
                title = getString(R.string.local_cfg_preplayback_time)
                selectedIds.add(prePlaybackTimeIndex)
                titles.addAll(prePlaybackViewTimes)
                eventId = 138
            }

            R.id.setting_denoise -> {
                title = getString(R.string.local_setting_denoise)
                selectedIds.add(denoiseIndex)
                titles.addAll(denoiseOptions)
                eventId = 139
            }
        }
        // These keys are the names under which the dialog values travel with the posted request;
        // renaming one changes what the receiver finds.
        val bundle = Bundle()
        bundle.putString("title", title)
        bundle.putStringArrayList("item_titles", titles)
        bundle.putIntegerArrayList("item_selected_ids", selectedIds)
        bundle.putInt("eventId", eventId)
        // Marks the request as coming from this local settings screen.
        bundle.putBoolean("fromLocalSetting", true)
        val request = DisplayRequest("local_config_setting", bundle)
        request.post()
    }

    override fun onDestroyView() {
        // Adds nothing beyond the base class teardown.
        super.onDestroyView()
    }
}
