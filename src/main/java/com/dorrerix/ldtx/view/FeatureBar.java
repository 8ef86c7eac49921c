/*
 * A row of four action buttons (call, send SMS, delete, add contact) whose clicks are reported to
 * one FeatureBarListener together with the bar's own tag. The host stores its object with setTag,
 * and while the tag is null every button click is ignored.
 */
package com.dorrerix.ldtx.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorrerix.ldtx.R;

public class FeatureBar extends LinearLayout {

	private TextView mCallBtn, mSendSmsBtn, mDeleteBtn, mAddContactBtn;
	private FeatureBarListener mListener;

	public FeatureBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Child views only exist once inflation finishes, so the buttons are looked up here rather
	 * than in the constructor.
	 */
	@Override
	protected void onFinishInflate() {
		initView();
		setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// 空实现，拦截功能栏本身的点击，不传给下层视图
			}
		});

	}

	public void setListener(FeatureBarListener l) {
		this.mListener = l;
	}

	private void initView() {
		mCallBtn = (TextView) findViewById(R.id.btn_call);
		mCallBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// getTag() here is the FeatureBar's tag, not the button's, because the anonymous
				// listener has no getTag of its own. mListener is not null-checked, so setListener
				// must be called before any click while the bar has a tag.
				if (getTag() != null)
					mListener.onClickCallBtn(getTag());
			}
		});

		mSendSmsBtn = (TextView) findViewById(R.id.btn_send_sms);
		mSendSmsBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (getTag() != null)
					mListener.onClickSendSmsBtn(getTag());
			}
		});
		mDeleteBtn = (TextView) findViewById(R.id.btn_delete);
		mDeleteBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (getTag() != null)
					mListener.onClickDeleteBtn(getTag());
			}
		});
		mAddContactBtn = (TextView) findViewById(R.id.btn_add_contact);
		mAddContactBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (getTag() != null)
					mListener.onClickAddContactBtn(getTag());
			}
		});
	}

	/**
	 * 功能栏中的每个按钮的点击回调接口，参数为功能栏的tag
	 */
	public interface FeatureBarListener {

		/**
		 * 点击拨打电话按钮时回调
		 */
		void onClickCallBtn(Object tag);

		/**
		 * 点击发送短信按钮时回调
		 */
		void onClickSendSmsBtn(Object tag);

		/**
		 * 点击删除按钮时回调
		 */
		void onClickDeleteBtn(Object tag);

		/**
		 * 点击添加到联系人中按钮时回调
		 */
		void onClickAddContactBtn(Object tag);
	}
}
