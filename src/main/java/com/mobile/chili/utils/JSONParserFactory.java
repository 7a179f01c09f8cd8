/*
 * Maps the server's JSON replies onto reply beans by reflection. parse checks that the text is a
 * JSON object. fill walks the bean's class chain and sets each declared field from the key of the
 * same name. convert coerces each value to the field's type and recurses for lists, maps and
 * nested beans. A bad value is logged and skipped instead of failing the whole parse. The parserX
 * helpers only choose which bean class to create.
 */
package com.mobile.chili.utils;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import com.mobile.chili.exception.ParseException;
import com.mobile.chili.http.model.BaseReturn;
import com.mobile.chili.http.model.BBSGetThreadReturn;
import com.mobile.chili.http.model.FunnyRankListReturn;
import com.mobile.chili.http.model.GetFamilyGroupReturn;
import com.mobile.chili.http.model.GetFamilyListReturn;
import com.mobile.chili.http.model.GetFriendListReturn;
import com.mobile.chili.http.model.GetHeroListReturn;
import com.mobile.chili.http.model.GetPersonalDataReturn;
import com.mobile.chili.http.model.GetPushMessageReturn;
import com.mobile.chili.http.model.OneWeekBestRecordReturn;
import com.mobile.chili.http.model.RunListVersionTwoReturn;
import com.mobile.chili.http.model.UploadSharePictureReturn;

/**
 * Turns the JSON replies of the server into reply beans. fill() sets each declared field of a
 * bean (and of its superclasses) from the JSON value of the same name; keys that are absent leave
 * the field as it is. Every reply also keeps its raw text in data.
 */
public class JSONParserFactory {

	private static final String TAG = "JSONParserFactory";

	/**
	 * Parses a reply text into the given reply bean and stores the raw text in its data field.
	 * A null or non-object text throws ParseException.
	 */
	public static <T extends BaseReturn> T parse(String response, T bean) throws ParseException {
		if (response == null) {
			throw new ParseException("empty reply");
		}
		JSONObject json;
		try {
			// The text is trimmed before tokenizing, but data keeps the untrimmed text. An empty
			// text makes nextValue throw JSONException, which becomes ParseException. "[1]" parses
			// but is rejected because it is not an object.
			Object value = new JSONTokener(response.trim()).nextValue();
			if (!(value instanceof JSONObject)) {
				throw new ParseException("reply is not a JSON object");
			}
			json = (JSONObject) value;
		} catch (JSONException e) {
			throw new ParseException(e);
		}
		fill(json, bean);
		// setData runs after fill, so it is the last write. The same text can later go through the
		// matching parserX to rebuild an equal bean.
		bean.setData(response);
		return bean;
	}

	// 各接口的解析 (缓存的回复再次解析时也用这些)

	public static BBSGetThreadReturn parserBBSGetThread(String response) throws ParseException {
		// Each helper supplies a fresh bean of its reply class, so parsing the same text twice
		// gives two independent beans.
		return parse(response, new BBSGetThreadReturn());
	}

	public static GetFamilyGroupReturn parseGetFamilyGroupReturn(String response) throws ParseException {
		return parse(response, new GetFamilyGroupReturn());
	}

	public static GetFamilyListReturn parserGetFamilyList(String response) throws ParseException {
		return parse(response, new GetFamilyListReturn());
	}

	public static OneWeekBestRecordReturn parserOneWeekBestRecordReturn(String response) throws ParseException {
		return parse(response, new OneWeekBestRecordReturn());
	}

	public static GetPersonalDataReturn parserGetPersonalData(String response) throws ParseException {
		return parse(response, new GetPersonalDataReturn());
	}

	public static FunnyRankListReturn parserFunnyRankList(String response) throws ParseException {
		return parse(response, new FunnyRankListReturn());
	}

	public static GetHeroListReturn parserGetHeroListReturn(String response) throws ParseException {
		return parse(response, new GetHeroListReturn());
	}

	public static GetFriendListReturn parserGetFriendList(String response) throws ParseException {
		return parse(response, new GetFriendListReturn());
	}

	public static RunListVersionTwoReturn parserRunListVersionTwo(String response)
			throws ParseException {
		return parse(response, new RunListVersionTwoReturn());
	}

	public static UploadSharePictureReturn parserUploadSharePicture(String response) throws ParseException {
		return parse(response, new UploadSharePictureReturn());
	}

	public static GetPushMessageReturn parserGetPushMessageNew(String response) throws ParseException {
		return parse(response, new GetPushMessageReturn());
	}

