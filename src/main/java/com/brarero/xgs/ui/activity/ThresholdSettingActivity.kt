/*
 * Lets the user view and edit thresholds for two tabs, XGS-PON (index 0) and G-PON (index 1), each
 * held in its own ThresholdModel that is read from and saved back through MySharedPreferenceUtil.
 * onStart fills the spinners, attaches every listener and ends with showData, which loads both
 * models and draws the open tab through loadData2View. Every edit takes the same path:
 * nowDataIndex picks the model, the change is set on it, the whole model is saved, and for
 * standard, class and value edits the views are redrawn. The five numbers shown come from one
 * class entry, chosen first by the standard index (ITU-T or custom array) and then by the class
 * index.
 */
package com.brarero.xgs.ui.activity

import android.annotation.SuppressLint
import android.graphics.Typeface
import android.os.Bundle
import android.transition.Slide
import android.view.MenuItem
import android.view.View
import android.view.Window
import androidx.appcompat.app.AppCompatActivity
import com.blankj.utilcode.util.GsonUtils
import com.brarero.sdk.ApplicationEngine
import com.brarero.xgs.R
import com.brarero.xgs.databinding.ActivityThresholdSettingBinding
import com.brarero.xgs.mode.ThresholdModel
import com.brarero.xgs.util.DialogUtil
import com.brarero.xgs.util.MySharedPreferenceUtil
import com.hjq.bar.OnTitleBarListener
import com.hjq.bar.TitleBar
import java.util.LinkedList

/**
 * Wiring lives in onStart rather than onCreate, so each time the screen becomes visible again the
 * listeners are attached anew and both models are re-read from preferences, while nowDataIndex
 * keeps the tab that was open.
 */
class ThresholdSettingActivity : AppCompatActivity() {

    /**
     * CoreUI
     */
    lateinit var mBinding: ActivityThresholdSettingBinding

    /**
     * Model
     */
    lateinit var gponThreshold: ThresholdModel
    /**
     * Both models are assigned only in showData, so neither may be read before showData has run.
     */
    lateinit var xgponThreshold: ThresholdModel


    /**
     * data index
     */
    var nowDataIndex = 0


    @SuppressLint("SetTextI18n")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The window feature has to be requested before setContentView adds content, otherwise
        // Android throws.
        window.requestFeature(Window.FEATURE_CONTENT_TRANSITIONS)
        window.enterTransition = Slide()
        window.exitTransition = Slide()

