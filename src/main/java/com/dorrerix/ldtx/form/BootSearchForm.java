/*
 * Runs an add-attention screen in two modes: a title bar over an expandable list of grouped
 * BootInfo entries, and a search bar over a flat result list. The search button enters search
 * mode; typing, the IME search key, the cancel button and the left button send searches or leave
 * search mode through BootSearchAction. An attention click in either list records its BootInfo by
 * phone in mAttentionInfoMap, so notifyChangeAfterAttention can later update the grouped adapter
 * and drop that entry. Data arrives through setSearchResult and resetDataSource, and an empty
 * result installs a tip view as the list's empty view.
 */
package com.dorrerix.ldtx.form;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dorrerix.ldtx.R;
import com.dorrerix.ldtx.adapter.BootSearchAdapter;
import com.dorrerix.ldtx.adapter.BootSearchListAdapter;
import com.dorrerix.ldtx.component.BaseActivity;
import com.dorrerix.ldtx.component.BaseForm;
import com.dorrerix.ldtx.component.UserAction;
import com.dorrerix.ldtx.model.bean.BootInfo;
import com.welrivo.util.CollectionUtil;
import com.welrivo.util.DevUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

public class BootSearchForm extends BaseForm<BootSearchForm.BootSearchAction> {

	private ExpandableListView mExpandableListView;

	private BootSearchAdapter mAdapter;
	private View mSearchView;
	private View mTitleView;
	private ListView mSearchResultListView;
	private BootSearchListAdapter mSearchListAdapter;
	/**
	 * Keyed by phone, so a second click on the same phone before its callback replaces the earlier
	 * entry.
	 */
	private HashMap<String, BootInfo> mAttentionInfoMap = new HashMap<String, BootInfo>();

	public BootSearchForm(BaseActivity<?> activity, BootSearchAction userAction) {
		super(activity, userAction);

	}

	@Override
	protected int getContentViewResId() {
		return R.layout.activity_boot_search;
	}

