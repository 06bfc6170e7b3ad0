package com.zenrivo.watermark.utility;

/**
 * 地址输入历史: kept as the text history, under its own key.
 */
public class HistoryDataLocate extends HistoryDataText {

    public HistoryDataLocate() {
        super("history_locate");
    }
}
