/*
 * Delegates the emptiness check to CollectionUtils, so null and empty collections both count as
 * empty.
 */
package nd.sdp.android.im.core.utils;

import java.util.Collection;

/**
 * Same as {@link CollectionUtils}.
 */
public final class CollectionHelper {

    private CollectionHelper() {
    }

    public static boolean isEmpty(Collection<?> collection) {
        return CollectionUtils.isEmpty(collection);
    }
}
