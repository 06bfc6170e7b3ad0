/*
 * Same comparison as PictureTimeComparator: MPicture objects cast from Object, with b's time
 * passed to ComparisonsKt.a before a's. Non-MPicture elements throw ClassCastException.
 */
package com.zenrivo.watermark.view.viewmodel;

import com.zenrivo.watermark.model.MPicture;

import java.util.Comparator;

import kotlin.comparisons.ComparisonsKt;

/**
 * Orders watermarks newest first.
 */
public final class WatermarkTimeComparator<T> implements Comparator {

    @Override
    public final int compare(Object a, Object b) {
        return ComparisonsKt.a(((MPicture) b).getTime(), ((MPicture) a).getTime());
    }
}
