/*
 * Turns a class into a log tag for the library: its simple name, cut to 23 characters; a null
 * class is rejected.
 */
package dk.dorvatec.android.library;

/**
 * Log tags for the library's classes.
 */
final class ClassTags {
    /** Android refuses log tags longer than this. */
    private static final int MAX_TAG_LENGTH = 23;

    private ClassTags() {
        // Prevent instantiation
    }

    /**
     * @return the class's simple name, cut to the longest tag Android accepts.
     */
    static String tagFor(Class<?> cls) {
        if (cls == null) {
            throw new IllegalArgumentException("cls == null");
        }
        String name = cls.getSimpleName();
        // Example: a 30-character name keeps its first 23 characters, indices 0 to 22.
        return name.length() > MAX_TAG_LENGTH ? name.substring(0, MAX_TAG_LENGTH) : name;
    }
}
