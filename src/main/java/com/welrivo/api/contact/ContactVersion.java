/*
 * Pairs a raw contact id with its version and converts to and from the text form "id_version".
 * parse returns null for empty input, a split count other than two, or a part that isn't a long:
 * "12_3" gives id 12 and version 3, while "12_3_4" and "12_" give null.
 */
package com.welrivo.api.contact;

import android.text.TextUtils;

public class ContactVersion {

    public long id; // raw contact id

    public long version; // raw contact version

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append(id).append("_").append(version);
        return builder.toString();
    }

    public static ContactVersion parse(String str) {
        ContactVersion result = null;

        if (!TextUtils.isEmpty(str)) {
            String[] values = str.split("_");
            if (values != null && values.length == 2) {
                result = new ContactVersion();
                try {
                    result.id = Long.valueOf(values[0]);
                    result.version = Long.valueOf(values[1]);
                } catch (Exception e) {
                    result = null;
                }
            }
        }

        return result;
    }

}
