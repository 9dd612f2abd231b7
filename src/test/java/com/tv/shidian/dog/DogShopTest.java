/*
 * Exercises the exchange shop tab: the goods grid and its paging, the store list that a store cell
 * opens, and the goods detail screen with its quantity, sign-in and exchange steps. The grid's
 * first three positions form a header row, so data cell k sits at position 3 + k. pull() calls the
 * refresh listener the screen installed on the pull-to-refresh view. detail() and exchange()
 * follow a tap into ShopDetailAcitvity and confirm there, so the stock and balance seen by later
 * steps come from the server's answers.
 */
package com.tv.shidian.dog;

import static com.shidian.tv.daqingtv.R.id.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import com.google.gson.JsonArray;
import com.shidian.SDK.pulltorefresh.PullToRefreshBase;
import com.shidian.SDK.pulltorefresh.PullToRefreshGridViewHead;
import com.tv.shidian.module.dog.DogActivity;
import com.tv.shidian.module.dog.ui.shop.ShopDetailAcitvity;
import com.tv.shidian.module.shop.Shop_StoreListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The exchange shop grid and the goods detail; then the grid's and the quantity's rules. */
@RunWith(RobolectricTestRunner.class)
public class DogShopTest extends DogTestBase {

	/** The shop tab's grid, loaded. */
	private static GridView grid(DogActivity a) throws Exception {
		click(a.getWindow().getDecorView(), game_dog_rb4);
		// The pull-to-refresh wrapper holds the actual GridView, which holds the adapter.
		GridView g = ((PullToRefreshGridViewHead) a.findViewById(shop_gridlist)).getRefreshableView();
		// 3 header cells plus the first page of 6 goods.
		waitUntil(() -> g.getAdapter().getCount() == 3 + 6);
		settle();
		return g;
	}

	/** A pull as the pull-to-refresh view reports it to the screen's listener. */
	private static void pull(View v, boolean up) throws Exception {
		// Reads the private listener field by reflection, so the pull is triggered without a touch
		// gesture.
		PullToRefreshBase.OnRefreshListener2<View> l = field(v, "listener2");
		if (up) l.onPullUpToRefresh(null);
		else l.onPullDownToRefresh(null);
	}

	private static String name(GridView g, int position) {
		// Builds a fresh cell from the adapter with no view to reuse, not the one on screen.
		return text(g.getAdapter().getView(position, null, g), shop_item_name);
	}

	/** The goods detail of the grid cell, opened as a tap on it does. */
	private static View detail(DogActivity a, GridView g, int position) throws Exception {
		click(g, position);
		// next(a) takes the intent the tap recorded, and start() launches the detail screen from
		// it.
		ShopDetailAcitvity d = start(ShopDetailAcitvity.class, next(a));
		View v = d.findViewById(main_layout_root);
		// The stock text is filled only once the detail arrives from the server.
		waitUntil(() -> text(v, shop_detail_product_num).length() > 0);
		return v;
	}

	/** A tap on the exchange button, confirmed. */
	private static void exchange(View v) {
		click(v, iv_shop_exchange_button);
		// The confirm dialog is the fragment tagged "1"; its second button confirms.
		click(frag((ShopDetailAcitvity) v.getContext(), "1").getView(), dialog_tv_basic_btn2);
	}

	@Test
	public void shopGridPagesPadsAndOpensStores() throws Exception {
		DogActivity a = openDog().get();
		GridView g = grid(a);
		// Three columns, which is why the header row takes positions 0 to 2.
		assertEquals(3, g.getNumColumns());
		// Position 3, the first data cell, is a store and not a goods item.
		assertEquals("萨尔图兑换点", name(g, 3));
		assertEquals("电影票", name(g, 5));
		assertEquals("200", text(g.getAdapter().getView(5, null, g), shop_item_coin));
		View refresh = a.findViewById(shop_gridlist);
		pull(refresh, true);
		// Page two brings 8 goods in all, padded to 9 so that the last of the 3 rows is full.
		waitUntil(() -> g.getAdapter().getCount() == 3 + 9);
		assertEquals("电台纪念T恤", name(g, 3 + 7));
		// the last row is padded with a blank cell; it and the header row open nothing
		assertEquals(View.INVISIBLE, g.getAdapter().getView(3 + 8, null, g).getVisibility());
		click(g, 3 + 8);
		click(g, 1);
		// Neither tap started a screen.
		assertNull(next(a));
		pull(refresh, false);
		// A pull down drops page two and reloads the first page of 6.
		waitUntil(() -> g.getAdapter().getCount() == 3 + 6);

		// The store cell opens Shop_StoreListActivity and passes the store's id and name as
		// extras.
		click(g, 3);
		Intent in = next(a);
		assertEquals(Shop_StoreListActivity.class.getName(), in.getComponent().getClassName());
		assertEquals("s1", in.getStringExtra("store_id"));
		assertEquals("萨尔图兑换点", in.getStringExtra("store_name"));
		ListView store = start(Shop_StoreListActivity.class, in).findViewById(shop_store_list_lv);
		// The adapter may still be null before the store list loads.
		waitUntil(() -> store.getAdapter() != null && store.getAdapter().getCount() == 3);
	}

