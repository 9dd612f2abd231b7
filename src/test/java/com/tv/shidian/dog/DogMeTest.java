/*
 * Checks the dog race's Me tab: whether it shows the signed-in user, the balance and photo, the
 * link to the recharge page, and the three record screens it leads to. records() taps an entry on
 * the Me view, follows the started intent into an SDActivity and waits for the list to hold the
 * expected rows. The same Me view is reused for every entry, so the tab must stay loaded between
 * them.
 */
package com.tv.shidian.dog;

import static com.shidian.tv.daqingtv.R.id.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.tv.shidian.framework.SDActivity;
import com.tv.shidian.module.dog.DogActivity;
import com.tv.shidian.module.dog.ui.me.GameListFragment;
import com.tv.shidian.module.dog.ui.me.GoldListFragment;
import com.tv.shidian.module.dog.ui.me.ShopDetailFragment;
import com.tv.shidian.module.dog.ui.me.ShopListFragment;
import com.tv.shidian.module.dog.view.ShopInfoView;
import com.tv.shidian.module.web.WebDefActivity;
import com.tv.shidian.utils.CacheUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

/** The Me tab, the recharge page and the three records. */
@RunWith(RobolectricTestRunner.class)
public class DogMeTest extends DogTestBase {

	/** The records screen the Me tab's entry opens, its list loaded to n rows. */
	private static ListView records(DogActivity a, View me, int entry, Class<?> cls, int listId, int n) throws Exception {
		// The tap only records a started intent; startNextScreen then starts that screen and
		// checks that its fragment is cls.
		click(me, entry);
		ListView lv = list(startNextScreen(a, cls).findViewById(main_layout_root), listId);
		// rows counts data rows only, so n excludes the list's header rows.
		waitUntil(() -> rows(lv) == n);
		return lv;
	}

	@Test
	public void meTabShowsTheUserSignedInSinceItWasLastShown() throws Exception {
		DogActivity a = openDog().get();
		click(a.getWindow().getDecorView(), game_dog_rb5);
		View me = frag(a, "meFragment").getView();
		// Opened without a user, the tab shows an empty name.
		assertEquals("", text(me, game_dog_me_name));
		signIn("u1001", "13800000001", 500);
		// Switching to another tab and back makes the Me tab read the user again; the assert that
		// follows depends on this switch.
		click(a.getWindow().getDecorView(), game_dog_rb4);
		click(a.getWindow().getDecorView(), game_dog_rb5);
		assertEquals("大庆小王", text(me, game_dog_me_name));
		assertEquals("13800000001", text(me, game_dog_me_phone));
		ImageView head = me.findViewById(game_dog_me_head);
		// The photo loads in the background, so the test waits until the drawable is a bitmap.
		waitUntil(() -> head.getDrawable() instanceof BitmapDrawable);
	}

	@Test
	public void meTabShowsTheUserBalanceRechargeAndRecords() throws Exception {
		// Signing in before the screen opens lets the tab show the user on its first display.
		signIn("u1001", "13800000001", 0);
		DogActivity a = openDog().get();
		click(a.getWindow().getDecorView(), game_dog_rb5);
		View me = frag(a, "meFragment").getView();
		assertEquals("大庆小王", text(me, game_dog_me_name));
		assertEquals("13800000001", text(me, game_dog_me_phone));
		// The balance arrives after the tab shows, so the test waits for it.
		waitUntil(() -> text(me, game_dog_me_gold_tv).equals("500"));
		ImageView head = me.findViewById(game_dog_me_head);
		waitUntil(() -> head.getDrawable() instanceof BitmapDrawable);
		// The photo is also written to the image cache directory under a fixed name.
		assertTrue(new File(CacheUtils.DIR_CACHE_IMAGE, "user_photo.png").exists());

		click(me, game_dog_me_gold_btn);
		assertOpened(a, WebDefActivity.class, HOST + "/dog_chongzhi");

		ListView gold = records(a, me, game_dog_me_gold_list, GoldListFragment.class, game_dog_gold_list, 2);
		assertEquals("赛狗投注 第127期 独赢", text(row(gold, 0), game_dog_gold_list_item_content));
		// Each coin record shows the change next to a running count.
		assertEquals("-20", text(row(gold, 0), game_dog_gold_list_item_num));
		assertEquals("500", text(row(gold, 0), game_dog_gold_list_item_num_count));

		ListView prizes = records(a, me, game_dog_me_shop_list, ShopListFragment.class, game_dog_shop_list, 1);
		View used = row(prizes, 0);
		assertEquals(LinearLayout.VERTICAL, new ShopInfoView(a, Robolectric.buildAttributeSet().addAttribute(android.R.attr.orientation, "vertical").build()).getOrientation());// a row takes its XML attributes
		assertEquals("电影票×1", text(used, shop_detail_product_name));
		assertEquals("DH0927", text(used, shop_detail_product_num));
		assertEquals(View.VISIBLE, used.findViewById(iv_shop_exchange_button).getVisibility());
		// ListView positions count header rows first, so getHeaderViewsCount() is the position of
		// the first data row.
		click(prizes, prizes.getHeaderViewsCount());
		// A prize row opens its detail in ShopDetailFragment.
		SDActivity d = startNextScreen((SDActivity) prizes.getContext(), ShopDetailFragment.class);
		View dv = d.findViewById(main_layout_root);
		waitUntil(() -> text(dv, shop_detail_name).equals("电影票"));
		assertEquals("DH0927", text(dv, shop_detail_uunum));
		assertEquals("2026-10-20 09:30", text(dv, shop_detail_change_time));
		assertEquals("2026-10-22 15:00", text(dv, shop_detail_use_time));

		ListView games = records(a, me, game_dog_me_game_list, GameListFragment.class, game_dog_game_list, 1);
		View g = row(games, 0);
		assertEquals("第127期", text(g, game_dog_game_list_item_qishu));
		// A game record shows the bet, its number and the note count, next to the amount won.
		assertEquals("独赢：3 ×2", text(g, game_dog_game_list_item_prize_info));
		assertEquals("+100", text(g, game_dog_game_list_item_prize_jieguo));
		assertEquals(View.VISIBLE, g.findViewById(game_dog_game_list_item_prize_btn).getVisibility());
	}
}
