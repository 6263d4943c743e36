// Part of the API stand-in: the Index controller (app switch, home page data).
package apiserver;

import com.alibaba.fastjson.JSONObject;

class IndexApi {

	static void register(ApiServer s) {
		s.on("Index/if_switch_open", r -> {
			JSONObject app = s.db.getJSONObject("app");
			return app.getBooleanValue("switchOpen") ? ApiServer.ok("")
					: ApiServer.fail(0, app.getString("closedMessage"));
		});
	}
}
