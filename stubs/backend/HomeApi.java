// Stand-in for the app's server (not served): home page: nearby photos (user/getNearbyPhoto).
package backend;

/** Home page: nearby photos (user/getNearbyPhoto). */
final class HomeApi {

    private HomeApi() {
    }

    static void register() {
    }
}
