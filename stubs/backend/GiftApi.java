// Stand-in for the app's server (not served): gifts: catalogue, buying, sending, exchanging, AR gifts dropped and found.
package backend;

/** Gifts: catalogue, buying, sending, exchanging, AR gifts dropped and found. */
final class GiftApi {

    private GiftApi() {
    }

    static void register() {
    }
}
