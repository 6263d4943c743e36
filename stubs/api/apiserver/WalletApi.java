// Part of the API stand-in: the wallet (balance, withdrawals, coupons, PV and P points).
package apiserver;

class WalletApi {

	static void register(ApiServer s) {
	}
}
