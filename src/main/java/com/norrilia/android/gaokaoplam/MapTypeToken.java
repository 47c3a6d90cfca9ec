/*
 * Gson type for a JSON object read as a string-keyed map; the constructor argument is not kept.
 */
package com.norrilia.android.gaokaoplam;

import com.google.gson.reflect.TypeToken;

import java.util.Map;

/**
 * 服务器返回的 JSON 对象，按字段名取值
 */
class MapTypeToken extends TypeToken<Map<String, Object>> {

	MapTypeToken(RegisterInfoAuthUI ui) {
	}
}
