package com.zenrivo.watermark.ui.edit.helper;

import com.zenrivo.watermark.template.TTimeItem;

import java.text.DateFormatSymbols;
import java.util.Calendar;
import java.util.Locale;

/**
 * Builds today's date text for a time item: year, month and day each in the item's language
 * (number, short English, full English or Chinese), in the item's order, joined by its separators.
 */
public class EltTimeHelper {

    public static String getTimeString(TTimeItem item) {
        Calendar calendar = Calendar.getInstance();
        String year = calendar.get(Calendar.YEAR) + (item.getYearLan() == TTimeItem.TimeLanguage.KTIMELAN_CH ? "年" : "");
        String month = getMonth(calendar.get(Calendar.MONTH), item.getMonthLan());
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        String dayText = (day < 10 ? "0" : "") + day + (item.getDayLan() == TTimeItem.TimeLanguage.KTIMELAN_CH ? "日" : "");
        String sp1 = item.getSeparator1() == null ? "" : item.getSeparator1();
        String sp2 = item.getSeprator2() == null ? "" : item.getSeprator2();
        switch (item.getOrder()) {
            case TTimeItem.TimeOrder.KORDER_YRN:
                return month + sp1 + dayText + sp2 + year;
            case TTimeItem.TimeOrder.KORDER_RYN:
                return dayText + sp1 + month + sp2 + year;
            case TTimeItem.TimeOrder.KORDER_Y:
                return year;
            default:
                return year + sp1 + month + sp2 + dayText;
        }
    }

    public static String getMonth(int month, int language) {
        switch (language) {
            case TTimeItem.TimeLanguage.KTIMELAN_ENG_SIMPLE:
                return new DateFormatSymbols(Locale.ENGLISH).getShortMonths()[month];
            case TTimeItem.TimeLanguage.KTIMELAN_ENG_FULL:
                return new DateFormatSymbols(Locale.ENGLISH).getMonths()[month];
            case TTimeItem.TimeLanguage.KTIMELAN_CH:
                return (month + 1) + "月";
            default:
                return (month + 1 < 10 ? "0" : "") + (month + 1);
        }
    }
}
