// Stand-in for the app's server (not served): friends, notifications, photo walls of others, reports.
package backend;

/** Friends, notifications, photo walls of others, reports. */
final class FriendApi {

    private FriendApi() {
    }

    static void register() {
    }
}
