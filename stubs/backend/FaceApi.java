// Stand-in for the app's server (not served): faces: upload, matching, face pay transfers.
package backend;

/** Faces: upload, matching, face pay transfers. */
final class FaceApi {

    private FaceApi() {
    }

    static void register() {
    }
}
