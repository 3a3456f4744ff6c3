/*
 * Checks how JsonUtil.convertJsonToObject and convertJsonToList fill bean classes from JSON text.
 * Numbers reach String fields as their text, nested objects kept in String fields stay as JSON
 * text that can be parsed again, and nested beans and lists are built. Input of the wrong shape
 * yields null for one object or an empty list.
 */
package com.branoria.branoria.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.branoria.branoria.bean.BillingDetails;
import com.branoria.branoria.bean.Comment;
import com.branoria.branoria.bean.Orders;
import com.branoria.branoria.bean.Shop;
import com.branoria.branoria.bean.User;

import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class JsonUtilTest {

	/** A bill's detail: nested objects in String fields come as JSON text that parses back. */
	@Test
	public void nestedObjectsInStringFieldsKeepTheirJsonText() throws Exception {
		BillingDetails bill = JsonUtil.convertJsonToObject("{\"buyGoodsName\":\"茶\",\"goldCount\":12,"
				+ "\"slaveUser\":{\"userId\":7,\"name\":\"李\"},\"shop\":{\"shopId\":3,\"name\":\"店\"},\"other\":1}",
				BillingDetails.class);
		assertEquals("茶", bill.getBuyGoodsName());
		// The number 12 is stored in a String field as "12".
		assertEquals("12", bill.getGoldCount());
		// The nested object is kept as JSON text, which parses again with JSONObject.
		assertEquals("李", new JSONObject(bill.getSlaveUser()).getString("name"));
		User user = JsonUtil.convertJsonToObject(bill.getSlaveUser(), User.class);
		assertEquals("7", user.userId);
		assertEquals(3, JsonUtil.convertJsonToObject(bill.getShop(), Shop.class).shopId);
	}

	/** Nested beans and lists are filled, numbers fit the field's type, missing keys keep defaults. */
	@Test
	public void beansListsAndNumbersAreFilled() {
		Shop shop = JsonUtil.convertJsonToObject("{\"name\":\"店\",\"distance\":1500.7,\"latitude\":30.5,"
				+ "\"goodss\":[{\"goodsId\":1,\"priceOfGold\":9.5,\"distance\":2},{\"goodsId\":2}],"
				+ "\"recommendGoods\":{\"goodsId\":5},\"imagePath\":null}", Shop.class);
		// 1500.7 into an int field gives 1500: the fraction is dropped, not rounded.
		assertEquals(1500, shop.distance);
		assertEquals(30.5, shop.latitude, 0);
		assertEquals(2, shop.goodss.size());
		// 9.5 fits the float field without loss, so a zero delta is enough.
		assertEquals(9.5f, shop.goodss.get(0).priceOfGold, 0);
		// The second element has only goodsId; its other fields keep their defaults.
		assertEquals(2, shop.goodss.get(1).goodsId);
		assertEquals(5, shop.recommendGoods.goodsId);
		// cityId is missing from the JSON and keeps the class default, -1.
		assertEquals(-1, shop.cityId);
		// An explicit JSON null leaves the field null.
		assertNull(shop.imagePath);

		Comment comment = JsonUtil.convertJsonToObject("{\"content\":\"好\",\"user\":{\"name\":\"王\"},"
				+ "\"angel\":{\"angelId\":4,\"album\":[{\"url\":\"a.jpg\"}]}}", Comment.class);
		assertEquals("王", comment.user.getName());
		assertEquals("a.jpg", comment.angel.album.get(0).url);

		List<Orders> orders = JsonUtil.convertJsonToList("[{\"goodsId\":8,\"valicode\":\"123456\"}]", Orders.class);
		// Numbers inside list elements are also stored as text in String fields: 8 becomes "8".
		assertEquals("8", orders.get(0).getGoodsId());
		assertEquals("123456", orders.get(0).getValicode());
	}

	/** String.class hands the data on as it came; text of the wrong shape gives null or an empty list. */
	@Test
	public void plainDataAndWrongShapes() {
		assertEquals("ok", JsonUtil.convertJsonToObject("ok", String.class));
		// With String.class the object text comes back unchanged, not parsed.
		assertEquals("{\"imagePath\":\"a.jpg\"}", JsonUtil.convertJsonToObject("{\"imagePath\":\"a.jpg\"}", String.class));
		// An array where an object is expected gives null instead of throwing.
		assertNull(JsonUtil.convertJsonToObject("[1]", User.class));
		// The text null gives an empty list, not null.
		assertTrue(JsonUtil.convertJsonToList("null", User.class).isEmpty());
	}
}
