package landarix.ads;

/**
 * Type of {@code App.appOpenManagerResume}; nothing creates one, so that field stays null.
 */
public class AppOpenManagerResume {
}
