/*
 * Null-safe emptiness check for a collection; the class cannot be instantiated.
 */
package com.welrivo.util;

import java.util.Collection;

public class CollectionUtil {

    private CollectionUtil() {
    }

    public static boolean isCollectionEmpty(Collection<?> collection) {
        return null == collection || collection.isEmpty();
    }

}
