/*
 * A phone-number entry screen: pressing the sure button passes the trimmed input to
 * ForgetPwdAction.getPassword. getUserPhone reads the same trimmed value on demand.
 */
package com.dorrerix.ldtx.form;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.dorrerix.ldtx.R;
import com.dorrerix.ldtx.component.BaseActivity;
import com.dorrerix.ldtx.component.BaseForm;
import com.dorrerix.ldtx.component.UserAction;

public class ForgetPwdForm extends BaseForm<ForgetPwdForm.ForgetPwdAction> {
    private EditText mPhoneInputEt;

    public ForgetPwdForm(BaseActivity<?> activity, ForgetPwdAction userAction) {
        super(activity, userAction);
    }

    @Override
    protected int getContentViewResId() {
        return R.layout.activity_forget_pwd;
    }

    @Override
    protected void loadViews(View rootView) {
        mPhoneInputEt = (EditText) rootView.findViewById(R.id.et_input_phone);
        
        Button sureBtn = (Button) rootView.findViewById(R.id.btn_sure);
        sureBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The text is trimmed but not validated here, so an empty string can reach
				// getPassword.
				getUserAction().getPassword(mPhoneInputEt.getText().toString().trim());
			}
		});
    }

    @Override
    protected String getTitle() {
        return getActivity().getString(R.string.title_forget_pwd);
    }

    /**
     * Reads the live field each call, and needs loadViews to have run first.
     */
    public String getUserPhone() {
    	return mPhoneInputEt.getText().toString().trim();
    }
    
    public interface ForgetPwdAction extends UserAction {
    	void getPassword(String phone);
    }
}
