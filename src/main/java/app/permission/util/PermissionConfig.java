package app.permission.util;

public class PermissionConfig {

    /**
     * When true, every permission would count as granted and no denial as permanent. Nothing in
     * the app turns the check off.
     */
    public static boolean shouldSkipCheck() {
        // The value is fixed; there is no stored flag or setter behind it.
        return false;
    }
}
