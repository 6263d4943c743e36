// Part of the API stand-in: one-yuan specials.
package apiserver;

import com.alibaba.fastjson.JSONObject;

class SpecialApi {

	static void register(ApiServer s) {
	}

	/** A one-yuan order (ordertype 5) was paid from the balance. */
	static void onPaid(ApiServer s, JSONObject order) {
	}
}
