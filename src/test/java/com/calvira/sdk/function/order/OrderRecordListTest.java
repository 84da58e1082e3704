/*
 * Drives OrderRecordListActivity against a local SdkServer that setUp fills with one registered
 * email buyer and twelve orders, and marks order c3 consumed with a Google order id. The test
 * waits for the first page of ten rows. It then pages on by calling the list's own scroll
 * listener, with the server stopped for the first idle event and restarted for the second, so the
 * first try ends in a toast and the retry brings the count to twelve. Last, it picks the second
 * pay-status choice from the filter popup and expects only the one consumed order.
 */
package com.calvira.sdk.function.order;

import static com.calvira.sdk.function.ScreenTestSupport.await;
import static com.calvira.sdk.function.ScreenTestSupport.resetSession;
import static com.calvira.sdk.function.ScreenTestSupport.startServer;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.AbsListView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.calvira.sdk.LoginSession;
import com.calvira.sdk.R;
import com.calvira.sdk.RemoteApi;
import com.calvira.sdk.entity.LoginType;
import com.calvira.sdk.http.data.request.BuildOrderRequest;
import com.calvira.sdk.http.data.request.UserInfoRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import standin.server.SdkServer;

/**
 * The order history of the float centre's "my orders": the first page, the next page when the
 * list stops at its last row (again after a failed try), and the pay-status filter.
 */
@RunWith(RobolectricTestRunner.class)
public class OrderRecordListTest {

    private SdkServer server;
    private Activity game;

    @Before
    public void setUp() throws Exception {
        // Runs before the server starts and the buyer logs in, so each test begins from the state
        // resetSession leaves.
        resetSession();
        server = startServer();
        game = Robolectric.buildActivity(Activity.class).setup().get();
        UserInfoRequest account = new UserInfoRequest();
        account.setBindEmail("buyer@example.com");
        account.setYwPwd("secret01");
        account.setTypeId(LoginType.EMAIL.getLoginType());
        // Logs in with the data the register call returned; on a non-success response Retrofit's
        // body() is null and setUp fails here.
        LoginSession.getInstance().login(game, RemoteApi.register(account).execute().body().data);
        // Twelve orders are two more than the page of ten awaited first, so a second page exists
        // holding Gems 10 and Gems 11.
        for (int i = 0; i < 12; i++) {
            BuildOrderRequest order = new BuildOrderRequest();
            order.setProductName("Gems " + i);
            order.setRechargePrice("0.99");
            order.setCompanyOrderNo("c" + i);
            RemoteApi.createOrder(order).execute();
        }
        // Consuming c3 with a Google order id makes it the single paid order, which the filter
        // step expects as its only row.
        BuildOrderRequest paid = new BuildOrderRequest();
        paid.setCompanyOrderNo("c3");
        paid.setGoogleOrderId("g3");
        RemoteApi.consumedOrderRequest(paid).execute();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * The list's adapter is a HeaderViewListAdapter because the list has a header view; counting
     * the wrapped adapter leaves the header out, so 10 means ten order rows.
     */
    private static ListAdapter orders(ListView list) {
        return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
    }

    @Test
    public void historyPagesOnAndFiltersByPayStatus() throws Exception {
        OrderRecordListActivity screen = Robolectric.buildActivity(OrderRecordListActivity.class,
                OrderRecordListActivity.newIntent(game)).setup().get();
        ListView list = screen.findViewById(R.id.lv_order_list);
        // The first page loads off the main thread, so the count is polled before it is asserted;
        // row 0 shows the first order created.
        await(() -> orders(list).getCount() == 10);
        assertEquals(10, orders(list).getCount());
        assertEquals("Gems 0", ((TextView) orders(list).getView(0, null, list).findViewById(R.id.tv_order_item)).getText().toString());

        // the list comes to rest with its last order row (header + 10 rows) in view
        AbsListView.OnScrollListener scroll = ReflectionHelpers.getField(list, "mOnScrollListener");
        // firstVisible 1 plus visibleCount 10 equals totalCount 11, so the last item is in view;
        // the listener is read from the private mOnScrollListener field because ListView offers no
        // getter.
        scroll.onScroll(list, 1, 10, 11);
        // the next page fails while the server is out of reach, then comes on the next try
        server.stop();
        scroll.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        // The toast marks the end of the failed try; starting the server before it appears could
        // let that first try succeed.
        await(() -> ShadowToast.getLatestToast() != null);
        server.start();
        // A second idle event with the last row still in view asks for the same page again.
        scroll.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        await(() -> orders(list).getCount() == 12);
        assertEquals(12, orders(list).getCount());

        TextView filter = screen.findViewById(R.id.tv_order_type);
        filter.performClick();
        // The choices show in a PopupWindow, which Robolectric's application shadow tracks as the
        // latest one.
        ListView choices = shadowOf(game.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.list);
        // Index 1 is the second choice; its label, xj_suc, replaces the filter's text.
        choices.getAdapter().getView(1, null, choices).performClick();
        assertEquals(screen.getString(R.string.xj_suc), filter.getText().toString());
        await(() -> orders(list).getCount() == 1);
        assertEquals(1, orders(list).getCount());
        // The remaining row's status cell shows the same label as the chosen filter.
        assertEquals(screen.getString(R.string.xj_suc), ((TextView) orders(list).getView(0, null, list).findViewById(R.id.tv_order_status)).getText().toString());
    }
}