	@Test
	public void goodsDetailAsksForSignInConfirmsAndExchanges() throws Exception {
		DogActivity a = openDog().get();
		// Position 6 is data cell 3.
		View v = detail(a, grid(a), 6);
		assertEquals("洗衣液", text(v, shop_detail_product_name));
		assertEquals("150", text(v, shop_detail_product_money));
		assertEquals("30", text(v, shop_detail_product_num));
		assertEquals("已兑换8件", text(v, shop_info_name));
		assertTrue(texts(v).contains("兑换"));// the exchange button's word
		click(v, shop_detail_more_add);
		click(v, shop_detail_more_add);
		// The quantity starts at 1, so two taps make 3.
		assertEquals("3", text(v, shop_detail_product_changed_count));
		ShopDetailAcitvity d = (ShopDetailAcitvity) v.getContext();
		click(v, iv_shop_exchange_button);
		// Without a user, the exchange button opens the login dialog instead of the confirm.
		assertNotNull(frag(d, "login_dialog"));
		signInThroughDialog(d, "13800000001");

		click(v, iv_shop_exchange_button);
		View dialog = frag(d, "1").getView();
		// 3 items at 150 each cost 450.
		assertEquals("本次兑换需要450金兔子,确定兑换?", text(dialog, dialog_tv_basic_text));
		click(dialog, dialog_tv_basic_btn2);
		// Stock drops by the 3 items exchanged, from 30 to 27.
		waitUntil(() -> text(v, shop_detail_product_num).equals("27"));
		assertEquals("兑换成功", toast());
		// 450 has been spent, leaving 50 coins.
		assertEquals(50, coin());
		// Stock remains, so the button stays enabled.
		assertTrue(v.findViewById(iv_shop_exchange_button).isEnabled());
	}

	@Test
	public void quantityStaysWithinStockAndAnEmptyOrUnaffordableExchangeFails() throws Exception {
		signIn("u1002", "13800000002", 20);
		DogActivity a = openDog().get();
		GridView g = grid(a);
		View v = detail(a, g, 3 + 5);
		// This item has only 3 in stock.
		assertEquals("3", text(v, shop_detail_product_num));
		for (int i = 0; i < 5; i++) click(v, shop_detail_more_add);
		// Five adds stop at the stock of 3.
		assertEquals("3", text(v, shop_detail_product_changed_count));
		for (int i = 0; i < 5; i++) click(v, shop_detail_short_limit);
		// Five cuts stop at 1, never reaching 0.
		assertEquals("1", text(v, shop_detail_product_changed_count));
		exchange(v);
		// 20 coins are not enough for this item, so the exchange fails and both stock and balance
		// stay as they were.
		waitUntil(() -> "金兔子不足".equals(toast()));
		assertEquals("3", text(v, shop_detail_product_num));
		assertEquals(20, coin());
		// the stock an exchange leaves bounds the quantity; none left greys the button
		((JsonArray) field(server, "users")).get(1).getAsJsonObject().addProperty("coin", 3000);
		// The quantity goes from 1 to 2.
		click(v, shop_detail_more_add);
		exchange(v);
		// 3 − 2 leaves 1 in stock, and the quantity is cut from 2 to that 1.
		waitUntil(() -> text(v, shop_detail_product_num).equals("1"));
		assertEquals("1", text(v, shop_detail_product_changed_count));
		assertTrue(v.findViewById(iv_shop_exchange_button).isEnabled());
		exchange(v);
		waitUntil(() -> text(v, shop_detail_product_num).equals("0"));
		assertFalse(v.findViewById(iv_shop_exchange_button).isEnabled());
		assertEquals("0", text(v, shop_detail_product_changed_count));

		pull(a.findViewById(shop_gridlist), true);
		waitUntil(() -> g.getAdapter().getCount() == 3 + 9);
		// Data cell 7 on page two has no stock from the start, so its detail opens already
		// disabled.
		View none = detail(a, g, 3 + 7);
		assertFalse(none.findViewById(iv_shop_exchange_button).isEnabled());
		assertEquals("0", text(none, shop_detail_product_changed_count));
	}
}
