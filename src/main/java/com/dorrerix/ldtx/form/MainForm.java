/*
 * Builds the home screen: it hides the shared title bar, wires three header buttons, and fills a
 * one-page pager with a grid of scene items. Every tap becomes a call on MainUserAction. Both tap
 * handlers first ask checkLoginState and do nothing when it returns false. Grid taps must also
 * pass the tapped item through checkSceneStat before the handler dispatches on its type. The grid
 * adapter is created in loadViews and later refreshed through notifyMainItemAdapterDataChanged and
 * notifyToChange, so those two may only be called after the views are loaded.
 */
package com.dorrerix.ldtx.form;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;

import com.dorrerix.ldtx.R;
import com.dorrerix.ldtx.adapter.CustomerPagerAdapter;
import com.dorrerix.ldtx.adapter.MainItemAdapter;
import com.dorrerix.ldtx.adapter.MainItemAdapter.MainItem;
import com.dorrerix.ldtx.component.BaseActivity;
import com.dorrerix.ldtx.component.BaseForm;
import com.dorrerix.ldtx.component.UserAction;

import java.util.ArrayList;

public class MainForm extends BaseForm<MainForm.MainUserAction>
        implements View.OnClickListener, AdapterView.OnItemClickListener {

    /**
     * Created in loadViews and null until then, so the two notify methods fail if called earlier.
     */
    private MainItemAdapter mItemAdapter;

    public MainForm(BaseActivity<?> activity, MainUserAction userAction) {
        super(activity, userAction);
    }

    @Override
    protected int getContentViewResId() {
        return R.layout.activity_main;
    }

    @Override
    protected void loadViews(View rootView) {

        // 隐藏title bar
        rootView.findViewById(R.id.layout_title).setVisibility(View.GONE);

        Button settingBtn = (Button) rootView.findViewById(R.id.btn_setting);
        Button userCenterBtn = (Button) rootView
                .findViewById(R.id.btn_user_info_center);
        Button shopBtn = (Button) rootView.findViewById(R.id.btn_shop);

        settingBtn.setOnClickListener(this);
        userCenterBtn.setOnClickListener(this);
        shopBtn.setOnClickListener(this);

        ViewPager mainPager = (ViewPager) rootView.findViewById(R.id.main_pager);

        ArrayList<View> views = new ArrayList<View>();

        // The grid is taken out of a separately inflated layout that has no parent, then handed to
        // the pager as its only page.
        GridView gridView = (GridView) View.inflate(getActivity(), R.layout.main_item_grid_view, null)
                .findViewById(R.id.grid_view);

        mItemAdapter = new MainItemAdapter(getActivity());
        gridView.setAdapter(mItemAdapter);
        gridView.setOnItemClickListener(this);

        views.add(gridView);

        // The pager gets a list of exactly one view, so it shows a single page.
        mainPager.setAdapter(new CustomerPagerAdapter(views));

    }

    @Override
    public void onClick(View v) {
        // Login is checked before the view id is looked at, so a logged-out user gets no action
        // from any of the three buttons.
        if (!getUserAction().checkLoginState()) {
            return;
        }
        switch (v.getId()) {
            case R.id.btn_user_info_center:
                getUserAction().gotoUserCenter();
                break;
            case R.id.btn_setting:
                getUserAction().gotoSetting();
                break;
            case R.id.btn_shop: // 进入商店
                getUserAction().gotoShop();
                break;
            default:
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {

        if (!getUserAction().checkLoginState()) {
            return;
        }

        // The cast assumes each item of the grid's adapter is a MainItem.
        MainItem item = (MainItem) parent.getItemAtPosition(position);

        // This is a second gate after login: the action may reject the item, and then no goto
        // method runs.
        if (!getUserAction().checkSceneStat(item)) {
            return;
        }
        switch (item.type) {
            case SHUT:
                getUserAction().gotoShut();
                break;
            case BUSY:
                getUserAction().gotoBusy();
                break;
            case NO_DISTURBING:
                getUserAction().gotoNoDisturbing();
                break;
            case ON_WARN:
                getUserAction().gotoOnWarn();
                break;
            case LEAVE_MSG:
                getUserAction().gotoLeaveMsg();
                break;
            case RECORD:
                getUserAction().gotoRecord();
                break;
            default:
        }
    }

    /**
     * Replaces the grid's data source; loadViews must have run first.
     */
    public void notifyMainItemAdapterDataChanged(
            ArrayList<MainItem> array) {
        mItemAdapter.setDataSource(array);
    }

    /**
     * Forwards a menu id and read count to the grid adapter; loadViews must have run first.
     */
    public void notifyToChange(int menuid, int readCount) {
        mItemAdapter.notifyToChange(menuid, readCount);
    }

    /**
     * Null because loadViews hides the title bar.
     */
    @Override
    protected String getTitle() {
        return null;
    }

    /**
     * Callbacks the home screen needs from its host; the two check methods return false to stop a
     * tap.
     */
    public interface MainUserAction extends UserAction {

        public void gotoShop();

        public void gotoSetting();

        public boolean checkSceneStat(MainItem item);

        public void gotoUserCenter();

        public void gotoShut();

        public void gotoBusy();

        public void gotoNoDisturbing();

        public void gotoOnWarn();

        public void gotoLeaveMsg();

        public void gotoRecord();

        public boolean checkLoginState();
    }
}
