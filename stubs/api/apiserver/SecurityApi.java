// Part of the API stand-in: security settings (password, phone, e-mail, real-name certification).
package apiserver;

class SecurityApi {

	static void register(ApiServer s) {
	}
}
