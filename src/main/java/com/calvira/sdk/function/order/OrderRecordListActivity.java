/*
 * Shows a paged list of order records with a filter on order type. initView binds the views, sets
 * up the list (an adapter over the shared orders list, a header row and a scroll listener) and the
 * type popup, and initData fetches a page through loadOrders. Each successful reply replaces
 * pageInfo with the server's copy; the list is cleared when that copy is the first page and
 * appended to otherwise. Stopping the scroll on the last row asks for the next page, and picking a
 * type resets paging and reloads. The reply handler calls orderAdapter, so initOrderList must have
 * run before any reply arrives.
 */
package com.calvira.sdk.function.order;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.calvira.sdk.DensityUtil;
import com.calvira.sdk.HttpClient;
import com.calvira.sdk.OrderAdapter;
import com.calvira.sdk.PopupListAdapter;
import com.calvira.sdk.R;
import com.calvira.sdk.RemoteApi;
import com.calvira.sdk.activity.base.BaseXJActivity;
import com.calvira.sdk.entity.OrderInfo;
import com.calvira.sdk.entity.OrderTypeEntity;
import com.calvira.sdk.entity.PageInfo;
import com.calvira.sdk.exception.XJNetworkException;
import com.calvira.sdk.http.data.request.OrderRequest;
import com.calvira.sdk.http.data.response.DataResponse;
import com.calvira.sdk.manager.DialogManager;
import com.calvira.sdk.util.common.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class OrderRecordListActivity extends BaseXJActivity {

    private ListView listView;
    /**
     * Backing list shared with orderAdapter; it is changed in place with clear and addAll, so the
     * adapter keeps reading the same instance.
     */
    private List<OrderInfo> orders = new ArrayList<>();
    private OrderAdapter orderAdapter;

    private TextView titleView;
    private TextView orderTypeView;
    /**
     * Filter sent as orderType; while it is null the request keeps OrderRequest's empty default
     * for that field.
     */
    private OrderTypeEntity selectedType;
    private PopupListAdapter typeAdapter;

    private PopupWindow popupWindow;
    private View popupContentView;
    private ListView popupListView;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_order_record;
    }

    /**
     * Paging state, replaced by the server's PageInfo after each successful load, so its current
     * page, size and first/last flags come from the reply.
     */
    private PageInfo pageInfo = new PageInfo();

    /**
     * Adapter position of the last visible row as of the latest onScroll, counting the header row
     * at position 0.
     */
    private int lastVisibleIndex = 0;

    /**
     * Does nothing once the server has marked the current page as last. Otherwise it advances the
     * page before requesting it; a failed request steps it back.
     */
    private void loadNextPage() {
        if (pageInfo == null) {
            pageInfo = new PageInfo();
        }
        if (pageInfo.isLastPage()) {
            return;
        }
        pageInfo.nextPage();
        loadOrders();
    }

    private void loadOrders() {
        if (pageInfo == null) {
            pageInfo = new PageInfo();
        }
        // The request takes its page number and size from pageInfo, so callers move pageInfo first
        // and then call this.
        OrderRequest request = new OrderRequest();
        request.current = pageInfo.current;
        request.size = pageInfo.size;
        if (selectedType != null) {
            request.orderType = selectedType.key;
        }
        // Loading dialog for the request; both callbacks close it.
        DialogManager.getInstance().showLoadingDialog(this, getString(R.string.xj_loading), false);
        httpClient.fetchOrderList(RemoteApi.queryOrders(request), new HttpClient.Callback<DataResponse<PageInfo<List<OrderInfo>>>>() {

            @Override
            public void onSuccess(DataResponse<PageInfo<List<OrderInfo>>> response) {
                pageInfo = response.data;
                // A first page means a fresh query, so old rows are dropped; any later page is
                // appended after the rows already shown.
                if (pageInfo.isFirstPage()) {
                    orders.clear();
                }
                orders.addAll(response.data.list);
                orderAdapter.notifyDataSetChanged();
                DialogManager.getInstance().closeLoadingDialog();
            }

            @Override
            public void onFailure(XJNetworkException e) {
                // The page that failed is asked for again on the next scroll to the end.
                if (!pageInfo.isFirstPage()) {
                    pageInfo.current -= 1;
                }
                DialogManager.getInstance().closeLoadingDialog();
                ToastUtil.showFailToast(e.getMessage(), OrderRecordListActivity.this);
            }
        });
    }

    private void showTypePopup() {
        if (popupWindow == null) {
            // 绘制pop
            popupWindow = new PopupWindow(popupContentView, orderTypeView.getWidth(), DensityUtil.dp2px(this, 150.0F), true);
            popupWindow.setOutsideTouchable(true);
            popupWindow.setFocusable(true);
        }

        // 展示pop
        popupWindow.showAsDropDown(orderTypeView, 0, 0);

        typeAdapter.notifyDataSetChanged();
    }

    private void initTypeFilter() {
        final List<OrderTypeEntity> data = new ArrayList<>();
        // Three fixed filter entries; each key is sent as orderType exactly as written here.
        data.add(new OrderTypeEntity(getString(R.string.xj_all), "0"));
        data.add(new OrderTypeEntity(getString(R.string.xj_suc), "100"));
        data.add(new OrderTypeEntity(getString(R.string.xj_fail), "101"));

        // 生成pop视图
        popupContentView = LayoutInflater.from(this).inflate(R.layout.xj_pop_list, null);
        popupListView = popupContentView.findViewById(R.id.list);

        if (data.isEmpty()) {
            return;
        }
        // The first entry is preselected, so requests carry its key until the user picks another.
        selectedType = data.get(0);
        orderTypeView.setText(selectedType.getShowText());

        typeAdapter = new PopupListAdapter(this, data);
        popupListView.setAdapter(typeAdapter);

        // 点击展示
        orderTypeView.setOnClickListener(view -> showTypePopup());

        // item点击事件
        typeAdapter.setOnItemClickListener((view, position, item) -> {
            selectedType = data.get(position);
            orderTypeView.setText(data.get(position).getShowText());
            // popupWindow is non-null here because these rows can only be tapped inside the popup
            // once it is shown.
            popupWindow.dismiss();
            // Paging is reset before the reload so the request starts from the reset position for
            // the new filter, not from the page reached under the old one.
            pageInfo.resetPage();
            loadOrders();
        });
    }

    private void initOrderList() {
        View headerView = LayoutInflater.from(this).inflate(R.layout.heard_order_record, listView, false);
        orderAdapter = new OrderAdapter(this, orders);
        listView.setAdapter(orderAdapter);
        listView.addHeaderView(headerView);
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                lastVisibleIndex = firstVisibleItem + visibleItemCount - 1;
            }

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                int newItemCount = orderAdapter.getCount();
                // With the header at position 0, order rows fill positions 1 to n, so the last
                // row's index equals the adapter count n; with 20 orders the last row sits at 20.
                // More rows load only when the scroll comes to rest there.
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && lastVisibleIndex == newItemCount) {
                    loadNextPage();
                }
            }
        });

    }

    @Override
    protected void initData() {
        loadOrders();
    }

    @Override
    protected void initView() {
        listView = findViewById(R.id.lv_order_list);
        titleView = findViewById(R.id.tv_title);
        orderTypeView = findViewById(R.id.tv_order_type);

        findViewById(R.id.iv_back).setOnClickListener(view -> finish());

        initOrderList();
        initTypeFilter();
    }

    /**
     * Builds an explicit intent for this screen; the caller is responsible for starting it.
     */
    public static Intent newIntent(Activity activity) {
        return new Intent(activity, OrderRecordListActivity.class);
    }
}
