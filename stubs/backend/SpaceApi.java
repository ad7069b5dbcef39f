// Stand-in for the app's server (not served): space: posts near a point, likes, albums.
package backend;

/** Space: posts near a point, likes, albums. */
final class SpaceApi {

    private SpaceApi() {
    }

    static void register() {
    }
}
