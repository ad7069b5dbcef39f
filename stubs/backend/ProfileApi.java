// Stand-in for the app's server (not served): profile: user info fields, avatar, sex, districts, occupations, labels, photo wall, promoter.
package backend;

/** Profile: user info fields, avatar, sex, districts, occupations, labels, photo wall, promoter. */
final class ProfileApi {

    private ProfileApi() {
    }

    static void register() {
    }
}
