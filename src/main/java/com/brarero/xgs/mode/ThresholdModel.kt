package com.brarero.xgs.mode

import com.blankj.utilcode.util.GsonUtils

class ThresholdModel {
    var selectODNIndex = 0
    var selectStandardIndex = 0
    var ponidFormat = 0
    var snFormat = 0
    /**
     * Six preset rows. Each key must match a ThresholdClassModel field name, or Gson leaves that
     * field at 0.
     */
    var thresholdArray = "[{\"upLower\":-3.0,\"upUpper\":2.0,\"downLower\":-21.0,\"downUpper\":-1.0,\"odnLoss\":20.0},{\"upLower\":-2.0,\"upUpper\":3.0,\"downLower\":-21.0,\"downUpper\":-1.0,\"odnLoss\":25.0},{\"upLower\":0.5,\"upUpper\":5.0,\"downLower\":-28.0,\"downUpper\":-8.0,\"odnLoss\":28.0},{\"upLower\":2.0,\"upUpper\":7.0,\"downLower\":-28.0,\"downUpper\":-8.0,\"odnLoss\":30.0},{\"upLower\":0.5,\"upUpper\":5.0,\"downLower\":-32.0,\"downUpper\":-12.0,\"odnLoss\":32.0},{\"upLower\":0.5,\"upUpper\":5.0,\"downLower\":-35.0,\"downUpper\":-15.0,\"odnLoss\":35.0}]"
    var thresholdXGSArray = "[{\"upLower\":4,\"upUpper\":9,\"downLower\":-28,\"downUpper\":-9,\"odnLoss\":29},{\"upLower\":4,\"upUpper\":9,\"downLower\":-28,\"downUpper\":-9,\"odnLoss\":31},{\"upLower\":4,\"upUpper\":9,\"downLower\":-28,\"downUpper\":-9,\"odnLoss\":33},{\"upLower\":4,\"upUpper\":9,\"downLower\":-28,\"downUpper\":-9,\"odnLoss\":35},{\"upLower\":3,\"upUpper\":8,\"downLower\":-27,\"downUpper\":-8,\"odnLoss\":28},{\"upLower\":3,\"upUpper\":8,\"downLower\":-27,\"downUpper\":-8,\"odnLoss\":32}]"

    /**
     * Parses the JSON again on every read, so each call returns a new list. Edits to that list
     * never reach thresholdArray.
     */
    val defaultThreshold: List<ThresholdClassModel>
        get() = GsonUtils.fromJson(thresholdArray, GsonUtils.getListType(ThresholdClassModel()::class.java))
    val defaultXGThreshold: List<ThresholdClassModel>
        get() = GsonUtils.fromJson(thresholdXGSArray, GsonUtils.getListType(ThresholdClassModel()::class.java))
    var itutClassArray: MutableList<ThresholdClassModel> = ArrayList()
    var customClassArray: MutableList<ThresholdClassModel> = ArrayList()


    /**
     * Every bound defaults to 0f, so a row missing a key reads as 0 rather than failing.
     */
    class ThresholdClassModel {
        var upLower = 0f
        var upUpper = 0f
        var downLower = 0f
        var downUpper = 0f
        var odnLoss = 0f
    }
}