	@Override
	protected void loadViews(View rootView) {
		mTitleView = rootView.findViewById(R.id.layout_title);
		loadSearchView(rootView);

		mExpandableListView = (ExpandableListView) rootView
				.findViewById(R.id.expand_list_view);

		mAdapter = new BootSearchAdapter(getActivity(), new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				BootInfo info = (BootInfo) v.getTag();
				// The entry is stored before the request is sent, so it is already there if the
				// callback comes back.
				mAttentionInfoMap.put(info.phone, info);
				getUserAction().attention(info.phone);
			}
		});
		mExpandableListView.setAdapter(mAdapter);
		// A null indicator removes the default expand arrows from group rows.
		mExpandableListView.setGroupIndicator(null);

		mSearchResultListView = (ListView) rootView
				.findViewById(R.id.search_result_list);
		mSearchListAdapter = new BootSearchListAdapter(getActivity(),
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						BootInfo info = (BootInfo) v.getTag();
						// Search results share the same map, so an attention started from search
						// also updates the grouped list once confirmed.
						mAttentionInfoMap.put(info.phone, info);
						getUserAction().attention(info.phone);

					}
				});
		mSearchResultListView.setAdapter(mSearchListAdapter);

		Button searchBtn = (Button) rootView.findViewById(R.id.btn_right);
		searchBtn.setBackgroundResource(R.drawable.btn_search_bg);
		searchBtn.setVisibility(View.VISIBLE);
		searchBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				setViewState(true);
			}
		});
	}

	/**
	 * 
	 * @param isInSearch
	 * @Func 设置界面的呈现状态,true表示正在搜索,false表示未搜索
	 */
	private void setViewState(boolean isInSearch) {
		if (isInSearch) {
			mTitleView.setVisibility(View.GONE);
			mSearchView.setVisibility(View.VISIBLE);
			mSearchResultListView.setVisibility(View.VISIBLE);
			mExpandableListView.setVisibility(View.GONE);
			// The keyboard opens together with the search bar so typing can start at once.
			DevUtil.showSoftInput(getActivity());

		} else {
			// The keyboard is hidden before the views are swapped back.
			DevUtil.hideSoftInput(getActivity());
			mTitleView.setVisibility(View.VISIBLE);
			mSearchView.setVisibility(View.GONE);
			mSearchResultListView.setVisibility(View.GONE);
			// The no-data tip is the list's empty view: it must go with the list.
			if (mSearchResultListView.getEmptyView() != null) {
				mSearchResultListView.getEmptyView().setVisibility(View.GONE);
			}
			mExpandableListView.setVisibility(View.VISIBLE);
			((EditText) mSearchView.findViewById(R.id.et_search_input))
					.setText("");
		}
	}

	public boolean isSearchLayoutVisible() {
		// Search mode is read from the search layout's visibility rather than kept in a separate
		// flag.
		return mSearchView.getVisibility() == View.VISIBLE;
	}

	/**
	 * 
	 * @param rootView
	 * @Func 加载搜索相关的视图
	 */

	private void loadSearchView(View rootView) {
		mSearchView = rootView.findViewById(R.id.search_layout);
		final EditText searchInputEt = (EditText) mSearchView
				.findViewById(R.id.et_search_input);
		final View searchTipView = mSearchView
				.findViewById(R.id.img_search_tip);

		final View clearView = mSearchView.findViewById(R.id.img_clear_tip);

		clearView.setVisibility(View.INVISIBLE);
		clearView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Emptying the text also fires the text watcher, which sends a search with an
				// empty key.
				clearView.setVisibility(View.INVISIBLE);
				searchInputEt.setText("");
			}
		});

		searchInputEt
				.setOnEditorActionListener(new TextView.OnEditorActionListener() {

					@Override
					public boolean onEditorAction(TextView v, int actionId,
							KeyEvent event) {
						// Only the IME search action is handled; other actions return false so
						// default handling still runs.
						if (actionId == EditorInfo.IME_ACTION_SEARCH) {
							String input = searchInputEt.getText().toString()
									.trim();
							// The tip shows for input that is empty after trimming, but the search
							// below is still sent.
							if (TextUtils.isEmpty(input)) {
								searchTipView.setVisibility(View.VISIBLE);
							} else {
								searchTipView.setVisibility(View.GONE);
							}
							// The text watcher has already searched on each change, so pressing
							// search sends the current key once more.
							doSearchWork(input);
							return true;
						}
						return false;
					}
				});

		Button cancelBtn = (Button) mSearchView.findViewById(R.id.btn_cancel);
		cancelBtn.setText(getActivity().getString(R.string.txt_cancel));
		cancelBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				DevUtil.hideSoftInput(getActivity());
				resetEmptySearchResult();

			}
		});

		searchInputEt.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// As on the IME path, input made only of spaces shows the tip and searches with
				// an empty key.
				if (TextUtils.isEmpty(s.toString().trim())) {
					searchTipView.setVisibility(View.VISIBLE);
				} else {
					searchTipView.setVisibility(View.GONE);
				}

				// A search goes out on every text change, one per keystroke.
				doSearchWork(s.toString().trim());
			}
		});

		mSearchView.findViewById(R.id.btn_left).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// The left button acts only while search mode is showing.
						if (isSearchLayoutVisible()) {
							resetEmptySearchResult();
						}
					}
				});
	}

	/**
	 * 
	 * @param searchKey
	 * @Func 调用搜索方法
	 */
	private void doSearchWork(String searchKey) {
		getUserAction().search(searchKey);
	}

	public void resetEmptySearchResult() {
		// Results are cleared before leaving search mode, so reopening search starts with an empty
		// list.
		mSearchListAdapter.setDataSource(new ArrayList<BootInfo>());
		mSearchListAdapter.notifyDataSetChanged();
		setViewState(false);
	}

	/**
	 * 
	 * @param searchBootInfos
	 * @Func 设置收索结果
	 */
	public void setSearchResult(ArrayList<BootInfo> searchBootInfos) {
		// Closing the search sets the text to "", which still queues a search: its result is
		// dropped, or the no-data tip would show over the groups.
		if (!isSearchLayoutVisible()) {
			return;
		}
		// For an empty result a fresh no-data tip is installed; the list shows it while its
		// adapter is empty.
		if (CollectionUtil.isCollectionEmpty(searchBootInfos)) {
			setEmptyView(getActivity()
					.getString(R.string.tip_no_search_data),mSearchResultListView);
		}

		// The data source is set even when empty, replacing any earlier results.
		mSearchListAdapter.setDataSource(searchBootInfos);
	}

	private void setEmptyView(String tipContent,AbsListView absList) {
		// the list keeps one tip: the one an earlier empty result added goes
		if (absList.getEmptyView() != null) {
			((ViewGroup) absList.getParent()).removeView(absList.getEmptyView());
		}
		// Inflated without a parent, so its layout params are set by hand to fill the list's
		// parent.
		View emptyView = LayoutInflater.from(getActivity()).inflate(
				R.layout.empty_tip_view, null);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		emptyView.setLayoutParams(params);
		TextView tipTv = (TextView) emptyView.findViewById(R.id.tv_empty_tip);
		tipTv.setText(tipContent);
		emptyView.setVisibility(View.VISIBLE);
		((ViewGroup) absList.getParent()).addView(emptyView);
		// Once registered, the list shows this tip in its own place whenever its adapter is empty.
		absList.setEmptyView(emptyView);

	}

	/**
	 * 
	 * @param groupInfos
	 * @param childrenInfosMap
	 * @Func 重新设置关注信息的数据源
	 */
	public void resetDataSource(ArrayList<String> groupInfos,
			ConcurrentHashMap<String, List<BootInfo>> childrenInfosMap) {
		// Whether to show data or the tip is decided by the children map alone, not by the group
		// list.
		if(!childrenInfosMap.isEmpty()){
			mAdapter.setGroupDataSource(groupInfos);
			mAdapter.setChildrenDataSource(childrenInfosMap);
			int length = mAdapter.getGroupCount();
			// Every group is expanded so children show without a tap.
			for (int i = 0; i < length; i++) {
				mExpandableListView.expandGroup(i);
			}
			mAdapter.notifyDataSetChanged();
		}else{
			// The tip becomes the expandable list's empty view; a later non-empty load keeps it
			// registered, and the list hides it while it has groups.
			setEmptyView(getActivity().getString(R.string.tip_no_attention_data), mExpandableListView);
		}

	}

	public void notifyChangeAfterAttention(String phone) {
		// Only phones recorded by this form's clicks are forwarded, and each entry is removed
		// after use so a repeat callback does nothing.
		if(mAttentionInfoMap.containsKey(phone)){
			mAdapter.notifyChangeAfterAttention(mAttentionInfoMap.get(phone));	
			mAttentionInfoMap.remove(phone);
		}
	}

	@Override
	protected String getTitle() {
		// The title is a fixed string rather than a string resource.
		return "添加关注";
	}

	public interface BootSearchAction extends UserAction {
		void attention(String phone);

		void search(String key);
	}

	/**
	 * 
	 * @param phone
	 * @Func 通知关注成功之后
	 */
	public void notifyAfterAttentionOK(String phone) {
		// The search list is updated by phone directly, without going through mAttentionInfoMap.
		mSearchListAdapter.notifyAfterAttentionOK(phone);
		
	}

}
