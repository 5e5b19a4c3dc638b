package io.cordova.hellocordova.util;

import static org.junit.Assert.*;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DataCleanManagerTest {

    @Test
    public void sizeCountsBothCachesThenCleaningEmptiesThem() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Context app = RuntimeEnvironment.getApplication();
        File nested = new File(app.getCacheDir(), "WebView/data");
        nested.mkdirs();
        Files.write(new File(nested, "page.bin").toPath(), new byte[2048]);
        Files.write(new File(app.getExternalCacheDir(), "photo.bin").toPath(), new byte[1536]);

        assertEquals("3.50KB", DataCleanManager.getTotalCacheSize(app));
        DataCleanManager.clearAllCache(app);
        assertEquals("0B", DataCleanManager.getTotalCacheSize(app));
        assertTrue(app.getCacheDir().isDirectory());
    }
}
