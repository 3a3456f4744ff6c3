/*
 * Covers the goods screens: the detail's collect and exchange buttons, the favourites list, the
 * orders list, the seller's edit form and the merchant's pickup-code check. Each test starts the
 * server, logs in through Harness.login and builds screens from the intents the app produced.
 * Results are checked on screen and also by asking the server again through RequestingServer calls
 * wrapped in Harness.call. The tests cast the value Harness.call returns to the type that call
 * delivers, so a change is known to be stored and not only shown.
 */
package com.branoria.branoria;

import static com.branoria.branoria.Harness.app;
import static com.branoria.branoria.Harness.call;
import static com.branoria.branoria.Harness.login;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.branoria.branoria.angle.Transaction;
import com.branoria.branoria.bean.Favorite;
import com.branoria.branoria.bean.Goods;
import com.branoria.branoria.bean.Orders;
import com.branoria.branoria.bean.User;
import com.branoria.branoria.http.RequestingServer;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Goods detail, collect, exchange, favourites, orders, seller edit, pickup check. */
@RunWith(RobolectricTestRunner.class)
public class GoodsTest {

	@Before
	public void startServer() {
		Harness.server();
	}

	static <T extends Activity> T open(Class<T> screen, Intent intent) {
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	/**
	 * Pops the next started intent, checks that it targets screen, and builds screen from that
	 * intent so its extras reach it.
	 */
	static <T extends Activity> T next(Activity from, Class<T> screen) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		return open(screen, intent);
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	static void waitText(Activity a, int id, String expected) {
		// Polls the view's text until it equals expected, since the screens fill their views after
		// replies arrive.
		Harness.idleUntil(() -> expected.equals(text(a, id)), 10000);
	}

	/** The goods detail opened as the favourites and bills open it, by id only. */
	static GoodDetailActivity detail(String goodsId, String name) {
		// Opened with goodsId as a string and isSeller false. Waiting for the title shows the
		// goods have loaded.
		GoodDetailActivity d = open(GoodDetailActivity.class,
				new Intent(app(), GoodDetailActivity.class).putExtra("goodsId", goodsId).putExtra("isSeller", false));
		waitText(d, R.id.title, name);
		return d;
	}

	@Test
	public void collectThenUncollect() {
		login("13900000011");
		GoodDetailActivity d = detail("3", "鲜毛肚");
		// The price is shown with one decimal and the unit, e.g. 20 as 20.0 益币.
		assertEquals("20.0 益币", text(d, R.id.price_tv));
		d.findViewById(R.id.enjoy_btn).performClick();
		// A successful collect flips the button label to 取消收藏; a second click flips it back.
		waitText(d, R.id.enjoy_btn, "取消收藏");
		assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());
		assertEquals("3", favourites().get(0).getGoodsId());

		d.findViewById(R.id.enjoy_btn).performClick();
		waitText(d, R.id.enjoy_btn, "收藏");
		assertTrue(favourites().isEmpty());
	}

	@SuppressWarnings("unchecked")
	static List<Favorite> favourites() {
		// The unchecked cast is needed because call returns whatever the callback delivered,
		// untyped.
		return (List<Favorite>) call(l -> RequestingServer.myCollect(app(), l));
	}

