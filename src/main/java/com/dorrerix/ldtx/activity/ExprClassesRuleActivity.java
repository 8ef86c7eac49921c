/*
 * A plain screen that only creates its form with no action callback; the form supplies all the
 * content, and the setup hooks do nothing.
 */
package com.dorrerix.ldtx.activity;

import android.os.Bundle;

import com.dorrerix.ldtx.component.BaseActivity;
import com.dorrerix.ldtx.form.ExprClassesRuleForm;

public class ExprClassesRuleActivity extends BaseActivity<ExprClassesRuleForm>{

	@Override
	public void initBeforeSetView(Bundle savedInstanceState) {
		
	}

	@Override
	public ExprClassesRuleForm newFormInstance() {
		return new ExprClassesRuleForm(this,null);
	}

	@Override
	public void prepareComplete(Bundle savedInstanceState) {
		
	}
	
}
