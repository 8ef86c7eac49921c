/*
 * Holds one phone number with its contact's name, id and photo bitmap.
 */
package com.welrivo.api.contact;

import android.graphics.Bitmap;

public class PhoneInfo {

    public String name;
    public String phone;
    public Bitmap header;
    public long contactId;

}
