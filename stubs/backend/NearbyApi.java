// Stand-in for the app's server (not served): nearby people, ranking, VIP grades.
package backend;

/** Nearby people, ranking, VIP grades. */
final class NearbyApi {

    private NearbyApi() {
    }

    static void register() {
    }
}
