/*
 * Tests the shop screens with helpers from GoodsTest. A search list leads to a shop's detail, its
 * goods, the call confirmation and the map; a detail also opens from a shop id alone; and a shop's
 * goods page opens a goods detail. Each test starts the server itself and waits on the lists that
 * load later through the goods helper here.
 */
package com.branoria.branoria;

import static com.branoria.branoria.GoodsTest.next;
import static com.branoria.branoria.GoodsTest.open;
import static com.branoria.branoria.GoodsTest.waitText;
import static com.branoria.branoria.Harness.app;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.ListView;

import com.branoria.branoria.bean.Goods;
import com.branoria.branoria.bean.Shop;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** Search shops, a shop's detail with its goods, call and map; a shop's goods page. */
@RunWith(RobolectricTestRunner.class)
public class ShopsTest {

	/**
	 * Finds the list inside the goodListView container and polls up to 10 seconds until it holds
	 * exactly count rows; both shops used here load 7.
	 */
	static ListView goods(android.app.Activity a, int count) {
		ListView list = a.findViewById(R.id.goodListView).findViewById(R.id.listView);
		Harness.idleUntil(() -> list.getAdapter().getCount() == count, 10000);
		return list;
	}

	@Test
	public void searchShopsOpenOneCallAndMapIt() {
		Harness.server();
		// The "search" extra appears in the title as "搜索 豆花 的结果".
		ShopListActivity shops = open(ShopListActivity.class, new Intent(app(), ShopListActivity.class).putExtra("search", "豆花"));
		assertEquals("搜索 豆花 的结果", GoodsTest.text(shops, R.id.title));
		ListView list = shops.findViewById(R.id.listView);
		// Waits for the one matching shop before clicking it.
		Harness.idleUntil(() -> list.getAdapter().getCount() == 1, 10000);
		list.performItemClick(null, 0, 0);

		ShopDetailActivity shop = next(shops, ShopDetailActivity.class);
		waitText(shop, R.id.address_tv, "青羊区青华路10号");
		assertEquals("陈记豆花(青华路店)", GoodsTest.text(shop, R.id.title));
		goods(shop, 7).performItemClick(null, 0, 0);
		Goods first = (Goods) shadowOf(shop).getNextStartedActivity().getSerializableExtra("goods");
		// The detail was started with the whole Shop, id 2, in its "shop" extra.
		assertEquals(2, ((Shop) shop.getIntent().getSerializableExtra("shop")).shopId);
		assertEquals("麻婆豆腐", first.name);

		shop.findViewById(R.id.call_iv).performClick();
		// Calling asks first; only the positive button leads to ACTION_CALL with the shop's
		// number.
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Runs the click's posted work so the call intent has been started before it is read.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		Intent call = shadowOf(shop).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:028-86660002", call.getDataString());

		shop.findViewById(R.id.map_iv).performClick();
		MapActivity map = next(shop, MapActivity.class);
		// The map view's content description holds the shop's coordinates to five decimals.
		String shown = map.findViewById(R.id.bmapView).getContentDescription().toString();
		assertTrue(shown, shown.contains("30.66500, 104.04300"));
	}

	@Test
	public void aShopOpenedByItsIdAloneShowsItsDetailAndGoods() {
		Harness.server();
		// Only the id is given, as a String extra, and the detail still loads the address and the
		// 7 goods.
		ShopDetailActivity shop = open(ShopDetailActivity.class, new Intent(app(), ShopDetailActivity.class).putExtra("shopId", "2"));
		waitText(shop, R.id.address_tv, "青羊区青华路10号");
		goods(shop, 7);
	}

	@Test
	public void aShopsGoodsPageOpensTheirDetail() {
		Harness.server();
		Shop shop = new Shop();
		shop.shopId = 3;
		shop.name = "宽巷子茶馆";
		ShopActivity page = open(ShopActivity.class, new Intent(app(), ShopActivity.class).putExtra("shop", shop));
		assertEquals("宽巷子茶馆", GoodsTest.text(page, R.id.title));
		// Position 6 is the last of the 7 rows. Its detail opens with isSeller false and the
		// page's shopId 3.
		goods(page, 7).performItemClick(null, 6, 0);
		Intent detail = shadowOf(page).getNextStartedActivity();
		assertEquals(GoodDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertFalse(detail.getBooleanExtra("isSeller", true));
		assertEquals(3, ((Goods) detail.getSerializableExtra("goods")).shopId);
	}
}
