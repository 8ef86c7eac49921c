/*
 * Collects a phone number for registration. The confirm button stays disabled until the trimmed
 * input passes PhoneUtil.isMobile, and a click hands the number to RegisterAction.register.
 */
package com.dorrerix.ldtx.form;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.dorrerix.ldtx.R;
import com.dorrerix.ldtx.component.BaseActivity;
import com.dorrerix.ldtx.component.BaseForm;
import com.dorrerix.ldtx.component.UserAction;
import com.welrivo.util.PhoneUtil;

public class RegisterForm extends BaseForm<RegisterForm.RegisterAction> {
    private EditText mPhoneInputEt;

    public interface RegisterAction extends UserAction {
        public void register(String phoneNumber, String phoneNumberAgain);
    }

    public RegisterForm(BaseActivity<?> activity, RegisterAction userAction) {
        super(activity, userAction);
    }

    @Override
    protected int getContentViewResId() {
        return R.layout.activity_register;
    }

    @Override
    protected void loadViews(View rootView) {
        mPhoneInputEt = (EditText) rootView.findViewById(R.id.et_input_phone);

        final Button sureBtn = (Button) rootView.findViewById(R.id.btn_sure);
        // Starts disabled so an empty field can't be submitted before any text is typed.
        sureBtn.setEnabled(false);

        mPhoneInputEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs after every edit, so the button follows the current text. For example,
                // deleting one digit from a valid number disables the button again if isMobile
                // rejects the shorter text.
                if (PhoneUtil.isMobile(s.toString().trim())) {
                    sureBtn.setEnabled(true);
                } else {
                    sureBtn.setEnabled(false);
                }
            }
        });

        sureBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The same trimmed text is passed as both arguments, since this screen has a
                // single input.
                getUserAction().register(mPhoneInputEt.getText().toString().trim(), mPhoneInputEt.getText().toString().trim());
            }
        });
    }

    @Override
    protected String getTitle() {
        return getActivity().getString(R.string.txt_register);
    }

    /**
     * Trimmed like the value the button sends; valid only after loadViews.
     */
    public String getPhoneNumber() {
        return mPhoneInputEt.getText().toString().trim();
    }
}
