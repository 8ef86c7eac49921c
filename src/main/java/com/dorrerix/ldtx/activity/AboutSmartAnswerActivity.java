/*
 * Screen whose form opens a fixed readme page once preparation completes. The activity creates its
 * form with itself as the form's action listener, and it needs no setup before the view is set.
 */
package com.dorrerix.ldtx.activity;

import android.os.Bundle;

import com.dorrerix.ldtx.component.BaseActivity;
import com.dorrerix.ldtx.form.AboutForm;

public class AboutSmartAnswerActivity extends BaseActivity<AboutForm> implements AboutForm.AboutUserAction{
    
	private final String URL = "http://w.answerhost.example:88/vxml3/html/readme.html";
	
    @Override
    public void prepareComplete(Bundle savedInstanceState) {
        getForm().openUrl(URL);
    }

    @Override
    public void initBeforeSetView(Bundle savedInstanceState) {

    }

	@Override
	public AboutForm newFormInstance() {
		return new AboutForm(this, this);
	}
	
}