	/** From the detail's exchange button, type the password and exchange; the toast says how it went. */
	static ExchangeActivity exchange(String goodsId, String name, String password) {
		GoodDetailActivity d = detail(goodsId, name);
		d.findViewById(R.id.change_btn).performClick();
		ExchangeActivity x = next(d, ExchangeActivity.class);
		assertEquals(name, text(x, R.id.goods_tv));
		((EditText) x.findViewById(R.id.edt_password)).setText(password);
		// Clearing toasts first makes the wait below end on the reply to this exchange, not on an
		// earlier toast.
		ShadowToast.reset();
		x.findViewById(R.id.exchange_btn).performClick();
		Harness.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null, 10000);
		return x;
	}

	@Test
	public void exchangeRefusedForTooLittleGoldOrAWrongPasswordThenDone() {
		login("13900000013"); // 小美, 80 gold
		ExchangeActivity x = exchange("7", "双人套餐", "123456"); // 98 gold
		// Too little gold is refused, and the exchange screen stays open.
		assertEquals("金币不足", ShadowToast.getTextOfLatestToast());
		assertFalse(x.isFinishing());
		exchange("1", "麻辣锅底", "654321");
		assertEquals("密码错误", ShadowToast.getTextOfLatestToast());

		// 80 gold less 30 for 麻辣锅底 leaves 50. Stock of goods 1 drops from 50 to 49. The bill
		// records type 10001 and 30 gold.
		x = exchange("1", "麻辣锅底", "123456");
		assertEquals("购买成功，在“我-我的订单中查看详情”", ShadowToast.getTextOfLatestToast());
		assertTrue(x.isFinishing());
		assertEquals("50", ((User) call(l -> RequestingServer.goldCount(app(), l))).getGoldCount());
		assertEquals(49, ((Goods) call(l -> RequestingServer.getGoodsDetail(app(), 1, l))).stockCount);
		Transaction bill = ((List<Transaction>) call(l -> RequestingServer.listTransaction(app(), "0", l))).get(0);
		assertEquals(10001, bill.getType());
		assertEquals("30", bill.getGoldCount());
	}

	@SuppressWarnings("unchecked")
	static List<Orders> orders() {
		return (List<Orders>) call(l -> RequestingServer.listOrderForm(app(), "0", false, l));
	}

	@Test
	public void favouriteDeletedFromTheList() {
		login("13900000011");
		// Goods 3 and 8 are favourited through the server, so the list opens with two rows.
		call(l -> RequestingServer.enjoyGoods(app(), 3, true, l));
		call(l -> RequestingServer.enjoyGoods(app(), 8, true, l));
		ShouCangActivity s = open(ShouCangActivity.class, new Intent(app(), ShouCangActivity.class));
		ListView list = s.findViewById(R.id.listView);
		Harness.idleUntil(() -> list.getAdapter().getCount() == 2 && list.getVisibility() == View.VISIBLE, 10000);

		View row = list.getAdapter().getView(0, null, list);
		String deleted = ((TextView) row.findViewById(R.id.title_tv)).getText().toString();
		// Deleting the first row removes it on the server too; the one left is the other goods.
		row.findViewById(R.id.btn_delete).performClick();
		Harness.idleUntil(() -> list.getAdapter().getCount() == 1, 10000);
		assertEquals(1, favourites().size());
		assertFalse(deleted.equals(favourites().get(0).getName()));

		// Tapping the remaining row opens the detail with that favourite's goodsId as a string
		// extra.
		list.performItemClick(null, 0, 0);
		Intent open = shadowOf(s).getNextStartedActivity();
		assertEquals(favourites().get(0).getGoodsId(), open.getStringExtra("goodsId"));

		// Two deletes tapped before either reply both go, each removing its own row.
		call(l -> RequestingServer.enjoyGoods(app(), 3, true, l));
		s = open(ShouCangActivity.class, new Intent(app(), ShouCangActivity.class));
		ListView two = s.findViewById(R.id.listView);
		Harness.idleUntil(() -> two.getAdapter().getCount() == 2, 10000);
		View top = two.getAdapter().getView(0, null, two), next = two.getAdapter().getView(1, null, two);
		// Both deletes are clicked before either reply, and both the list and the server end
		// empty.
		top.findViewById(R.id.btn_delete).performClick();
		next.findViewById(R.id.btn_delete).performClick();
		Harness.idleUntil(() -> two.getAdapter().getCount() == 0 && favourites().isEmpty(), 10000);
	}

	@Test
	public void myOrdersShowTheExchangeWithItsPickupCode() {
		login("13900000011");
		// Exchanging goods 5 makes one order. The showing view is hidden once the list has rows,
		// and the row shows the order's own pickup code, still unused.
		call(l -> RequestingServer.exchangeGoods(app(), 5, "123456", l));
		MyOrdersActivity o = open(MyOrdersActivity.class, new Intent(app(), MyOrdersActivity.class));
		ListView list = o.findViewById(R.id.listView);
		Harness.idleUntil(() -> list.getAdapter().getCount() == 1, 10000);
		assertEquals(View.GONE, o.findViewById(R.id.showing).getVisibility());
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("鸭血", ((TextView) row.findViewById(R.id.title_tv)).getText().toString());
		assertEquals(orders().get(0).getValicode(), ((TextView) row.findViewById(R.id.code_tv)).getText().toString());
		assertEquals("未消费", ((TextView) row.findViewById(R.id.consumption_tv)).getText().toString());
	}

	@Test
	public void sellerEditsStockAndPriceFromTheirGoods() {
		login("13800000001"); // the merchant owning shop 1
		SellerActivity s = open(SellerActivity.class, new Intent(app(), SellerActivity.class));
		ListView goods = s.findViewById(R.id.goodListView).findViewById(R.id.listView);
		// Shop 1 has seven goods; the first row is goods 1, whose stock is checked at the end.
		Harness.idleUntil(() -> goods.getAdapter().getCount() == 7, 10000);
		goods.performItemClick(null, 0, 0);
		GoodDetailActivity d = next(s, GoodDetailActivity.class);
		// From the seller list, change_btn reads 编辑 and opens GoodsEditActivity instead of the
		// exchange.
		assertEquals("编辑", text(d, R.id.change_btn));

		d.findViewById(R.id.change_btn).performClick();
		Intent editIntent = shadowOf(d).getNextStartedActivity();
		GoodsEditActivity e = open(GoodsEditActivity.class, editIntent);
		assertEquals("50", text(e, R.id.edt_num));
		((EditText) e.findViewById(R.id.edt_num)).setText(".");
		e.findViewById(R.id.launch_btn).performClick();
		assertEquals("请输入商品库存，数量>=0", ShadowToast.getTextOfLatestToast());
		((EditText) e.findViewById(R.id.edt_num)).setText("45");
		((EditText) e.findViewById(R.id.edt_price_now)).setText("28");
		e.findViewById(R.id.launch_btn).performClick();
		Harness.idleUntil(e::isFinishing, 10000);
		assertEquals("修改成功", ShadowToast.getTextOfLatestToast());

		// Handing the edit result back makes the detail reload and show the new price, 28.0 益币.
		shadowOf(d).receiveResult(editIntent, shadowOf(e).getResultCode(), shadowOf(e).getResultIntent());
		waitText(d, R.id.price_tv, "28.0 益币");
		assertEquals(45, ((Goods) call(l -> RequestingServer.getGoodsDetail(app(), 1, l))).stockCount);
	}

	@Test
	public void merchantValidatesPickupCodesOnceAndAddsThemUp() {
		login("13900000011");
		call(l -> RequestingServer.exchangeGoods(app(), 6, "123456", l)); // 冰粉, 5
		// Each user has just one order here, so get(0) is the order just made.
		String code = orders().get(0).getValicode();
		login("13900000012");
		call(l -> RequestingServer.exchangeGoods(app(), 3, "123456", l)); // 鲜毛肚, 20
		String code2 = orders().get(0).getValicode();
		login("13800000001");
		ValidateActivity v = open(ValidateActivity.class, new Intent(app(), ValidateActivity.class));
		// Before any validation the merchant has collected zero.
		waitText(v, R.id.tv_golds, "已收取益币0元.");

		((EditText) v.findViewById(R.id.edt_valicode)).setText(code);
		v.findViewById(R.id.validate_btn).performClick();
		Harness.idleUntil(() -> v.findViewById(R.id.sus_tv).getVisibility() == View.VISIBLE, 10000);
		assertEquals("验证成功", ShadowToast.getTextOfLatestToast());
		// Totals add up: validating the 5-gold code then the 20-gold one shows 25.0.
		assertTrue(text(v, R.id.tv_golds).startsWith("已收取5.0益币"));
		((EditText) v.findViewById(R.id.edt_valicode)).setText(code2);
		v.findViewById(R.id.validate_btn).performClick();
		Harness.idleUntil(() -> text(v, R.id.tv_golds).startsWith("已收取25.0益币"), 10000);

		// Toasts are cleared so the wait catches the reply to reusing the first code, which is
		// refused as already used.
		ShadowToast.reset();
		((EditText) v.findViewById(R.id.edt_valicode)).setText(code);
		v.findViewById(R.id.validate_btn).performClick();
		Harness.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null, 10000);
		assertEquals("该验证码已使用", ShadowToast.getTextOfLatestToast());
	}
}
