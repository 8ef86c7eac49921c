/*
 * Shows a fixed charge-description page: the form is built with no action callback, and once setup
 * completes it is asked to open one constant address.
 */
package com.dorrerix.ldtx.activity;

import android.os.Bundle;

import com.dorrerix.ldtx.component.BaseActivity;
import com.dorrerix.ldtx.form.ChargeDescriptionForm;

public class ChargeDescriptionActivity extends BaseActivity<ChargeDescriptionForm> {
    /**
     * A constant address, opened unchanged on every visit.
     */
    private final String URL = "http://w.provider.example:88/vxml3/html/zfsm.html";
    @Override
    public void initBeforeSetView(Bundle savedInstanceState) {

    }

    @Override
    public ChargeDescriptionForm newFormInstance() {
        return new ChargeDescriptionForm(this,null);
    }

    @Override
    public void prepareComplete(Bundle savedInstanceState) {
        getForm().openUrl(URL);
    }
}
