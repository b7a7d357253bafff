/*
 * Shows a PON test report in a WebView, filled from a JSON extra, and lets the user print it as an
 * A4 document. onCreate copies an HTML template and an image from assets into the app's external
 * files directory. onStart parses the extra into a PdfModel, blanks readings that cross fixed
 * limits, chooses the base or full layout from the device type, and loads the copied page. Once
 * the page has finished loading, a WebViewClient fills it by calling page functions through
 * javascript: URLs in a fixed order, passing every value through jsArg or jsonArg so it fits
 * inside a single-quoted script string. The print button hands the rendered page to the system
 * print service.
 */
package com.brarero.xgs.ui.activity

import android.os.Bundle
import android.print.PrintAttributes
import android.print.PrintManager
import android.transition.Slide
import android.view.MenuItem
import android.view.Window
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.appcompat.app.AppCompatActivity
import com.blankj.utilcode.util.AppUtils
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.TimeUtils
import com.brarero.sdk.ApplicationEngine
import com.brarero.xgs.R
import com.brarero.xgs.databinding.ActivityPdfBinding
import com.brarero.xgs.mode.OltInfoModel
import com.brarero.xgs.mode.PdfModel
import com.brarero.xgs.util.FileUtil
import com.brarero.xgs.util.ThresholdUtil
import com.hjq.bar.OnTitleBarListener
import com.hjq.bar.TitleBar
import java.io.File

/**
 * State is shared between lifecycle steps: onStart writes pdfModel and isBaseVersion and then
 * starts the page load, and the onPageFinished callback reads them later. The callback therefore
 * sees the model after onStart has blanked its readings.
 */
