package com.tv.shidian.dog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListView;

import com.shidian.SDK.pulltorefresh.PullToRefreshListView;
import com.shidian.tv.daqingtv.R;
import com.tv.shidian.framework.SDActivity;
import com.tv.shidian.module.dog.DogActivity;
import com.tv.shidian.module.dog.ui.me.GameListFragment;
import com.tv.shidian.module.dog.ui.me.GoldListFragment;
import com.tv.shidian.module.dog.ui.me.ShopDetailFragment;
import com.tv.shidian.module.dog.ui.me.ShopListFragment;
import com.tv.shidian.module.web.WebDefActivity;
import com.tv.shidian.net.DogApi;
import com.tv.shidian.net.TVHttpResponseHandler;
import com.tv.shidian.utils.CacheUtils;

import org.apache.http.Header;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

/** Job 8: the Me tab, the recharge page and the three records. */
@RunWith(RobolectricTestRunner.class)
public class DogMeTest extends DogTestBase {

	/** The records screen the Me tab's entry opens, with its list loaded to n rows. */
	private static ListView records(DogActivity a, View me, int entry, Class<?> cls, int listId, int n) throws Exception {
		click(me, entry);
		SDActivity s = startNextScreen(a, cls);
		ListView lv = ((PullToRefreshListView) s.findViewById(listId)).getRefreshableView();
		waitUntil(() -> ((HeaderViewListAdapter) lv.getAdapter()).getWrappedAdapter().getCount() == n);
		return lv;
	}

	private static View row(ListView lv, int i) {
		return lv.getAdapter().getView(lv.getHeaderViewsCount() + i, null, lv);
	}

	@Test
	public void meTabShowsTheUserBalanceRechargeAndRecords() throws Exception {
		signIn("u1001", "13800000001", 0);
		// an exchange made before: it shows in the prize and gold records
		boolean[] done = new boolean[1];
		DogApi.getInstance(RuntimeEnvironment.getApplication()).getShopChange(null, "p05", "1", null, new TVHttpResponseHandler() {
			public void onSuccessDecrypt(int status, Header[] h, String s) {
				done[0] = s.contains("兑换成功");
			}

			public void onFailureDecrypt(int status, Header[] h, String s, Throwable t) {
			}
		});
		waitUntil(() -> done[0]);

		DogActivity a = openDog().get();
		click(a.getWindow().getDecorView(), R.id.game_dog_rb5);
		View me = frag(a, "meFragment").getView();
		assertEquals("大庆小王", text(me, R.id.game_dog_me_name));
		assertEquals("13800000001", text(me, R.id.game_dog_me_phone));
		waitUntil(() -> text(me, R.id.game_dog_me_gold_tv).equals("380"));
		ImageView head = me.findViewById(R.id.game_dog_me_head);
		waitUntil(() -> head.getDrawable() instanceof BitmapDrawable);
		assertTrue(new File(CacheUtils.DIR_CACHE_IMAGE, "user_photo.png").exists());

		click(me, R.id.game_dog_me_gold_btn);
		assertOpened(a, WebDefActivity.class, HOST + "/dog_chongzhi");

		ListView gold = records(a, me, R.id.game_dog_me_gold_list, GoldListFragment.class, R.id.game_dog_gold_list, 3);
		assertEquals("-120", text(row(gold, 0), R.id.game_dog_gold_list_item_num));
		assertEquals("380", text(row(gold, 0), R.id.game_dog_gold_list_item_num_count));
		assertEquals("赛狗投注 第127期 独赢", text(row(gold, 1), R.id.game_dog_gold_list_item_content));

		ListView prizes = records(a, me, R.id.game_dog_me_shop_list, ShopListFragment.class, R.id.game_dog_shop_list, 2);
		assertEquals("毛绒兔子×1", text(row(prizes, 0), R.id.shop_detail_product_name));
		View used = row(prizes, 1);
		assertEquals("DH0927", text(used, R.id.shop_detail_product_num));
		assertEquals(View.VISIBLE, used.findViewById(R.id.iv_shop_exchange_button).getVisibility());
		assertEquals(View.INVISIBLE, row(prizes, 0).findViewById(R.id.iv_shop_exchange_button).getVisibility());
		click(prizes, prizes.getHeaderViewsCount() + 1);
		SDActivity d = startNextScreen((SDActivity) prizes.getContext(), ShopDetailFragment.class);
		View dv = d.findViewById(R.id.main_layout_root);
		waitUntil(() -> text(dv, R.id.shop_detail_name).equals("电影票"));
		assertEquals("DH0927", text(dv, R.id.shop_detail_uunum));
		assertEquals("2026-10-20 09:30", text(dv, R.id.shop_detail_change_time));
		assertEquals("2026-10-22 15:00", text(dv, R.id.shop_detail_use_time));

		ListView games = records(a, me, R.id.game_dog_me_game_list, GameListFragment.class, R.id.game_dog_game_list, 1);
		View g = row(games, 0);
		assertEquals("第127期", text(g, R.id.game_dog_game_list_item_qishu));
		assertEquals("独赢：3 ×2", text(g, R.id.game_dog_game_list_item_prize_info));
		assertEquals("+100", text(g, R.id.game_dog_game_list_item_prize_jieguo));
		assertEquals(View.VISIBLE, g.findViewById(R.id.game_dog_game_list_item_prize_btn).getVisibility());
	}
}
