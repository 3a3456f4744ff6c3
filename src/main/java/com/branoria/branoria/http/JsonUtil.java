package com.branoria.branoria.http;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * Maps JSON text onto the beans by field name (public or private, superclasses included). A
 * String field takes any value as text, a nested object or array as its JSON text; number and
 * boolean fields take numbers or numeric text; bean and List fields are filled in turn. Keys the
 * bean lacks are skipped, and a field whose value does not fit keeps its default.
 */
public class JsonUtil {

	/** String.class returns the text unchanged. Text that is not a JSON object gives null. */
	@SuppressWarnings("unchecked")
	public static <T> T convertJsonToObject(String json, Class<T> clazz) {
		if (clazz == String.class) {
			return (T) json;
		}
		try {
			return (T) toValue(new JSONTokener(json).nextValue(), clazz, clazz);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/** Text that is not a JSON array gives an empty list. */
	@SuppressWarnings("unchecked")
	public static <T> List<T> convertJsonToList(String json, Class<T> clazz) {
		List<T> list = new ArrayList<T>();
		try {
			Object value = new JSONTokener(json).nextValue();
			if (value instanceof JSONArray) {
				list = (List<T>) toList((JSONArray) value, clazz);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}

	private static List<Object> toList(JSONArray array, Class<?> itemType) throws Exception {
		List<Object> list = new ArrayList<Object>();
		for (int i = 0; i < array.length(); i++) {
			list.add(toValue(array.get(i), itemType, itemType));
		}
		return list;
	}

	private static Object toValue(Object value, Class<?> type, Type genericType) throws Exception {
		if (value == null || value == JSONObject.NULL) {
			return null;
		}
		if (type == String.class) {
			return value.toString();
		}
		if (type == boolean.class || type == Boolean.class) {
			return value instanceof Boolean ? value : Boolean.valueOf(value.toString());
		}
		if (type.isPrimitive() || Number.class.isAssignableFrom(type)) {
			BigDecimal number = new BigDecimal(value.toString());
			if (type == int.class || type == Integer.class) {
				return number.intValue();
			} else if (type == long.class || type == Long.class) {
				return number.longValue();
			} else if (type == float.class || type == Float.class) {
				return number.floatValue();
			}
			return number.doubleValue();
		}
		if (List.class.isAssignableFrom(type)) {
			Type itemType = ((ParameterizedType) genericType).getActualTypeArguments()[0];
			return toList((JSONArray) value, (Class<?>) itemType);
		}
		JSONObject object = (JSONObject) value;
		Object bean = type.getDeclaredConstructor().newInstance();
		for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass()) {
			for (Field field : c.getDeclaredFields()) {
				int modifiers = field.getModifiers();
				if (Modifier.isStatic(modifiers) || Modifier.isFinal(modifiers) || !object.has(field.getName())) {
					continue;
				}
				try {
					Object fieldValue = toValue(object.get(field.getName()), field.getType(), field.getGenericType());
					if (fieldValue != null) {
						field.setAccessible(true);
						field.set(bean, fieldValue);
					}
				} catch (Exception e) {
					// The value does not fit this field: the field keeps its default.
				}
			}
		}
		return bean;
	}
}
