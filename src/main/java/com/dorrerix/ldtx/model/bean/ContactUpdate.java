/*
 * Describes one contact-list change: added and modified entries as PhoneInfo objects, and removed
 * entries by phone number only.
 */
package com.dorrerix.ldtx.model.bean;

import com.welrivo.api.contact.PhoneInfo;

import java.util.ArrayList;

public class ContactUpdate {

    /**
     * 添加的人
     */
    public ArrayList<PhoneInfo> addPhones;

    /**
     * 修改的人
     */
    public ArrayList<PhoneInfo> updatePhones;

    /**
     * 删除的人的手机号
     */
    public ArrayList<String> delPhones;
}
