// Stand-in for the app's server (not served): cash balance: recharge, withdrawal, bills, red packets.
package backend;

/** Cash balance: recharge, withdrawal, bills, red packets. */
final class PayApi {

    private PayApi() {
    }

    static void register() {
    }
}
