/*
 * Helpers that treat a null collection or map like an empty one, join strings into one
 * comma-separated line, and order SNOMED results by use count.
 */
package galbeza.framework.utility;

import android.text.TextUtils;

import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import galbeza.framework.models.snomed.SnomedSearchData;
import galbeza.framework.models.specialization.SpecializationData;

/**
 * Null-safe collection helpers.
 */
public class CollectionUtils {

    public static boolean isNotEmpty(Collection<?> collection) {
        return collection != null && !collection.isEmpty();
    }

    public static boolean isEmpty(Collection<?> collection) {
        return !isNotEmpty(collection);
    }

    public static boolean isMapNotEmpty(Map<?, ?> map) {
        return map != null && !map.isEmpty();
    }

    /**
     * The non-empty strings joined with ", "; null for a null list.
     */
    public static String stringListToString(List<String> list) {
        // Null input gives null, but a list of only empty strings gives an empty string, so
        // callers must handle both results.
        if (list == null) {
            return null;
        }
        StringBuilder builder = new StringBuilder();
        for (String s : list) {
            if (!TextUtils.isEmpty(s)) {
                // A separator is added only once the builder already holds text, so skipped
                // empties leave no stray commas: ["a", "", "b"] gives "a, b".
                builder.append(builder.length() > 0 ? ", " : "").append(s);
            }
        }
        return builder.toString();
    }

    public static String getSpecializationToString(List<SpecializationData> list) {
        if (list == null) {
            return null;
        }
        StringBuilder builder = new StringBuilder();
        for (SpecializationData data : list) {
            // The joining rule is the same as stringListToString; each element is dereferenced, so
            // the list must hold no null entries.
            if (!TextUtils.isEmpty(data.getSpecialization())) {
                builder.append(builder.length() > 0 ? ", " : "").append(data.getSpecialization());
            }
        }
        return builder.toString();
    }

    /**
     * Most used first; entries without a count last.
     */
    public static void sortByUsedCount(List<SnomedSearchData> list) {
        if (list != null) {
            // Comparing b with a gives descending order, and the stable sort keeps ties in their
            // input order; counts 2, null, 5 sort to 5, 2, null.
            Collections.sort(list, (a, b) -> Integer.compare(count(b), count(a)));
        }
    }

    private static int count(SnomedSearchData data) {
        return data.getUsedCount() == null ? 0 : data.getUsedCount();
    }
}
