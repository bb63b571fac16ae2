package com.prilavia.w.sassandroid;

import android.support.v4.content.FileProvider;

import java.lang.reflect.Field;
import java.util.Map;

/**
 * Test helper: Robolectric gives every test its own external storage folder, but FileProvider
 * keeps the folders it read first in a static cache, so a later test's files would be "outside
 * the configured roots". Wait.server() forgets the cache before each test.
 */
public final class FileProviderRoots {
    private FileProviderRoots() {
    }

    public static void forget() {
        try {
            Field cache = FileProvider.class.getDeclaredField("sCache");
            cache.setAccessible(true);
            synchronized (cache.get(null)) {
                ((Map<?, ?>) cache.get(null)).clear();
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
