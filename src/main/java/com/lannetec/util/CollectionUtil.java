/*
 * Turns a map with untyped values into a map of String lists. It keeps only ArrayList values and
 * only their String elements, and logs each item it drops.
 */
package com.lannetec.util;

import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class CollectionUtil {
    private static final String TAG = "CollectionUtil";

    public static Map<String, ArrayList<String>> mapTo(Map<String, Object> entityMap) {
        Map<String, ArrayList<String>> map = new HashMap<>();
        for (Map.Entry<String, Object> stringObjectEntry : entityMap.entrySet()) {
            Object obj = stringObjectEntry.getValue();
            // Null values and lists that are not ArrayLists, such as a LinkedList, fail this
            // check, so their key is left out of the result.
            if (!(obj instanceof ArrayList)) {
                Log.e(TAG, "The " + obj + " isn't ArrayList and will be skipped.");
                continue;
            }

            ArrayList<Object> arrayList = (ArrayList<Object>)obj;
            ArrayList<String> arrayListIn = new ArrayList<>(arrayList.size());
            for (Object obj2 : arrayList) {
                if (obj2 instanceof String) {
                    arrayListIn.add((String)obj2);
                } else {
                    Log.e(TAG, "The " + obj2 + " isn't String and will be skipped.");
                }
            }
            // Example: {a=[x, 3], b=y} gives {a=[x]}.
            map.put(stringObjectEntry.getKey(), arrayListIn);
        }
        return map;
    }

}
