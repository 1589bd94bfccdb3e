package com.appsflyer.adx.utils;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Stand-in for the ad SDK's JSON helper: sorts an array's items with a comparator.
 */
public class JSONUtils {

    @SuppressWarnings({"unchecked", "rawtypes"})
    public static JSONArray sort(JSONArray array, Comparator comparator) throws JSONException {
        List<Object> items = new ArrayList<Object>();
        for (int i = 0; i < array.length(); i++) {
            items.add(array.get(i));
        }
        Collections.sort(items, comparator);
        return new JSONArray(items);
    }
}