class PdfActivity : AppCompatActivity() {
    /**
     * Assigned in onCreate before any other use; onStart and every listener it installs reach the
     * views through this binding.
     */
    lateinit var mBinding: ActivityPdfBinding
    /**
     * Stays null on a first start without a "data" extra, and then the page loads but
     * onPageFinished adds nothing. onStart edits this object in place, so the report shows the
     * cleaned values, not the raw JSON.
     */
    var pdfModel: PdfModel? = null
    /**
     * This starts as "PASS" but is overwritten, first with the raw JSON extra and later with each
     * section's testResult (null when the section has none), so its value depends on how far
     * onStart has run.
     */
    var resultStr: String? = "PASS"
    /**
     * onStart replaces the readings opm1270 and opm1310 with "" when they are at or below this
     * value: "-15" and "-20.4" are blanked, while "-14.9" is kept.
     */
    var opmUS = -15
    /**
     * Set in onStart from the device type and read in onPageFinished to choose between the
     * two-section base layout and the full layout.
     */
    var isBaseVersion = false
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Window features must be requested before content is added, so this comes before
        // setContentView, and the transitions are set up along with it.
        window.requestFeature(Window.FEATURE_CONTENT_TRANSITIONS)
        window.enterTransition = Slide()
        window.exitTransition = Slide()
        mBinding = ActivityPdfBinding.inflate(layoutInflater)
        setContentView(mBinding.root)
        // Runs here, before onStart, so pdf.html already sits at the path that onStart loads.
        copyFile()
    }

    /**
     * This runs on every start, so returning to the screen parses the extra again, installs the
     * listeners again and reloads the page, which is filled again from the model.
     */
    override fun onStart() {
        super.onStart()
        if (intent != null && intent.getStringExtra("data") != null) {
            resultStr = intent.getStringExtra("data")!!
            // When the extra is missing, pdfModel keeps whatever an earlier onStart left in it.
            pdfModel = GsonUtils.fromJson(resultStr, PdfModel::class.java)
        }
        if (pdfModel != null) {
            // Lowercasing makes the match case-insensitive: "XGS-Base" becomes "xgs-base" and
            // picks the base layout.
            val deviceType = pdfModel!!.deviceInfo.deviceType.lowercase()
            if (deviceType.contains("base")) {
                isBaseVersion = true
                // In the base layout both OLT sections are checked. A TX power at or below -40
                // (for example "-45") clears txPower, ponId and odnClass, and the null ponId later
                // makes that section's OLT row print blank cells.
                if (pdfModel!!.oltInfo != null && pdfModel!!.oltInfo.txPower != null
                    && pdfModel!!.oltInfo.txPower.toFloat() <= -40) {
                    pdfModel!!.oltInfo.txPower = null
                    pdfModel!!.oltInfo.ponId = null
                    pdfModel!!.oltInfo.odnClass = null
                }
                if (pdfModel!!.oltInfo2 != null && pdfModel!!.oltInfo2.txPower != null
                    && pdfModel!!.oltInfo2.txPower.toFloat() <= -40) {
                    pdfModel!!.oltInfo2.txPower = null
                    pdfModel!!.oltInfo2.ponId = null
                    pdfModel!!.oltInfo2.odnClass = null
                }
            } else {
                isBaseVersion = false
                // The full layout reads only oltInfo, so oltInfo2 is left as parsed here.
                if (pdfModel!!.oltInfo != null) {
                    if (pdfModel!!.oltInfo.txPower != null && pdfModel!!.oltInfo.txPower.toFloat() <= -40) {
                        pdfModel!!.oltInfo.txPower = null
                        pdfModel!!.oltInfo.ponId = null
                        pdfModel!!.oltInfo.odnClass = null
                    }
                    // A reading that cannot be parsed as a number is blanked the same way as one
                    // at or below opmUS: "abc" and "-16" both become "".
                    if (pdfModel!!.oltInfo.opm1270 != null) {
                        try {
                            if (pdfModel!!.oltInfo.opm1270.toFloat() <= opmUS) {
                                pdfModel!!.oltInfo.opm1270 = ""
                            }
                        } catch (e: Exception) {
                            pdfModel!!.oltInfo.opm1270 = ""
                        }
                    }
                    if (pdfModel!!.oltInfo.opm1310 != null) {
                        try {
                            if (pdfModel!!.oltInfo.opm1310.toFloat() <= opmUS) {
                                pdfModel!!.oltInfo.opm1310 = ""
                            }
                        } catch (e: Exception) {
                            pdfModel!!.oltInfo.opm1310 = ""
                        }
                    }
                }
            }
        }
        mBinding.tbTitleBar.setOnTitleBarListener(object : OnTitleBarListener {
            override fun onLeftClick(titleBar: TitleBar) {
                onBackPressed()
            }
        })

        // JavaScript must be enabled, because the report is built entirely by calling page
        // functions through javascript: URLs in onPageFinished.
        val webSettings = mBinding.webview.settings
        mBinding.webview.settings.mixedContentMode =
            WebSettings.MIXED_CONTENT_ALWAYS_ALLOW
        webSettings.javaScriptEnabled = true //支持js
        // Exposes this activity to scripts in the page under the name android.
        mBinding.webview.addJavascriptInterface(this, "android")
        webSettings.allowFileAccess = true
        webSettings.useWideViewPort = true
        webSettings.loadWithOverviewMode = true
        webSettings.setSupportZoom(true)
        webSettings.builtInZoomControls = true
        webSettings.displayZoomControls = false
        webSettings.allowFileAccess = true //支持文件

        webSettings.allowContentAccess = true
        //如果访问的页面中要与Javascript交互，则webview必须设置支持Javascript。
        val path = "file://" + getExternalFilesDir("") + "/pdf" + "/pdf.html"
        mBinding.webview.loadUrl(path)
        mBinding.button.setOnClickListener {
            val printManager =
                getSystemService(PRINT_SERVICE) as PrintManager
            // The adapter renders whatever the WebView holds when the button is pressed, so the
            // printout reflects only the calls made so far.
            val printAdapter = mBinding.webview.createPrintDocumentAdapter()
            val jobName = getString(R.string.app_name) + " Document"
            // Requests A4 paper, colour, no margins, and a resolution of 200 by 200 dpi; the id
            // "id" and the label taken from PRINT_SERVICE are just the identifiers given to that
            // resolution.
            val printAttr: PrintAttributes = PrintAttributes.Builder()
                .setMediaSize(PrintAttributes.MediaSize.ISO_A4)
                .setResolution(
                    PrintAttributes.Resolution(
                        "id",
                        PRINT_SERVICE,
                        200,
                        200
                    )
                )
                .setColorMode(PrintAttributes.COLOR_MODE_COLOR)
                .setMinMargins(PrintAttributes.Margins.NO_MARGINS).build()
            printManager.print(jobName, printAdapter, printAttr)
        }
        mBinding.webview.webViewClient = object : WebViewClient() {
            // Page functions exist only after the HTML has loaded, so every fill call is made from
            // here. They run in the order written, which sets the order of the report's parts.
            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)
                if (pdfModel != null) {
                    // onStart lets a model through without its OLT sections; empty ones leave
                    // their cells blank.
                    if (pdfModel!!.oltInfo == null) pdfModel!!.oltInfo = OltInfoModel()
                    if (pdfModel!!.oltInfo2 == null) pdfModel!!.oltInfo2 = OltInfoModel()
                    //测试时间
                    var date = pdfModel!!.oltInfo.testTime?.let { TimeUtils.string2Date(it, "yyyy-MM-dd HH:mm") }
                    // When testTime is null the argument becomes null, and jsArg turns it into the
                    // text "null"; otherwise it passes the Date's default toString text.
                    mBinding.webview.loadUrl("javascript:setDate('${jsArg(date)}')")
                    //设备型号
                    var model = ApplicationEngine.getInstance().deviceType
                    if (model == null) {
                        model = ""
                    }

                    mBinding.webview.loadUrl("javascript:setModel('${jsArg(model)}')")
                    //结果判断
                    if (isBaseVersion) {
                        resultStr = pdfModel!!.oltInfo.testResult
                        // Only the exact strings "PASS" and "FAIL" produce a verdict; a null or
                        // any other value sends testResult with empty flag and label.
                        if ("PASS" == resultStr) {
                            mBinding.webview.loadUrl(
                                "javascript:testResult('true', 'G-PON', '" + resources.getString(
                                    R.string.pass
                                ) + "')"
                            )
                        } else if ("FAIL" == resultStr) {
                            mBinding.webview.loadUrl(
                                "javascript:testResult('false', 'G-PON', '" + resources.getString(
                                    R.string.fail
                                ) + "')"
                            )
                        } else {
                            mBinding.webview.loadUrl("javascript:testResult('', 'G-PON', '')")
                        }
                        // Header and value arrays are each serialised to JSON and escaped. With a
                        // null ponId, including one cleared in onStart, the row is "G-PON"
                        // followed by three blanks.
                        mBinding.webview.loadUrl(
                            "javascript:addTitleTableToC('OLT INFO','" + jsonArg(
                                arrayOf(
                                    resources.getString(R.string.otdr_type),
                                    "PON-ID",
                                    "TX Power",
                                    "ODN Class"
                                )
                            ) +
                                    "','" + jsonArg(
                                if (pdfModel!!.oltInfo.ponId != null) arrayOf(
                                    "G-PON",
                                    pdfModel!!.oltInfo.ponId,
                                    pdfModel!!.oltInfo.txPower + " dBm", pdfModel!!.oltInfo.odnClass
                                ) else arrayOf("G-PON", "", "", "")
                            ) + "')"
                        )

                        // ODN loss = TX power − received 1490 power, e.g. 3.0 − (−18.5) = 21.5 dB.
                        // With no TX power, only the raw opm1490 is shown, without a unit, and the
                        // loss cell is left empty; with no opm1490, both cells are.
                        var stringsOdnloss =
                            if (pdfModel!!.oltInfo.txPower != null && !pdfModel!!.oltInfo.opm1490.isNullOrEmpty()) arrayOf(
                                pdfModel!!.oltInfo.opm1490 + " dBm", "${pdfModel!!.oltInfo.txPower.toFloat() - pdfModel!!.oltInfo.opm1490.toFloat()} dB"
                            ) else {
                                if (!pdfModel!!.oltInfo.opm1490.isNullOrEmpty()) arrayOf(
                                    pdfModel!!.oltInfo.opm1490,
                                    ""
                                ) else arrayOf("", "")
                            }
                        // The four states are consumed in pairs: indices 0 and 1 go to the G-PON
                        // measurement row, and indices 2 and 3 go to the XG(S)-PON row further
                        // down.
                        val results = ThresholdUtil.getBaseResultToPdfModel(pdfModel!!)
                        mBinding.webview.loadUrl(
                            "javascript:addTitleTable3ToC('Measurement Results','" + jsonArg(
                                arrayOf(
                                    "D/S 1490nm",
                                    "ODN Loss"
                                )
                            ) +
                                    "','" + jsonArg(
                                stringsOdnloss
                            ) +
                                    "','" + jsonArg(
                                arrayOf(
                                    getResultForState(results[0]),
                                    getResultForState(results[1])
                                )
                            )
                                    + "')"
                        )
                        // Same steps as the G-PON section, but oltInfo2 and its 1577 nm reading
                        // take the place of oltInfo and 1490 nm.
                        resultStr = pdfModel!!.oltInfo2.testResult
                        if ("PASS" == resultStr) {
                            mBinding.webview.loadUrl(
                                "javascript:testResult('true', 'XG(S)-PON', '" + resources.getString(
                                    R.string.pass
                                ) + "')"
                            )
                        } else if ("FAIL" == resultStr) {
                            mBinding.webview.loadUrl(
                                "javascript:testResult('false', 'XG(S)-PON', '" + resources.getString(
                                    R.string.fail
                                ) + "')"
                            )
                        } else {
                            mBinding.webview.loadUrl("javascript:testResult('', 'XG(S)-PON', '')")
                        }
                        mBinding.webview.loadUrl(
                            "javascript:addTitleTableToC('OLT INFO','" + jsonArg(
                                arrayOf(
                                    resources.getString(R.string.otdr_type),
                                    "PON-ID",
                                    "TX Power",
                                    "ODN Class"
                                )
                            ) +
                                    "','" + jsonArg(
                                if (pdfModel!!.oltInfo2.ponId != null) arrayOf(
                                    "XG(S)-PON",
                                    pdfModel!!.oltInfo2.ponId,
                                    pdfModel!!.oltInfo2.txPower + " dBm", pdfModel!!.oltInfo2.odnClass
                                ) else arrayOf("XG(S)-PON", "", "", "")
                            ) + "')"
                        )
                        // Same rule as the 1490 nm case: loss = TX power − opm1577, e.g. 2.0 −
                        // (−20.0) = 22.0 dB, with the raw reading and no unit when TX power is
                        // missing.
                        stringsOdnloss =
                            if (pdfModel!!.oltInfo2.txPower != null && !pdfModel!!.oltInfo2.opm1577.isNullOrEmpty()) arrayOf(
                                pdfModel!!.oltInfo2.opm1577 + " dBm",
                                "${pdfModel!!.oltInfo2.txPower.toFloat() - pdfModel!!.oltInfo2.opm1577.toFloat()} dB"
                            ) else {
                                if (!pdfModel!!.oltInfo2.opm1577.isNullOrEmpty()) arrayOf(
                                    pdfModel!!.oltInfo2.opm1577,
                                    ""
                                ) else arrayOf("", "")
                            }
                        // Uses states 2 and 3 from the same results array computed for the G-PON
                        // section.
                        mBinding.webview.loadUrl(
                            "javascript:addTitleTable3ToC('Measurement Results','" + jsonArg(
                                arrayOf(
                                    "D/S 1577nm",
                                    "ODN Loss"
                                )
                            ) +
                                    "','" + jsonArg(
                                stringsOdnloss
                            ) +
                                    "','" + jsonArg(
                                arrayOf(
                                    getResultForState(results[2]),
                                    getResultForState(results[3])
                                )
                            ) +
                                    "')"
                        )
                    } else {
                        // In the full layout, judge is only called for "PASS" or "FAIL"; for any
                        // other value no verdict call is made at all.
                        resultStr = pdfModel!!.oltInfo.testResult
                        if ("PASS" == resultStr) {
                            mBinding.webview.loadUrl(
                                "javascript:judge('true', '" + resources.getString(
                                    R.string.pass
                                ) + "')"
                            )
                        } else if ("FAIL" == resultStr) {
                            mBinding.webview.loadUrl(
                                "javascript:judge('false', '" + resources.getString(
                                    R.string.fail
                                ) + "')"
                            )
                        }
                        mBinding.webview.loadUrl("javascript:addTitleToC('" + resources.getString(R.string.results) + "')")
                        // ONU row with four cells: status, type, ID and SN. A missing onuInfo
                        // gives four blanks, and each null field inside it becomes "".
                        mBinding.webview.loadUrl(
                            "javascript:addTitleTableToC('" + resources.getString(R.string.onu_info) + "','" + jsonArg(
                                arrayOf(
                                    resources.getString(R.string.status),
                                    resources.getString(R.string.otdr_type),
                                    "ONU_ID",
                                    "SN"
                                )
                            ) +
                                    "','" + jsonArg(
                                if (pdfModel!!.onuInfo == null) {
                                    arrayOf("", "", "", "")
                                } else {
                                    // Only onuType "G" is labelled G-PON; every other value, null
                                    // included, is labelled XG(S)-PON.
                                    val type = if ("G" == pdfModel!!.onuInfo.onuType) "G-PON" else "XG(S)-PON"
                                    val onuId = if (pdfModel!!.onuInfo.onuId != null) pdfModel!!.onuInfo.onuId else ""
                                    val onuSn = if (pdfModel!!.onuInfo.onuSn != null) pdfModel!!.onuInfo.onuSn else ""
                                    val onuStatus = if (pdfModel!!.onuInfo.onuStatus != null) pdfModel!!.onuInfo.onuStatus else ""
                                    arrayOf(onuStatus, type, onuId, onuSn)
                                }
                            ) + "')"
                        )
                        // Header for the OLT row, shared by both PON families in the full layout.
                        val strings =
                            arrayOf(
                                resources.getString(R.string.otdr_type),
                                "PON-ID",
                                "TX Power",
                                "ODN Class",
                            )
                        // Declared without a value so that each branch below assigns it exactly
                        // once; its elements may be null because they are copied from model
                        // fields.
                        val stringsValue: Array<String?>
                        var onuStatus =
                            if (pdfModel!!.onuInfo != null && pdfModel!!.onuInfo.onuStatus != null) pdfModel!!.onuInfo.onuStatus else ""
                        if (onuStatus.isEmpty()) {
                            onuStatus = ""
                        }
                        val type: String
                        val stringsTitle: Array<String>
                        // The column set follows oltType. "G" gives 1310/1490 and any other value
                        // gives 1270/1577. The loss is only computed when a TX power survived the
                        // -40 check in onStart and the family's downstream reading is there.
                        if (pdfModel!!.oltInfo.txPower != null && !(if ("G" == pdfModel!!.oltInfo.oltType)
                                pdfModel!!.oltInfo.opm1490 else pdfModel!!.oltInfo.opm1577).isNullOrEmpty()) {
                            // Parsed once and shared by the loss formula in both families.
                            val txPower = pdfModel!!.oltInfo.txPower.toFloat()
                            if ("G" == pdfModel!!.oltInfo.oltType) {
                                type = "G-PON"
                                stringsTitle = arrayOf(
                                    "U/S 1310nm",
                                    "D/S 1490nm",
                                    "ODN Loss",
                                    "ONU Status"
                                )
                                // Example: txPower "4.0" and opm1490 "-17.5" give "-17.5 dBm" and
                                // "21.5 dB". The loss is printed with Float's default text, with
                                // no rounding. A blank opm1310 (for example one cleared in
                                // onStart) leaves the first cell empty.
                                stringsValue = arrayOf(
                                    if (!pdfModel!!.oltInfo.opm1310.isNullOrEmpty()) "${pdfModel!!.oltInfo.opm1310} dBm" else "",
                                    pdfModel!!.oltInfo.opm1490 + " dBm",
                                    "${txPower - pdfModel!!.oltInfo.opm1490.toFloat()} dB",
                                    onuStatus
                                )
                            } else {
                                type = "XG(S)-PON"
                                stringsTitle =
                                    arrayOf("U/S 1270nm", "D/S 1577nm", "ODN Loss", "ONU Status")
                                // Unlike the G-PON branch, the loss here is rounded to one decimal
                                // with the default locale, e.g. 5.0 − (−14.33) gives "19.3 dB", so
                                // the decimal separator follows the device setting.
                                stringsValue = arrayOf(
                                    if (!pdfModel!!.oltInfo.opm1270.isNullOrEmpty()) "${pdfModel!!.oltInfo.opm1270} dBm" else "",
                                    pdfModel!!.oltInfo.opm1577 + " dBm",
                                    String.format("%.1f",txPower - pdfModel!!.oltInfo.opm1577.toFloat())+ " dB",
                                    onuStatus
                                )
                            }
                        } else {
                            // Starts with all cells blank. Without a TX power or a downstream
                            // reading the ODN Loss cell stays empty, and only the raw readings and
                            // ONU status are filled in.
                            stringsValue = arrayOf("", "", "", onuStatus)
                            if ("G" == pdfModel!!.oltInfo.oltType) {
                                type = "G-PON"
                                // These fallback cells carry the raw reading without a " dBm"
                                // suffix, and a null or empty reading gives "".
                                stringsValue[0] =
                                    if (pdfModel!!.oltInfo.opm1310
                                            ?.isNotEmpty() == true
                                    ) pdfModel!!.oltInfo.opm1310 else ""
                                stringsValue[1] =
                                    if (pdfModel!!.oltInfo.opm1490
                                            ?.isNotEmpty() == true
                                    ) pdfModel!!.oltInfo.opm1490 else ""
                                stringsTitle = arrayOf(
                                    "U/S 1310nm",
                                    "D/S 1490nm",
                                    "ODN Loss",
                                    "ONU Status"
                                )
                            } else {
                                type = "XG(S)-PON"
                                stringsValue[0] =
                                    if (pdfModel!!.oltInfo.opm1270
                                            ?.isNotEmpty() == true
                                    ) pdfModel!!.oltInfo.opm1270 else ""
                                stringsValue[1] =
                                    if (pdfModel!!.oltInfo.opm1577
                                            ?.isNotEmpty() == true
                                    ) pdfModel!!.oltInfo.opm1577 else ""
                                stringsTitle =
                                    arrayOf("U/S 1270nm", "D/S 1577nm", "ODN Loss", "ONU Status")
                            }
                        }
                        // The OLT row uses the type picked above from oltType; a null ponId leaves
                        // only that type and three blanks.
                        mBinding.webview.loadUrl(
                            "javascript:addTitleTableToC('OLT INFO','" + jsonArg(
                                strings
                            ) +
                                    "','" + jsonArg(
                                if (pdfModel!!.oltInfo.ponId != null) arrayOf(
                                    type,
                                    pdfModel!!.oltInfo.ponId,
                                    pdfModel!!.oltInfo.txPower + " dBm",
                                    pdfModel!!.oltInfo.odnClass
                                ) else arrayOf(type, "", "", "")
                            ) + "')"
                        )
                        // The four states are not shown in the order returned: index 1 goes under
                        // the first title (U/S), index 0 under D/S, and indices 2 and 3 under ODN
                        // Loss and ONU Status.
                        val results = ThresholdUtil.getResultToPdfModel(pdfModel!!)
                        mBinding.webview.loadUrl(
                            "javascript:addTitleTable3ToC('Measurement Results','" + jsonArg(
                                stringsTitle
                            ) +
                                    "','" + jsonArg(
                                stringsValue,
                            ) +
                                    "','" + jsonArg(
                                arrayOf(
                                    getResultForState(results[1]),
                                    getResultForState(results[0]),
                                    getResultForState(results[2]),
                                    getResultForState(results[3])
                                )
                            )
                                    + "')"
                        )
                        // Adds a threshold table of eight columns: a header array and one value
                        // row.
                        mBinding.webview.loadUrl("javascript:addTitleToC('" + resources.getString(R.string.title_tab2) + "')")
                        mBinding.webview.loadUrl(
                            "javascript:addTableToC('" + jsonArg(
                                arrayOf(
                                    "Type",
                                    "Standard",
                                    "ODN Class",
                                    "U/S Lower Threshold",
                                    "U/S Upper Threshold",
                                    "D/S Lower Threshold",
                                    "D/S Upper Threshold",
                                    "OND Loss"
                                )
                            ) +
                                    "','" + jsonArg(if (pdfModel!!.threshold != null)
                                try {
                                    // oltType null gives an empty label, "G" gives G-PON, and any
                                    // other value gives XG(S)-PON.
                                    val typeLabel =
                                        if (pdfModel!!.oltInfo.oltType != null) if ("G" != pdfModel!!.oltInfo.oltType) "XG(S)-PON" else "G-PON" else ""
                                    // The full threshold row is written only when a standard is
                                    // set; otherwise only the type cell is filled and the other
                                    // seven stay blank.
                                    if (pdfModel!!.threshold.standard != null) arrayOf(
                                        typeLabel,
                                        pdfModel!!.threshold.standard,
                                        pdfModel!!.oltInfo.odnClass,
                                        "${pdfModel!!.threshold.usLower} dBm",
                                        "${pdfModel!!.threshold.usUpper} dBm",
                                        "${pdfModel!!.threshold.dsLower} dBm",
                                        "${pdfModel!!.threshold.dsUpper} dBm",
                                        "${pdfModel!!.threshold.odnLoss} dB"
                                    ) else arrayOf(
                                        typeLabel,
                                        "",
                                        "",
                                        "",
                                        "",
                                        "",
                                        "",
                                        "",
                                    )
                                } catch (e: Exception) {
                                    // Any exception while building the row is logged, and the row
                                    // falls back to the type label plus seven blanks, so the table
                                    // is still added.
                                    e.printStackTrace()
                                    val typeLabel =
                                        if (pdfModel!!.oltInfo.oltType != null) if ("G" != pdfModel!!.oltInfo.oltType) "XG(S)-PON" else "G-PON" else ""
                                    arrayOf(
                                        typeLabel,
                                        "",
                                        "",
                                        "",
                                        "",
                                        "",
                                        "",
                                        "",
                                    )
                                } else arrayOf(
                                    "",
                                    "",
                                    "",
                                    "",
                                    "",
                                    "",
                                    "",
                                    "",
                                )
                            ) + "')"
                        )
                    }
                    // Runs for both layouts: the device serial, device software version and app
                    // version are always the last part added.
                    mBinding.webview.loadUrl("javascript:addTitleToC('System Message')")
                    var strings: Array<String?>
                    try {
                        val softWareVersion = pdfModel!!.deviceInfo.softWareVersion
                        // A "V" is added only when the version text has no capital V: "1.2.3"
                        // becomes "V1.2.3", and "V1.2.3" stays as it is.
                        val versionPrefix =
                            if (softWareVersion.contains("V")) "" else "V"
                        strings = arrayOf(
                            pdfModel!!.deviceInfo.deviceSN,
                            versionPrefix + pdfModel!!.deviceInfo.softWareVersion,
                            "V" + AppUtils.getAppVersionName()
                        )
                    } catch (e: Exception) {
                        // If reading deviceInfo throws, the serial and device version cells are
                        // left blank and only the app version is shown.
                        strings = arrayOf("", "", "V" + AppUtils.getAppVersionName())
                    }
                    mBinding.webview.loadUrl(
                        "javascript:addTableToC('" + jsonArg(
                            arrayOf(
                                "Device SN",
                                "SoftwareVsion",
                                "Application Version"
                            )
                        ) +
                                "','" + jsonArg(strings) + "')"
                    )
                }
            }
        }
    }

    /**
     * Creates the pdf folder under the external files directory when needed, then copies the two
     * assets into it on every onCreate, so each copy of pdf.html comes from the bundled asset.
     */
    private fun copyFile() {
        // Asserts that external storage is available, so a null directory throws here instead of
        // building a path.
        val path = applicationContext.getExternalFilesDir("")!!.absolutePath + "/pdf"
        val file = File(path)
        if (!file.exists()) {
            file.mkdirs()
        }
        FileUtil.copyAsset2File(
            applicationContext,
            "pdf.html",
            "$path/pdf.html"
        )
        FileUtil.copyAsset2File(
            applicationContext,
            "guangwei.png",
            "$path/guangwei.png"
        )
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The home button triggers onBackPressed, and the item is still passed on to super so its
        // default handling also runs.
        if (item.itemId == android.R.id.home) {
            onBackPressed()
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Serialises src with Gson, then escapes the result for a single-quoted script string. For
     * example, ["G-PON",""] has each double quote turned into \".
     */
    private fun jsonArg(src: Any?): String = jsArg(GsonUtils.toJson(src))

    private fun jsArg(value: Any?): String {
        val text = value.toString()
        val sb = StringBuilder(text.length + 16)
        for (c in text) {
            when (c) {
                '\\' -> sb.append("\\\\")
                '\'' -> sb.append("\\'")
                '"' -> sb.append("\\\"")
                '%' -> sb.append("\\u0025")
                '\n' -> sb.append("\\n")
                '\r' -> sb.append("\\r")
                '\u2028' -> sb.append("\\u2028")
                '\u2029' -> sb.append("\\u2029")
                else -> sb.append(c)
            }
        }
        return sb.toString()
    }

    /**
     * Maps a state from ThresholdUtil to a cell label: 1 gives "PASS", 0 gives "FAIL", and -1 or
     * any other number gives an empty cell.
     */
    fun getResultForState(state: Int): String {
        return when (state) {
            -1 -> {
                ""
            }

            0 -> {
                "FAIL"
            }

            1 -> {
                "PASS"
            }

            else -> {
                ""
            }
        }
    }
}
