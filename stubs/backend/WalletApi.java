// Stand-in for the app's server (not served): diamonds and face coupons: recharge orders, exchange, withdrawals, statements.
package backend;

/** Diamonds and face coupons: recharge orders, exchange, withdrawals, statements. */
final class WalletApi {

    private WalletApi() {
    }

    static void register() {
    }
}
