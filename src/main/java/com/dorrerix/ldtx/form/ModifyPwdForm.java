/*
 * Shows the password screen: two masked inputs, a confirm button that hands both trimmed entries
 * to ModifyPwdAction.modifyPwd, and a back button that calls doBackAction. DataAdapter picks the
 * title, depending on whether the screen was opened from registration.
 */
package com.dorrerix.ldtx.form;

import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.dorrerix.ldtx.R;
import com.dorrerix.ldtx.component.BaseActivity;
import com.dorrerix.ldtx.component.BaseForm;
import com.dorrerix.ldtx.component.UserAction;

public class ModifyPwdForm extends BaseForm<ModifyPwdForm.ModifyPwdAction> {

    private EditText mNewPwdEt;
    private EditText mConfirmPwdEt;
    /**
     * Supplied by the caller; getTitle reads it, so it must not be null.
     */
    private DataAdapter mAdapter;

    public interface ModifyPwdAction extends UserAction {

        public void modifyPwd(String newPwd, String confirmPwd);

        void doBackAction();
    }

    public interface DataAdapter {
        boolean isFromRegister();

        String getTipContent();
    }

    public ModifyPwdForm(BaseActivity<?> activity, ModifyPwdAction userAction, DataAdapter dataAdapter) {
        super(activity, userAction);
        mAdapter = dataAdapter;
    }

    @Override
    protected int getContentViewResId() {
        return R.layout.activity_modify_pwd;
    }

    @Override
    protected void loadViews(View rootView) {
        mNewPwdEt = (EditText) rootView.findViewById(R.id.et_input_pwd);
        // Masks typed characters; the same transformation is set on the confirm field.
        mNewPwdEt.setTransformationMethod(PasswordTransformationMethod.getInstance());

        mConfirmPwdEt = (EditText) rootView.findViewById(R.id.et_input_confirm_pwd);
        mConfirmPwdEt.setTransformationMethod(PasswordTransformationMethod.getInstance());

        Button sureBtn = (Button) rootView.findViewById(R.id.btn_sure);
        sureBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both values are trimmed and passed on unchecked; comparing them and rejecting
                // empty input is left to the action.
                getUserAction().modifyPwd(mNewPwdEt.getText().toString().trim(), mConfirmPwdEt.getText().toString().trim());
            }
        });

        View leftBtn = rootView.findViewById(R.id.btn_left);
        leftBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getUserAction().doBackAction();
            }
        });
    }

    @Override
    protected String getTitle() {
        // Registration shows the set-password title, and any other entry shows the modify-password
        // title.
        return mAdapter.isFromRegister() ? "设置密码" : "修改密码";
    }

    /**
     * Reads the field live, trimmed the same way the confirm button trims it; valid only after
     * loadViews.
     */
    public String getNewPwd() {
        return mNewPwdEt.getText().toString().trim();
    }

    public String getConfirmPwd() {
        return mConfirmPwdEt.getText().toString().trim();
    }
}
