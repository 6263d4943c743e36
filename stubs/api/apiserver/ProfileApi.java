// Part of the API stand-in: the user's profile, addresses, messages, feedback, collections and comments.
package apiserver;

class ProfileApi {

	static void register(ApiServer s) {
	}
}
