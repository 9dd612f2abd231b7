/*
 * Drives the dog-race betting screens from the bet menu through to a placed bet, checking what
 * each screen shows, which numbers it accepts and what it charges. menu() opens the menu straight
 * in an SDActivity, bet() follows one of its entries into a bet screen, and betnum() and submit()
 * read and send that screen's selection. Each screen is reached through the intent the previous
 * one started, so these helpers must run in that order. Rows of a bet list stand for the dogs,
 * with row i being number i + 1.
 */
package com.tv.shidian.dog;

import static com.shidian.tv.daqingtv.R.id.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;

import com.tv.shidian.framework.SDActivity;
import com.tv.shidian.module.dog.DogActivity;
import com.tv.shidian.module.dog.ui.bet.BetMainFragment;
import com.tv.shidian.module.dog.ui.bet.BetOne1Fragment;
import com.tv.shidian.module.dog.ui.bet.BetOneFragment;
import com.tv.shidian.module.dog.ui.bet.BetTwo1Fragment;
import com.tv.shidian.module.dog.ui.bet.BetTwoFragment;
import com.tv.shidian.module.web.WebDefActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Method;

/** The bet menu and the four bets; then their rules. */
@RunWith(RobolectricTestRunner.class)
public class DogBetTest extends DogTestBase {

	/**
	 * Starts the menu fragment directly through the fragment_class_name extra, without going
	 * through DogActivity, and returns once the rules button carries its label.
	 */
	private static SDActivity menu() throws Exception {
		SDActivity m = start(SDActivity.class, new Intent(RuntimeEnvironment.getApplication(), SDActivity.class)
				.putExtra("fragment_class_name", BetMainFragment.class.getName()));
		waitUntil(() -> text(m.getWindow().getDecorView(), dog_bet_game_main_amt_btn).equals("游戏规则"));
		return m;
	}

	/** Opens bet screen cls from the menu's entry and waits for the balance. */
	private static View bet(SDActivity menu, int entry, Class<?> cls) throws Exception {
		click(menu.getWindow().getDecorView(), entry);
		// startNextScreen fails unless the intent the menu started names cls. main_layout_root
		// holds that fragment's view.
		View v = startNextScreen(menu, cls).findViewById(main_layout_root);
		// The balance text stays empty until the server answers, so waiting here keeps later
		// asserts from reading a half-loaded screen.
		waitUntil(() -> text(v, dog_bet_gold_tv).length() > 0);
		return v;
	}

	private static View row(View v, int i) {
		// Child i of the row container; an index past the last row gives null, not an exception.
		return ((ViewGroup) v.findViewById(dog_bet_item_root_l)).getChildAt(i);
	}

	/** The selection the screen would send. */
	private static String betnum(View v) throws Exception {
		Fragment f = ((SDActivity) v.getContext()).getSupportFragmentManager().findFragmentById(main_layout_root);
		// getDeclaredMethod looks only at the fragment's own class, so each bet fragment must
		// declare getBetnum itself. An empty result means the selection is not yet complete.
		Method m = f.getClass().getDeclaredMethod("getBetnum");
		m.setAccessible(true);
		return (String) m.invoke(f);
	}

	/** The submit button, then the confirm dialog's second button. */
	private static void submit(View v) throws Exception {
		SDActivity a = (SDActivity) v.getContext();
		click(v, dog_bet_submit_btn);
		// The first click opens the confirm dialog tagged "bet_dialog"; its second button is the
		// confirm.
		click(frag(a, "bet_dialog").getView(), dialog_tv_basic_btn2);
	}

