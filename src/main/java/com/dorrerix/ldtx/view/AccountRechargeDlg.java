/*
 * Shows an AccountRechargeView as a full-width, content-height dialog that closes on an outside
 * touch or when its recharge button is pressed. Every dismissal calls the view's onDestory, which
 * stops the view observing coin-meal updates once no trade-number request is pending.
 */
package com.dorrerix.ldtx.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.WindowManager;

import com.dorrerix.ldtx.R;

public class AccountRechargeDlg extends Dialog
{

	public AccountRechargeDlg(Context context)
	{
		super(context, R.style.CustomDlgStyle);
		final AccountRechargeView rechargeView = new AccountRechargeView(context);
		rechargeView
				.setRechargeClickListener(new AccountRechargeView.OnRechargeClickListener()
				{
					@Override
					public void onRechargeClick()
					{
						dismiss();
					}
				});
		setContentView(rechargeView.getRootView());
		WindowManager.LayoutParams layout = getWindow().getAttributes();
		layout.width = WindowManager.LayoutParams.MATCH_PARENT;
		layout.height = WindowManager.LayoutParams.WRAP_CONTENT;
		getWindow().setAttributes(layout);
		setCanceledOnTouchOutside(true);
		setOnDismissListener(new DialogInterface.OnDismissListener()
		{
			@Override
			public void onDismiss(DialogInterface dialog)
			{
				rechargeView.onDestory();
			}
		});

	}

}
