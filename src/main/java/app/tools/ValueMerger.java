/*
 * Combines the dynamic ranges of a set of use case configs into one range compatible with all of
 * them. It returns null when the set is empty or any two ranges conflict. mergeAll collects each
 * config's range, and mergeList folds them left to right, using mergeCodes for encoding and
 * mergeValues for bit depth. The fold stops at the first conflict.
 */
package app.tools;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import androidx.camera.core.DynamicRange;

import androidx.camera.core.impl.UseCaseConfig;

public abstract class ValueMerger {
    private static DynamicRange mergeList(List<DynamicRange> ranges) {
        if (ranges.isEmpty()) {
            return null;
        } else {
            DynamicRange first = ranges.get(0);
            Integer code = first.getEncoding();
            Integer len = first.getBitDepth();
            for (int i = 1; i < ranges.size(); i++) {
                DynamicRange r = ranges.get(i);
                code = mergeCodes(code, r.getEncoding());
                len = mergeValues(len, r.getBitDepth());
                // For example, encodings 0 and 3 merge to 3, but bit depths 8 and 10 give null, so
                // the whole merge returns null.
                if ((code == null) || (len == null)) {
                    return null;
                }
            }
            return new DynamicRange(code, len);
        }
    }

    // 0 matches anything; otherwise both values must be equal
    private static Integer mergeValues(Integer a, Integer b) {
        if (a.equals(0)) {
            return b;
        } else if (b.equals(0)) {
            return a;
        } else if (!a.equals(b)) {
            return null;
        }
        return a;
    }

    // like mergeValues, but 2 also matches any value other than 1
    private static Integer mergeCodes(Integer a, Integer b) {
        if (a.equals(0)) {
            return b;
        } else if (b.equals(0)) {
            return a;
        } else if (a.equals(2) && !b.equals(1)) {
            return b;
        } else if (b.equals(2) && !a.equals(1)) {
            return a;
        } else if (!a.equals(b)) {
            return null;
        }
        return a;
    }

    public static DynamicRange mergeAll(Set<UseCaseConfig<?>> bands) {
        List<DynamicRange> ranges = new ArrayList<>();
        for (UseCaseConfig<?> b : bands) {
            ranges.add(b.getDynamicRange());
        }
        return mergeList(ranges);
    }
}