	@Test
	public void betMenuLinksRefusalAndAOneWinnerBetPaidFromTheBalance() throws Exception {
		DogActivity d = openDog().get();
		click(d.getWindow().getDecorView(), dog_bet_main_head_btn_bet);
		SDActivity m = startNextScreen(d, BetMainFragment.class);
		View mv = m.getWindow().getDecorView();
		waitUntil(() -> text(mv, dog_bet_game_main_amt_btn).equals("游戏规则"));
		assertEquals("开奖视频", text(mv, dog_bet_game_main_carprize_btn));
		click(mv, dog_bet1_one1);
		// The entry dog_bet1_one1 opens the rules page in WebDefActivity rather than a bet screen.
		assertOpened(m, WebDefActivity.class, HOST + "/page_rule");
		// not signed in: the server refuses and the message shows
		click(mv, dog_bet1_one);
		waitUntil(() -> "请先登录后再投注".equals(toast()));
		// After the refusal, no screen has been started.
		assertNull(next(m));

		signIn("u1001", "13800000001", 500);
		View v = bet(m, dog_bet1_one, BetOneFragment.class);
		// The balance is read before betting so that the charge can be checked as a difference.
		int coins = Integer.parseInt(text(v, dog_bet_gold_tv));
		assertEquals("128 期1场", text(v, dog_bet_qi_tv));
		// There are six rows, one per dog.
		assertEquals(6, ((ViewGroup) v.findViewById(dog_bet_item_root_l)).getChildCount());
		// Before the bet, number 3 holds 15% of the notes, which is 15 of 100.
		assertEquals("15%", text(row(v, 2), dog_bet_one_item_pb_tv));
		row(v, 2).performClick();
		// The amount starts at 1 note, so two taps make 3.
		click(v, dog_bet_add_btn);
		click(v, dog_bet_add_btn);
		assertEquals("3", text(v, dog_bet_beishu_tv));
		click(v, dog_bet_submit_btn);
		View dialog = frag((SDActivity) v.getContext(), "bet_dialog").getView();
		assertEquals("确定投注独赢吗？", text(dialog, dialog_tv_basic_text));
		click(dialog, dialog_tv_basic_btn2);
		// 3 notes at 10 coins each take 30 off the balance.
		waitUntil(() -> text(v, dog_bet_gold_tv).equals("" + (coins - 30)));
		assertEquals("投注成功", toast());
		// the shares with the 3 new notes on number 3: 18 of 103 and 35 of 103
		assertEquals("17%", text(row(v, 2), dog_bet_one_item_pb_tv));
		assertEquals("33%", text(row(v, 0), dog_bet_one_item_pb_tv));
		assertEquals(View.INVISIBLE, row(v, 2).findViewById(dog_bet_one_item_jiangbei_iv).getVisibility());
	}

