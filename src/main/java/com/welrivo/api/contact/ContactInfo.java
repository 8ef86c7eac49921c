/*
 * Holds a contact's id, display name and phone list as ContactApi fills them. toString joins them
 * with underscores: id 5, name Ann and phones a, b give "5_Ann_a_b".
 */
package com.welrivo.api.contact;

import java.util.ArrayList;

public class ContactInfo {

    public long id;
    public String name;
    public ArrayList<String> phones;

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append(id);
        builder.append("_");
        builder.append(name);
        if (phones != null && phones.size() > 0) {
            for (String phone : phones) {
                builder.append("_");
                builder.append(phone);
            }
        }

        return builder.toString();
    }

}
