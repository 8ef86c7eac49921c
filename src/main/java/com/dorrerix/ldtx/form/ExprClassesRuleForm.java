/*
 * Builds two static tables from string-array resources. The first lists limit entries, each
 * labelled with its array index as the level. The second pairs each way entry with the rule entry
 * at the same index. Each row is inflated from its own item layout and appended to its container
 * in array order.
 */
package com.dorrerix.ldtx.form;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorrerix.ldtx.R;
import com.dorrerix.ldtx.component.BaseActivity;
import com.dorrerix.ldtx.component.BaseForm;
import com.dorrerix.ldtx.component.UserAction;

public class ExprClassesRuleForm extends
		BaseForm<ExprClassesRuleForm.ExprClassesRuleAction> {
	public ExprClassesRuleForm(BaseActivity<?> activity,
			ExprClassesRuleAction userAction) {
		super(activity, userAction);
	}

	@Override
	protected int getContentViewResId() {
		return R.layout.activity_expr_classes_rules;
	}

	@Override
	protected void loadViews(View rootView) {
		LinearLayout exprClassesContainer = (LinearLayout) rootView
				.findViewById(R.id.expr_classes_rule_view);

		String[] limitExprArray = getActivity().getResources().getStringArray(
				R.array.limit_expr_array);

		// The index is the level label: the first entry shows "0", the second "1", and so on.
		for (int i = 0, length = limitExprArray.length; i < length; i++) {
			addExprClassesRuleItemView(exprClassesContainer,
					limitExprArray[i],String.valueOf(i));
		}
		
		LinearLayout exprCaculateContainer=(LinearLayout) rootView.findViewById(R.id.get_expr_view);
		String[] getExprWayArray=getActivity().getResources().getStringArray(R.array.get_expr_way_array);
		String[] exprRuleArray=getActivity().getResources().getStringArray(R.array.expr_rule_array);
		// Rows are paired by index and the loop is bounded by the way array, so the rule array
		// needs at least as many entries.
		for (int i = 0, length = getExprWayArray.length; i < length; i++) {
			addGetExprWayItemView(exprCaculateContainer,
					getExprWayArray[i],exprRuleArray[i]);
		}
	}

	private void addExprClassesRuleItemView(LinearLayout container, String limitexpr,String level) {
		// Inflated with a null parent, so the item root's layout_* attributes are ignored and
		// addView applies default layout params.
		View itemView = LayoutInflater.from(getActivity()).inflate(
				R.layout.expr_classes_rule_item, null);
		TextView textLimtExprView=(TextView) itemView.findViewById(R.id.tv_limt_expr);
		textLimtExprView.setText(limitexpr);
		TextView textLeveLTv=(TextView) itemView.findViewById(R.id.tv_classes);
		textLeveLTv.setText(level);
		container.addView(itemView);
	}
	/**
	 * Uses the same view ids as the level row but a different item layout.
	 */
	private void addGetExprWayItemView(LinearLayout container, String way,String rule) {
		View itemView = LayoutInflater.from(getActivity()).inflate(
				R.layout.expr_calculate_rule_item, null);
		TextView textLimtExprView=(TextView) itemView.findViewById(R.id.tv_limt_expr);
		textLimtExprView.setText(way);
		TextView textLeveLTv=(TextView) itemView.findViewById(R.id.tv_classes);
		textLeveLTv.setText(rule);
		container.addView(itemView);
	}
	@Override
	protected String getTitle() {
		return getActivity().getString(R.string.txt_expr_classes_rule);
	}

	public interface ExprClassesRuleAction extends UserAction {
	}
}