	@Test
	public void eachBetPicksNumbersByItsRules() throws Exception {
		signIn("u1001", "13800000001", 500);
		SDActivity m = menu();
		View one = bet(m, dog_bet1_one, BetOneFragment.class);
		row(one, 1).performClick();
		row(one, 4).performClick();
		// A single-winner bet keeps only the last tap: rows 1 and then 4 leave number 5.
		assertEquals("5", betnum(one));

		View two = bet(m, dog_bet2_one, BetOne1Fragment.class);
		row(two, 4).performClick();
		// One of the two numbers this bet needs is not enough, so the selection is empty.
		assertEquals("", betnum(two));
		row(two, 1).performClick();
		row(two, 5).performClick(); // a third number is not taken
		// Numbers come out in ascending order whatever the tap order: 5 then 2 gives "2,5".
		assertEquals("2,5", betnum(two));
		// Tapping a picked row again drops its number, which leaves the selection incomplete.
		row(two, 4).performClick();
		assertEquals("", betnum(two));

		View order2 = bet(m, dog_bet3_one, BetTwoFragment.class);
		// There is one row per place, first and second. Button rbN in a row picks number N for
		// that place.
		assertEquals(2, ((ViewGroup) order2.findViewById(dog_bet_item_root_l)).getChildCount());
		click(row(order2, 0), dog_bet_two_item_rb3);
		assertEquals("", betnum(order2));
		click(row(order2, 1), dog_bet_two_item_rb1);
		// The numbers are listed in place order, first place first.
		assertEquals("3,1", betnum(order2));
		// a pick by the share button takes number 3 away from the first place
		click(row(order2, 1), dog_bet_two_item_rb33);
		assertEquals("", betnum(order2));
		click(row(order2, 0), dog_bet_two_item_rb4);
		click(row(order2, 1), dog_bet_two_item_rb2);
		assertEquals("4,2", betnum(order2));
		// The valid "4,2" pair is sent and confirmed.
		submit(order2);
		waitUntil(() -> "投注成功".equals(toast()));

		View order4 = bet(m, dog_bet3_one1, BetTwo1Fragment.class);
		int[] rb = { dog_bet_two_item_rb2, dog_bet_two_item_rb1, dog_bet_two_item_rb4, dog_bet_two_item_rb3 };
		// Row i gets button rb[i], so the four places take 2, 1, 4 and 3.
		for (int i = 0; i < 4; i++) click(row(order4, i), rb[i]);
		assertEquals("2,1,4,3", betnum(order4));
		assertEquals("玩法4：已选择 [ 2,1,4,3 ] 号，每注50金兔子。", text(order4, dog_bet_wanfa_tv));
		// Picking 2 for the fourth place clears it from the first place. The selection goes empty,
		// while the text still lists the filled places in order: 1, 4, 2.
		click(row(order4, 3), dog_bet_two_item_rb2);
		assertEquals("", betnum(order4));
		assertEquals("玩法4：已选择 [ 1,4,2 ] 号，每注50金兔子。", text(order4, dog_bet_wanfa_tv));
	}

	@Test
	public void amountStaysBetweenOneAndMaxNoteAndTooFewCoinsOffersTheRechargePage() throws Exception {
		signIn("u1002", "13800000002", 20);
		View v = bet(menu(), dog_bet1_one, BetOneFragment.class);
		SDActivity a = (SDActivity) v.getContext();
		waitUntil(() -> text(v, dog_bet_gold_tv).equals("20"));
		// With nothing picked, the submit is refused by rule and the recharge dialog never opens.
		submit(v);
		assertEquals("请按规则投注", toast());
		assertNull(frag(a, "diaolog_chongzhi"));

		// Cutting at 1 note stays at 1.
		click(v, dog_bet_cut_btn);
		assertEquals("1", text(v, dog_bet_beishu_tv));
		assertEquals("猜中可赢50金兔子", text(v, dog_bet_count_tv));
		for (int i = 0; i < 9; i++) click(v, dog_bet_add_btn);
		// The possible win grows with the notes: 1 note wins 50, so 10 notes win 500.
		assertEquals("猜中可赢500金兔子", text(v, dog_bet_count_tv));
		// An 11th note is refused: the amount stays at 10 and a toast gives the limit.
		click(v, dog_bet_add_btn);
		assertEquals("10", text(v, dog_bet_beishu_tv));
		assertEquals("每场比赛最多允许投注10注", toast());

		// 3 notes of 10 with 20 coins
		for (int i = 0; i < 7; i++) click(v, dog_bet_cut_btn);
		// Picks number 1, so this submit gets past the rule check and fails only on the balance.
		row(v, 0).performClick();
		submit(v);
		// 30 coins are needed but only 20 are held, so the recharge dialog tagged
		// "diaolog_chongzhi" appears.
		waitUntil(() -> frag(a, "diaolog_chongzhi") != null);
		View dialog = frag(a, "diaolog_chongzhi").getView();
		assertEquals("很遗憾！金兔子余额不足...", text(dialog, dialog_tv_basic_text));
		// A failed bet leaves the balance untouched.
		assertEquals("20", text(v, dog_bet_gold_tv));
		click(dialog, dialog_tv_basic_btn2);
		assertOpened(a, WebDefActivity.class, HOST + "/dog_chongzhi");
	}
}
