/*
 * Supplies default threshold setups and grades a PdfModel's measured optical readings against its
 * threshold limits. The two default getters build a fresh ThresholdModel on each read, with
 * formats and selection indexes zeroed. One shared ThresholdUtil is created lazily through
 * instance. The companion's grading functions parse string readings and limits as floats and
 * return four-slot IntArrays in which 1 is pass, 0 is fail and -1 is not checked, so callers read
 * each slot by its position.
 */
package com.brarero.xgs.util

import android.text.TextUtils
import com.brarero.xgs.mode.PdfModel
import com.brarero.xgs.mode.ThresholdModel

class ThresholdUtil {
    /**
     * Each access returns a new model whose itutClassArray and customClassArray are both assigned
     * from that model's defaultThreshold.
     */
    val defaultThreshold: ThresholdModel
        get() {
            val dataModel = ThresholdModel()
            dataModel.snFormat = 0
            dataModel.ponidFormat = 0
            dataModel.selectODNIndex = 0
            dataModel.selectStandardIndex = 0
            dataModel.itutClassArray = dataModel.defaultThreshold
            dataModel.customClassArray = dataModel.defaultThreshold
            return dataModel
        }

    /**
     * Same as defaultThreshold, but fills both class arrays from defaultXGThreshold.
     */
    val defaultXGThreshold: ThresholdModel
        get() {
            val dataModel = ThresholdModel()
            dataModel.snFormat = 0
            dataModel.ponidFormat = 0
            dataModel.selectODNIndex = 0
            dataModel.selectStandardIndex = 0
            dataModel.itutClassArray = dataModel.defaultXGThreshold
            dataModel.customClassArray = dataModel.defaultXGThreshold
            return dataModel
        }

