// Part of the API stand-in: login, registration, forgotten password.
package apiserver;

class AccountApi {

	static void register(ApiServer s) {
	}
}