        mBinding = ActivityThresholdSettingBinding.inflate(layoutInflater)
        setContentView(mBinding.root)
    }

    @SuppressLint("SetTextI18n")
    override fun onStart() {
        super.onStart()
        // Only the visibility of the SN format row and both upstream rows changes here; the model
        // fields behind those rows are left as they are.
        if (ApplicationEngine.getInstance().isBaseModel()) {
            mBinding.llSnFormat.visibility = View.GONE
            mBinding.llUsLower.visibility = View.GONE
            mBinding.llUsUpper.visibility = View.GONE
        } else {
            mBinding.llSnFormat.visibility = View.VISIBLE
            mBinding.llUsLower.visibility = View.VISIBLE
            mBinding.llUsUpper.visibility = View.VISIBLE
        }
        // Both format spinners share this list and store the raw position, 0 for Ascii and 1 for
        // Hex, so reordering the list changes the meaning of saved values.
        val dataStringList: MutableList<String> = LinkedList(listOf("Ascii", "Hex"))
        mBinding.tbTitleBar.setOnTitleBarListener(object : OnTitleBarListener {
            override fun onLeftClick(titleBar: TitleBar?) {
                onBackPressed()
            }

        })
        mBinding.spPonid.attachDataSource(dataStringList)
        // Unlike standard and class, a format change does not change which class entry is shown,
        // so the model is saved without reloading the views.
        mBinding.spPonid.setOnSpinnerItemSelectedListener { parent, view, position, id ->
            if (nowDataIndex == 0) {
                xgponThreshold.setPonidFormat(position)
                MySharedPreferenceUtil.saveXGSPONThreshold(xgponThreshold)
            } else {
                gponThreshold.setPonidFormat(position)
                MySharedPreferenceUtil.saveGPONThreshold(gponThreshold)
            }
        }

        mBinding.spSn.attachDataSource(dataStringList)
        mBinding.spSn.setOnSpinnerItemSelectedListener { parent, view, position, id ->
            if (nowDataIndex == 0) {
                xgponThreshold.setSnFormat(position)
                MySharedPreferenceUtil.saveXGSPONThreshold(xgponThreshold)
            } else {
                gponThreshold.setSnFormat(position)
                MySharedPreferenceUtil.saveGPONThreshold(gponThreshold)
            }
        }

        val standardStringList: MutableList<String> = LinkedList(listOf("ITU-T", "Customer"))
        mBinding.spStandard.attachDataSource(standardStringList)
        // Position 0 (ITU-T) makes loadData2View and the value dialogs read getItutClassArray, any
        // other position getCustomClassArray; the reload brings the new array's five numbers into
        // the views.
        mBinding.spStandard.setOnSpinnerItemSelectedListener { parent, view, position, id ->
            if (nowDataIndex == 0) {
                xgponThreshold.setSelectStandardIndex(position)
                MySharedPreferenceUtil.saveXGSPONThreshold(xgponThreshold)
                loadData2View(xgponThreshold)
            } else {
                gponThreshold.setSelectStandardIndex(position)
                MySharedPreferenceUtil.saveGPONThreshold(gponThreshold)
                loadData2View(gponThreshold)
            }
        }

        // The class names of the tab shown, also when onStart runs again on the G-PON tab.
        val classStringList: List<String> = resources.getStringArray(
            if (nowDataIndex == 0) R.array.xgspon_class else R.array.gpon_class
        ).toList()
        mBinding.spClass.attachDataSource(classStringList)
        // A standard or class change reloads the views, because the five threshold values belong
        // to the selected standard and class.
        mBinding.spClass.setOnSpinnerItemSelectedListener { parent, view, position, id ->
            if (nowDataIndex == 0) {
                xgponThreshold.setSelectODNIndex(position)
                MySharedPreferenceUtil.saveXGSPONThreshold(xgponThreshold)
                loadData2View(xgponThreshold)
            } else {
                gponThreshold.setSelectODNIndex(position)
                MySharedPreferenceUtil.saveGPONThreshold(gponThreshold)
                loadData2View(gponThreshold)
            }
        }

        // Marks the XGS-PON tab as selected and the G-PON tab as not, then switches nowDataIndex.
        // The class list is swapped before loadData2View so that the stored class index is
        // selected in the XGS-PON list, not in the G-PON one.
        mBinding.tvXgspon.setOnClickListener {
            mBinding.tvXgspon.textSize = 18f
            mBinding.tvXgspon.setTextColor(resources.getColor(R.color.white))
            mBinding.tvXgspon.setBackgroundColor(resources.getColor(R.color.dark_orange))
            mBinding.tvXgspon.typeface = Typeface.DEFAULT_BOLD
            mBinding.tvGpon.textSize = 14f
            mBinding.tvGpon.setTextColor(resources.getColor(R.color.gray2))
            mBinding.tvGpon.setBackgroundColor(resources.getColor(R.color.white))
            mBinding.tvGpon.typeface = Typeface.DEFAULT
            nowDataIndex = 0
            val xgClassStringList: List<String> =
                resources.getStringArray(R.array.xgspon_class).toList()
            mBinding.spClass.attachDataSource(xgClassStringList)
            loadData2View(xgponThreshold)
        }

        // Mirror of the XGS-PON tab: sets index 1, attaches the gpon_class list, then draws
        // gponThreshold.
        mBinding.tvGpon.setOnClickListener {
            mBinding.tvGpon.textSize = 18f
            mBinding.tvGpon.setTextColor(resources.getColor(R.color.white))
            mBinding.tvGpon.setBackgroundColor(resources.getColor(R.color.dark_orange))
            mBinding.tvGpon.typeface = Typeface.DEFAULT_BOLD
            mBinding.tvXgspon.textSize = 14f
            mBinding.tvXgspon.setTextColor(resources.getColor(R.color.gray2))
            mBinding.tvXgspon.setBackgroundColor(resources.getColor(R.color.white))
            mBinding.tvXgspon.typeface = Typeface.DEFAULT
            nowDataIndex = 1
            val gClassStringList: List<String> =
                resources.getStringArray(R.array.gpon_class).toList()
            mBinding.spClass.attachDataSource(gClassStringList)
            loadData2View(gponThreshold)
        }

        // Opens a number picker seeded with the shown text, such as "+2.5". On confirm the picked
        // value is divided by 100, so 250 becomes 2.5, and is stored as the upstream lower limit
        // of the class entry picked by standard and class index, then the model is saved and
        // redrawn. The trailing callback is empty, so that path changes nothing.
        mBinding.tvUsLower.setOnClickListener {
            val setValue = mBinding.tvUsLower.text.toString()
            DialogUtil.showNumberPickerDialogSet(this, "", setValue, { dialogInterface, newVal ->
                if (nowDataIndex == 0) {
                    // The stored class index must lie within the chosen array, or this lookup
                    // throws.
                    val modelArray =
                        if (xgponThreshold.getSelectStandardIndex() == 0) xgponThreshold.getItutClassArray() else xgponThreshold.getCustomClassArray()
                    val classModel =
                        modelArray[xgponThreshold.getSelectODNIndex()]
                    // Two decimals are kept in the model but the views show one after
                    // formatFloat2S, so 2.57 is displayed as "+2.6".
                    classModel.setUpLower(newVal / 100f)
                    MySharedPreferenceUtil.saveXGSPONThreshold(xgponThreshold)
                    loadData2View(xgponThreshold)
                } else {
                    val modelArray =
                        if (gponThreshold.getSelectStandardIndex() == 0) gponThreshold.getItutClassArray() else gponThreshold.getCustomClassArray()
                    val classModel =
                        modelArray[gponThreshold.getSelectODNIndex()]
                    classModel.setUpLower(newVal / 100f)
                    MySharedPreferenceUtil.saveGPONThreshold(gponThreshold)
                    loadData2View(gponThreshold)
                }
            }) { dialogInterface, newVal -> }
        }

        // Same flow as the upstream lower limit, but the divided value goes to setUpUpper.
        mBinding.tvUsUpper.setOnClickListener {
            val setValue = mBinding.tvUsUpper.text.toString()
            DialogUtil.showNumberPickerDialogSet(this, "", setValue, { dialogInterface, newVal ->
                if (nowDataIndex == 0) {
                    val modelArray =
                        if (xgponThreshold.getSelectStandardIndex() == 0) xgponThreshold.getItutClassArray() else xgponThreshold.getCustomClassArray()
                    val classModel =
                        modelArray[xgponThreshold.getSelectODNIndex()]
                    classModel.setUpUpper(newVal / 100f)
                    MySharedPreferenceUtil.saveXGSPONThreshold(xgponThreshold)
                    loadData2View(xgponThreshold)
                } else {
                    val modelArray =
                        if (gponThreshold.getSelectStandardIndex() == 0) gponThreshold.getItutClassArray() else gponThreshold.getCustomClassArray()
                    val classModel =
                        modelArray[gponThreshold.getSelectODNIndex()]
                    classModel.setUpUpper(newVal / 100f)
                    MySharedPreferenceUtil.saveGPONThreshold(gponThreshold)
                    loadData2View(gponThreshold)
                }
            }) { dialogInterface, newVal -> }
        }

        // Same flow again, writing the downstream lower limit through setDownLower.
        mBinding.tvDsLower.setOnClickListener {
            val setValue = mBinding.tvDsLower.text.toString()
            DialogUtil.showNumberPickerDialogSet(this, "", setValue, { dialogInterface, newVal ->
                if (nowDataIndex == 0) {
                    val modelArray =
                        if (xgponThreshold.getSelectStandardIndex() == 0) xgponThreshold.getItutClassArray() else xgponThreshold.getCustomClassArray()
                    val classModel =
                        modelArray[xgponThreshold.getSelectODNIndex()]
                    classModel.setDownLower(newVal / 100f)
                    MySharedPreferenceUtil.saveXGSPONThreshold(xgponThreshold)
                    loadData2View(xgponThreshold)
                } else {
                    val modelArray =
                        if (gponThreshold.getSelectStandardIndex() == 0) gponThreshold.getItutClassArray() else gponThreshold.getCustomClassArray()
                    val classModel =
                        modelArray[gponThreshold.getSelectODNIndex()]
                    classModel.setDownLower(newVal / 100f)
                    MySharedPreferenceUtil.saveGPONThreshold(gponThreshold)
                    loadData2View(gponThreshold)
                }
            }) { dialogInterface, newVal -> }
        }

        // Same flow again, writing the downstream upper limit through setDownUpper.
        mBinding.tvDsUpper.setOnClickListener {
            val setValue = mBinding.tvDsUpper.text.toString()
            DialogUtil.showNumberPickerDialogSet(this, "", setValue, { dialogInterface, newVal ->
                if (nowDataIndex == 0) {
                    val modelArray =
                        if (xgponThreshold.getSelectStandardIndex() == 0) xgponThreshold.getItutClassArray() else xgponThreshold.getCustomClassArray()
                    val classModel =
                        modelArray[xgponThreshold.getSelectODNIndex()]
                    classModel.setDownUpper(newVal / 100f)
                    MySharedPreferenceUtil.saveXGSPONThreshold(xgponThreshold)
                    loadData2View(xgponThreshold)
                } else {
                    val modelArray =
                        if (gponThreshold.getSelectStandardIndex() == 0) gponThreshold.getItutClassArray() else gponThreshold.getCustomClassArray()
                    val classModel =
                        modelArray[gponThreshold.getSelectODNIndex()]
                    classModel.setDownUpper(newVal / 100f)
                    MySharedPreferenceUtil.saveGPONThreshold(gponThreshold)
                    loadData2View(gponThreshold)
                }
            }) { dialogInterface, newVal -> }
        }

        // Same flow again, writing the ODN loss through setOdnLoss.
        mBinding.tvLoss.setOnClickListener {
            val setValue = mBinding.tvLoss.text.toString()
            DialogUtil.showNumberPickerDialogSet(this, "", setValue, { dialogInterface, newVal ->
                if (nowDataIndex == 0) {
                    val modelArray =
                        if (xgponThreshold.getSelectStandardIndex() == 0) xgponThreshold.getItutClassArray() else xgponThreshold.getCustomClassArray()
                    val classModel =
                        modelArray[xgponThreshold.getSelectODNIndex()]
                    classModel.setOdnLoss(newVal / 100f)
                    MySharedPreferenceUtil.saveXGSPONThreshold(xgponThreshold)
                    loadData2View(xgponThreshold)
                } else {
                    val modelArray =
                        if (gponThreshold.getSelectStandardIndex() == 0) gponThreshold.getItutClassArray() else gponThreshold.getCustomClassArray()
                    val classModel =
                        modelArray[gponThreshold.getSelectODNIndex()]
                    classModel.setOdnLoss(newVal / 100f)
                    MySharedPreferenceUtil.saveGPONThreshold(gponThreshold)
                    loadData2View(gponThreshold)
                }
            }) { dialogInterface, newVal -> }
        }

        // After restoreSettings, showData re-reads both models from preferences and redraws the
        // open tab, replacing any in-memory state; nowDataIndex is untouched, so the tab stays
        // where it was.
        mBinding.tvReset.setOnClickListener {
            MySharedPreferenceUtil.restoreSettings()
            showData()
        }

        // Runs after all listeners are attached, so both lateinit models are assigned and the open
        // tab is drawn on every start.
        showData()
    }

    /**
     * Reassigns both models from MySharedPreferenceUtil but draws only the open tab's model; the
     * other is shown when its tab is clicked.
     */
    fun showData() {
        gponThreshold = MySharedPreferenceUtil.getGPONThreshold()
        xgponThreshold = MySharedPreferenceUtil.getXGSPONThreshold()
        if (nowDataIndex == 0) {
            loadData2View(xgponThreshold)
        } else {
            loadData2View(gponThreshold)
        }
    }

    @SuppressLint("SetTextI18n")
    fun loadData2View(modelData: ThresholdModel) {
        // Prints the whole model as JSON to standard output on every redraw.
        println("index>>>>>>${GsonUtils.toJson(modelData)}")
        // Spinner selections are set first, then the class entry is picked: standard index 0 reads
        // the ITU-T array, any other value the custom array, both indexed by the class index.
        mBinding.spSn.setSelectedIndex(modelData.getSnFormat())
        mBinding.spPonid.setSelectedIndex(modelData.getPonidFormat())
        mBinding.spStandard.setSelectedIndex(modelData.getSelectStandardIndex())
        mBinding.spClass.setSelectedIndex(modelData.getSelectODNIndex())
        val classModel: ThresholdModel.ThresholdClassModel =
            if (modelData.getSelectStandardIndex() == 0) {
                modelData.getItutClassArray()[modelData.getSelectODNIndex()]
            } else {
                modelData.getCustomClassArray()[modelData.getSelectODNIndex()]
            }
        mBinding.tvUsLower.text = formatFloat2S(classModel.getUpLower())
        mBinding.tvUsUpper.text = formatFloat2S(classModel.getUpUpper())
        mBinding.tvDsLower.text = formatFloat2S(classModel.getDownLower())
        mBinding.tvDsUpper.text = formatFloat2S(classModel.getDownUpper())
        mBinding.tvLoss.text = formatFloat2S(classModel.getOdnLoss())
    }

    /**
     * Adds "+" only for values above zero, while "%.1f" supplies the minus sign itself, so 2.5
     * gives "+2.5", -3 gives "-3.0" and 0 gives "0.0". This text is also what the value dialogs
     * receive as their starting value.
     */
    fun formatFloat2S(number: Float): String {
        val sign = if (number > 0) "+" else ""
        val baseStr = String.format("%.1f", number)
        return sign + baseStr
    }

    /**
     * The toolbar home button goes back, and the call still falls through to super, whose result
     * is returned.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            onBackPressed()
        }
        return super.onOptionsItemSelected(item)
    }

}