    companion object {
        private var thresholdUtil: ThresholdUtil? = null

        @JvmStatic
        val instance: ThresholdUtil
            get() {
                // Created on first access and reused afterwards.
                if (thresholdUtil == null) thresholdUtil = ThresholdUtil()
                return thresholdUtil!!
            }

        /**
         * Slots: [0] is oltInfo.opm1490 within threshold's dsLower..dsUpper, [1] is the loss from
         * oltInfo.txPower within odnLoss, [2] is oltInfo2.opm1577 within threshold2's range, and
         * [3] is the oltInfo2 loss within threshold2.odnLoss. All four stay -1 if oltInfo or its
         * oltType is null.
         */
        fun getBaseResultToPdfModel(pdfModel: PdfModel): IntArray {
            val ints = intArrayOf(-1, -1, -1, -1)

            if (pdfModel.oltInfo?.oltType == null) return ints

            // A parse failure ends this block but keeps the slots already set, so a bad txPower
            // leaves [0] graded and [1] at -1.
            try {
                val downSlide = pdfModel.oltInfo.opm1490.toFloat()

                val dsLower = pdfModel.threshold.dsLower.toFloat()
                val dsUpper = pdfModel.threshold.dsUpper.toFloat()
                // Inclusive range check: with dsLower -28 and dsUpper -8, a reading of -20 gives
                // 1, while -30 or -5 gives 0.
                if (downSlide >= dsLower) if (downSlide <= dsUpper) ints[0] =
                    1 else ints[0] = 0 else ints[0] = 0

                // Odb
                val odbLoss = pdfModel.oltInfo.txPower.toFloat() - downSlide

                val odnLoss = pdfModel.threshold.odnLoss.toFloat()

                // Loss is TX power minus the received reading: txPower 5 and a reading of -20 give
                // 25, which passes (1) against an odnLoss of 28.
                if (odbLoss <= odnLoss) ints[1] = 1 else ints[1] = 0
            } catch (e: java.lang.Exception) {
            }

            // Applies the same two checks to the oltInfo2 reading against threshold2, filling [2]
            // and [3].
            try {
                val downSlide = pdfModel.oltInfo2.opm1577.toFloat()

                val dsLower = pdfModel.threshold2.dsLower.toFloat()
                val dsUpper = pdfModel.threshold2.dsUpper.toFloat()
                if (downSlide >= dsLower) if (downSlide <= dsUpper) ints[2] =
                    1 else ints[2] = 0 else ints[2] = 0

                // Odb
                val odbLoss = pdfModel.oltInfo2.txPower.toFloat() - downSlide

                val odnLoss = pdfModel.threshold2.odnLoss.toFloat()

                if (odbLoss <= odnLoss) ints[3] = 1 else ints[3] = 0
            } catch (e: java.lang.Exception) {
            }

            return ints
        }

        /**
         * 結果比較
         *
         * @param pdfModel PDF資料
         * @return 0:失敗 ; 1:成功 ; -1:驗證值為null
         */
        fun getResultToPdfModel(pdfModel: PdfModel): IntArray {
            // [0] is downSlide within dsLower..dsUpper, [1] is upSlide within usLower..usUpper,
            // [2] is the TX-power-minus-downSlide loss within odnLoss, and [3] is the ONU status.
            val isPassOrFail = IntArray(4)

            isPassOrFail.indices.forEach {
                isPassOrFail[it] = -1
            }

            if (pdfModel.oltInfo.oltType == null) return isPassOrFail

            // An oltType containing "XG(S)" grades opm1270 as upSlide and opm1577 as downSlide;
            // any other type uses opm1310 and opm1490.
            if (pdfModel.oltInfo.oltType.contains("XG(S)")) {
                try {
                    val upSlide = pdfModel.oltInfo.opm1270.toFloat()

                    val usLower =
                        pdfModel.threshold.usLower.toFloat()
                    val usUpper =
                        pdfModel.threshold.usUpper.toFloat()
                    if (upSlide >= usLower) if (upSlide <= usUpper) isPassOrFail[1] =
                        1 else isPassOrFail[1] = 0 else isPassOrFail[1] = 0
                } catch (e: Exception) {
                    isPassOrFail[1] = -1
                }

                // Empty or null opm1577 gives -1 for [0] and [2]; so does a value, TX power or
                // limit that is missing or not numeric, as in the other branch.
                if (!TextUtils.isEmpty(pdfModel.oltInfo.opm1577)) {
                    try {
                        val downSlide = pdfModel.oltInfo.opm1577.toFloat()

                        val dsLower =
                            pdfModel.threshold.dsLower.toFloat()
                        val dsUpper =
                            pdfModel.threshold.dsUpper.toFloat()
                        if (downSlide >= dsLower) if (downSlide <= dsUpper) isPassOrFail[0] =
                            1 else isPassOrFail[0] = 0 else isPassOrFail[0] = 0

                        // Odb
                        val odbLoss = pdfModel.oltInfo.txPower.toFloat() - downSlide

                        val odnLoss = pdfModel.threshold.odnLoss.toFloat()

                        if (odbLoss <= odnLoss) isPassOrFail[2] = 1 else isPassOrFail[2] = 0
                    } catch (e: Exception) {
                        // Both slots go back to -1 on failure, so a bad odnLoss also discards an
                        // [0] that was already set.
                        isPassOrFail[0] = -1
                        isPassOrFail[2] = -1
                    }
                } else {
                    isPassOrFail[0] = -1
                    isPassOrFail[2] = -1
                }
            } else {
                try {
                    val upSlide = pdfModel.oltInfo.opm1310.toFloat()

                    val usLower =
                        pdfModel.threshold.usLower.toFloat()
                    val usUpper =
                        pdfModel.threshold.usUpper.toFloat()
                    if (upSlide >= usLower) if (upSlide <= usUpper) isPassOrFail[1] =
                        1 else isPassOrFail[1] = 0 else isPassOrFail[1] = 0
                } catch (e: Exception) {
                    isPassOrFail[1] = -1
                }

                try {
                    val downSlide = pdfModel.oltInfo.opm1490.toFloat()
                    val dsLower =
                        pdfModel.threshold.dsLower.toFloat()
                    val dsUpper =
                        pdfModel.threshold.dsUpper.toFloat()
                    if (downSlide >= dsLower) if (downSlide <= dsUpper) isPassOrFail[0] =
                        1 else isPassOrFail[0] = 0 else isPassOrFail[0] = 0

                    // Odb
                    val odbLoss = pdfModel.oltInfo.txPower.toFloat() - downSlide

                    val odnLoss = pdfModel.threshold.odnLoss.toFloat()

                    if (odbLoss <= odnLoss) isPassOrFail[2] = 1 else isPassOrFail[2] = 0
                } catch (e: Exception) {
                    isPassOrFail[0] = -1
                    isPassOrFail[2] = -1
                }
            }

            // ONU Status
            if (pdfModel.onuInfo != null && pdfModel.onuInfo.onuStatus != null) {
                // Spaces are removed from onuStatus on the passed model itself, so the caller sees
                // the stripped value afterwards.
                pdfModel.onuInfo.onuStatus =
                    pdfModel.onuInfo.onuStatus.replace(
                        " ",
                        ""
                    )
                // Only an exact "Active" after stripping passes. For example, " Active " gives 1,
                // "" gives -1, and "active" gives 0. A null onuInfo or onuStatus leaves [3] at -1.
                if (pdfModel.onuInfo.onuStatus == "Active") isPassOrFail[3] =
                    1 else if (pdfModel.onuInfo.onuStatus.length == 0) isPassOrFail[3] =
                    -1 else isPassOrFail[3] = 0
            }

            return isPassOrFail
        }
    }
}
