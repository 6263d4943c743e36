// Part of the API stand-in: the home tab's entries (cities, sign-in, search, shop types, recharge, web pages).
package apiserver;

class EntryApi {

	static void register(ApiServer s) {
	}
}
