/*
 * Holds an event name and a ContentValues map that subclasses fill through the protected put
 * methods; toQueryString renders that map as text for reporting.
 */
package com.ixvotec.util.report;

import android.content.ContentValues;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ReportEvent {
    protected String eventName;
    protected ContentValues values;

    public ReportEvent(String eventName) {
        this.eventName = eventName;
        values = new ContentValues();
    }

    public String getEventName() {
        return eventName;
    }

    /**
     * Joins key=value pairs with '&' without URL-encoding, in the order valueSet iterates; an
     * empty map gives "", and a null string value is written as null, as in a=1&b=null.
     */
    public String toQueryString() {
        String ret = "";
        if (values != null && values.valueSet() != null) {
            List<String> rets = new ArrayList<>();
            for (Map.Entry<String, Object> item : values.valueSet()) {
                String v = item.getKey() + "=" + item.getValue();
                rets.add(v);
            }
            ret = TextUtils.join("&", rets);
        }
        return ret;
    }

    protected void putInt(String key, int value) {
        values.put(key, value);
    }

    protected void putLong(String key, long value) {
        values.put(key, value);
    }

    protected void putByte(String key, byte value) {
        values.put(key, value);
    }

    protected void putString(String key, String value) {
        values.put(key, value);
    }
}