	/**
	 * Fills bean from json by field name. Supported field types: String, int, long, boolean,
	 * double, float (and their boxes), List/ArrayList of any of these or of beans, Map with String
	 * keys, nested beans and JSONObject/JSONArray/Object. Values that do not fit leave the field
	 * untouched.
	 */
	public static <T> T fill(JSONObject json, T bean) {
		if (json == null || bean == null) {
			return bean;
		}
		Class<?> clazz = bean.getClass();
		// Subclass fields are filled first, then each superclass in turn up to Object, so
		// inherited fields are covered too.
		while (clazz != null && clazz != Object.class) {
			for (Field field : clazz.getDeclaredFields()) {
				int modifiers = field.getModifiers();
				// Static and final fields are never written. Synthetic fields, such as an inner
				// class's outer reference, are skipped as well.
				if (Modifier.isStatic(modifiers) || Modifier.isFinal(modifiers) || field.isSynthetic()) {
					continue;
				}
				String name = field.getName();
				// A key missing from the JSON leaves the field's existing value, so defaults set
				// by the bean survive.
				if (!json.has(name)) {
					continue;
				}
				Object raw = json.opt(name);
				try {
					field.setAccessible(true);
					// The current value is passed on, so a nested bean that already exists is
					// filled in place rather than replaced.
					Object current = field.get(bean);
					Object value = convert(raw, field.getType(), field.getGenericType(), current);
					// null 只写入对象字段, 且只在 JSON 明确给出 null 时
					if (value != null
							|| (raw == JSONObject.NULL && !field.getType().isPrimitive())) {
						// Example: {"age":null} sets an Integer field to null but leaves an int
						// field alone. {"age":""} makes convert return null without a JSON null,
						// so even an Integer field keeps its value.
						field.set(bean, value);
					}
				} catch (Exception e) {
					// 类型不符: 保留原值
					Log.w(TAG, clazz.getSimpleName() + "." + name + ": " + e);
				}
			}
			clazz = clazz.getSuperclass();
		}
		return bean;
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	private static Object convert(Object raw, Class<?> type, Type genericType, Object current)
			throws Exception {
		// A JSON null or a missing value maps to null here; fill decides whether that null is
		// written.
		if (raw == null || raw == JSONObject.NULL) {
			return null;
		}
		if (type == String.class) {
			// Any value becomes text: 5 gives "5", and an object gives its JSON text.
			return String.valueOf(raw);
		}
		if (type == int.class || type == Integer.class) {
			if (raw instanceof Number) {
				return Integer.valueOf(((Number) raw).intValue());
			}
			String s = String.valueOf(raw).trim();
			if (s.length() == 0 || s.equals("null")) {
				return null;
			}
			// Text is read as a double and cut toward zero: "12.7" gives 12 and "-3.9" gives -3.
			// Non-numeric text throws, and fill keeps the old value.
			return Integer.valueOf((int) Double.parseDouble(s));
		}
		if (type == long.class || type == Long.class) {
			if (raw instanceof Number) {
				return Long.valueOf(((Number) raw).longValue());
			}
			String s = String.valueOf(raw).trim();
			if (s.length() == 0 || s.equals("null")) {
				return null;
			}
			try {
				return Long.valueOf(s);
			} catch (NumberFormatException e) {
				// Plain digits go through Long.valueOf to keep full 64-bit precision. Other forms
				// such as "1.5e3" fall back to double, which gives 1500.
				return Long.valueOf((long) Double.parseDouble(s));
			}
		}
		if (type == double.class || type == Double.class) {
			if (raw instanceof Number) {
				return Double.valueOf(((Number) raw).doubleValue());
			}
			String s = String.valueOf(raw).trim();
			if (s.length() == 0 || s.equals("null")) {
				return null;
			}
			return Double.valueOf(s);
		}
		if (type == float.class || type == Float.class) {
			if (raw instanceof Number) {
				return Float.valueOf(((Number) raw).floatValue());
			}
			String s = String.valueOf(raw).trim();
			if (s.length() == 0 || s.equals("null")) {
				return null;
			}
			return Float.valueOf(s);
		}
		if (type == boolean.class || type == Boolean.class) {
			if (raw instanceof Boolean) {
				return raw;
			}
			if (raw instanceof Number) {
				return Boolean.valueOf(((Number) raw).intValue() != 0);
			}
			String s = String.valueOf(raw).trim();
			// Only "true" in any letter case, or "1", counts as true, so "yes" is false. A number
			// is true when its int value is non-zero, so 0.5 is false.
			return Boolean.valueOf(s.equalsIgnoreCase("true") || s.equals("1"));
		}
		if (type == JSONObject.class) {
			// A string holding JSON text is parsed here. Any other text throws JSONException, and
			// the field is left unchanged.
			return raw instanceof JSONObject ? raw : new JSONObject(String.valueOf(raw));
		}
		if (type == JSONArray.class) {
			return raw instanceof JSONArray ? raw : new JSONArray(String.valueOf(raw));
		}
		// An Object field takes the raw value, so it may hold a JSONObject, JSONArray, String,
		// Number or Boolean.
		if (type == Object.class) {
			return raw;
		}
		// A concrete list type such as ArrayList is created through its no-argument constructor.
		// List, Collection and other interface or abstract types get an ArrayList.
		if (List.class.isAssignableFrom(type) || type == Collection.class) {
			JSONArray array = toArray(raw);
			if (array == null) {
				return null;
			}
			Class<?> elementClass = Object.class;
			Type elementType = Object.class;
			// Without type arguments the elements stay raw JSON values. A type such as
			// List<List<String>> keeps its inner type, because elementType is passed on whole.
			if (genericType instanceof ParameterizedType) {
				elementType = ((ParameterizedType) genericType).getActualTypeArguments()[0];
				elementClass = rawClass(elementType);
			}
			List list;
			if (!type.isInterface() && !Modifier.isAbstract(type.getModifiers())) {
				list = (List) type.getDeclaredConstructor().newInstance();
			} else {
				list = new ArrayList();
			}
			for (int i = 0; i < array.length(); i++) {
				// Each element is converted without a current value, so nested beans in a list are
				// always new. A JSON null element becomes a null entry. One failing element throws
				// out of the loop, and the whole list field stays as it was.
				list.add(convert(array.opt(i), elementClass, elementType, null));
			}
			return list;
		}
		// Only String[] is handled here. Other array types fall through to the nested-bean branch,
		// find no object there, and are left unset.
		if (type.isArray() && type.getComponentType() == String.class) {
			JSONArray array = toArray(raw);
			if (array == null) {
				return null;
			}
			String[] values = new String[array.length()];
			for (int i = 0; i < values.length; i++) {
				Object item = array.opt(i);
				values[i] = item == null || item == JSONObject.NULL ? null : String.valueOf(item);
			}
			return values;
		}
		// For Map fields only the second type argument, the value type, steers conversion; keys
		// are kept as the JSON strings.
		if (Map.class.isAssignableFrom(type)) {
			JSONObject object = toObject(raw);
			if (object == null) {
				return null;
			}
			Type valueType = Object.class;
			if (genericType instanceof ParameterizedType) {
				valueType = ((ParameterizedType) genericType).getActualTypeArguments()[1];
			}
			Map map;
			if (!type.isInterface() && !Modifier.isAbstract(type.getModifiers())) {
				map = (Map) type.getDeclaredConstructor().newInstance();
			} else {
				// LinkedHashMap keeps the keys in the order that JSONObject.keys returns them.
				map = new LinkedHashMap();
			}
			Iterator<String> keys = object.keys();
			while (keys.hasNext()) {
				String key = keys.next();
				map.put(key, convert(object.opt(key), rawClass(valueType), valueType, null));
			}
			return map;
		}
		// 嵌套对象
		JSONObject object = toObject(raw);
		if (object == null) {
			return null;
		}
		// An existing nested bean is updated in place. Otherwise one is made through its
		// no-argument constructor, which may be private. A class without such a constructor
		// throws, and the field keeps its old value.
		Object nested = current != null ? current : newInstance(type);
		return fill(object, nested);
	}

	/**
	 * Wildcards and type variables have no usable class and become Object, so their values stay
	 * raw.
	 */
	private static Class<?> rawClass(Type type) {
		if (type instanceof Class) {
			return (Class<?>) type;
		}
		if (type instanceof ParameterizedType) {
			return (Class<?>) ((ParameterizedType) type).getRawType();
		}
		return Object.class;
	}

	private static Object newInstance(Class<?> type) throws Exception {
		Constructor<?> constructor = type.getDeclaredConstructor();
		constructor.setAccessible(true);
		return constructor.newInstance();
	}

	/** An array value, or a string holding one (values cached as text). */
	private static JSONArray toArray(Object raw) throws JSONException {
		if (raw instanceof JSONArray) {
			return (JSONArray) raw;
		}
		if (raw instanceof String) {
			String s = ((String) raw).trim();
			// Example: the string "[1,2]" is parsed into an array, while "1,2" is not and yields
			// null.
			if (s.startsWith("[")) {
				return new JSONArray(s);
			}
		}
		return null;
	}

	/** An object value, or a string holding one. */
	private static JSONObject toObject(Object raw) throws JSONException {
		if (raw instanceof JSONObject) {
			return (JSONObject) raw;
		}
		if (raw instanceof String) {
			String s = ((String) raw).trim();
			// Only text that begins with "{" after trimming is parsed; anything else yields null,
			// which leaves the field unset.
			if (s.startsWith("{")) {
				return new JSONObject(s);
			}
		}
		return null;
	}
}
