package host;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.File;
import java.net.URL;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;

import dalvik.system.DexFile;

/**
 * Robolectric shadow of dalvik.system.DexFile, standing in for the APK's dex: its entries are the
 * app's compiled classes, found in the class-path folder that holds com/zensatra.
 */
@Implements(DexFile.class)
public class ShadowDexFile {

    private static final String ANCHOR = "com/zensatra/sdk/plugin/Plugin.class";

    /**
     * Ignores fileName; DexFile opens that dex file.
     */
    @Implementation
    protected void __constructor__(String fileName) {
    }

    /**
     * Names each .class under the anchor's class-path root, not the dex file's classes as DexFile
     * does.
     */
    @Implementation
    protected Enumeration<String> entries() {
        URL anchor = ShadowDexFile.class.getClassLoader().getResource(ANCHOR);
        String path = URLDecoder.decode(anchor.getPath(), StandardCharsets.UTF_8);
        List<String> names = new ArrayList<>();
        collect(new File(path.substring(0, path.length() - ANCHOR.length())), "", names);
        return Collections.enumeration(names);
    }

    private static void collect(File dir, String prefix, List<String> names) {
        for (File f : dir.listFiles()) {
            String name = f.getName();
            if (f.isDirectory()) {
                collect(f, prefix + name + ".", names);
            } else if (name.endsWith(".class")) {
                names.add(prefix + name.substring(0, name.length() - ".class".length()));
            }
        }
    }
}
