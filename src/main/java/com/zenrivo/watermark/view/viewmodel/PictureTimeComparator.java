/*
 * Comparator over MPicture objects cast from Object, passing b's time to ComparisonsKt.a before
 * a's. Elements of any other type throw ClassCastException.
 */
package com.zenrivo.watermark.view.viewmodel;

import com.zenrivo.watermark.model.MPicture;

import java.util.Comparator;

import kotlin.comparisons.ComparisonsKt;

/**
 * Orders pictures newest first.
 */
public final class PictureTimeComparator<T> implements Comparator {

    @Override
    public final int compare(Object a, Object b) {
        return ComparisonsKt.a(((MPicture) b).getTime(), ((MPicture) a).getTime());
    }
}
