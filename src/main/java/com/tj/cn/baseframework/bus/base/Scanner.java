/*
 * getAnnotationClasses chooses where class names come from by the class loader. A dex loader gets
 * its names from dexClassNames; any other loader uses classPathClassNames, which walks directories
 * with walk and reads jar entries. The resulting list is filtered, and each remaining class is
 * loaded without running static initialisers and kept only if it carries the annotation. Failures
 * are logged per path, URL or class and then skipped, so the result may be partial rather than the
 * scan aborting.
 */
package com.tj.cn.baseframework.bus.base;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.util.Log;

import com.tj.cn.commonutils.utils.BaseContext;

import java.io.File;
import java.lang.annotation.Annotation;
import java.net.JarURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

import dalvik.system.BaseDexClassLoader;
import dalvik.system.DexFile;

/**
 * Finds the classes of a package (and its sub-packages) that carry an annotation. On a device the
 * class names come from the app's dex files; on a JVM (Robolectric) from the class-path
 * directories and jars holding the package.
 */
public class Scanner {

    private static final String TAG = "Scanner";

    public Scanner() {
    }

    public Set<Class<?>> getAnnotationClasses(String pkg, Class<? extends Annotation> annotation) {
        ClassLoader loader = Scanner.class.getClassLoader();
        List<String> names;
        if (loader instanceof BaseDexClassLoader) {
            names = dexClassNames(pkg);
        } else {
            names = classPathClassNames(loader, pkg);
        }

        // A set, so a class reached through more than one name entry yields a single element.
        Set<Class<?>> set = new HashSet<>();
        for (String name : names) {
            // Names containing '$' belong to nested, anonymous or synthetic classes; skipping them
            // limits the result to top-level classes.
            if (name.indexOf('$') >= 0) continue;
            try {
                // initialize=false loads the class without running its static initialisers.
                // Throwable is caught because a class whose dependencies are absent fails with an
                // Error such as NoClassDefFoundError rather than an Exception.
                Class<?> c = Class.forName(name, false, loader);
                if (c.isAnnotationPresent(annotation)) {
                    set.add(c);
                }
            } catch (Throwable ex) {
                Log.e(TAG, name + ": " + ex.getMessage());
            }
        }
        return set;
    }

    private List<String> dexClassNames(String pkg) {
        List<String> names = new ArrayList<>();
        Context context = BaseContext.getAppContext();
        ApplicationInfo info = context.getApplicationInfo();
        List<String> paths = new ArrayList<>();
        // The base APK plus any split APKs, so classes of the package are found whichever of them
        // holds them.
        paths.add(info.sourceDir);
        if (info.splitSourceDirs != null) {
            for (String split : info.splitSourceDirs) paths.add(split);
        }
        // The trailing dot keeps package com.a from matching classes of com.ab, while still taking
        // sub-packages such as com.a.b.
        String prefix = pkg + ".";
        for (String path : paths) {
            DexFile dex = null;
            try {
                dex = new DexFile(path);
                Enumeration<String> entries = dex.entries();
                while (entries.hasMoreElements()) {
                    String name = entries.nextElement();
                    if (name.startsWith(prefix)) names.add(name);
                }
            } catch (Exception ex) {
                Log.e(TAG, path + ": " + ex.getMessage());
            } finally {
                if (dex != null) {
                    try {
                        dex.close();
                    } catch (Exception ignored) {
                    }
                }
            }
        }
        return names;
    }

    private List<String> classPathClassNames(ClassLoader loader, String pkg) {
        List<String> names = new ArrayList<>();
        String path = pkg.replace('.', '/');
        try {
            // One URL for each class-path root that contains the package directory, so classes
            // spread over several directories or jars are all collected.
            Enumeration<URL> urls = loader.getResources(path);
            while (urls.hasMoreElements()) {
                URL url = urls.nextElement();
                if ("file".equals(url.getProtocol())) {
                    // Decoding turns escapes such as %20 back into spaces, so the File points at
                    // the real directory.
                    File dir = new File(URLDecoder.decode(url.getFile(), "UTF-8"));
                    walk(dir, pkg, names);
                } else if ("jar".equals(url.getProtocol())) {
                    URLConnection connection = url.openConnection();
                    JarFile jar = ((JarURLConnection) connection).getJarFile();
                    Enumeration<JarEntry> entries = jar.entries();
                    while (entries.hasMoreElements()) {
                        String entry = entries.nextElement().getName();
                        // Example: the entry com/x/bus/Node.class passes the prefix test and
                        // becomes com.x.bus.Node after dropping the six characters of ".class" and
                        // turning slashes into dots.
                        if (entry.startsWith(path + "/") && entry.endsWith(".class")) {
                            names.add(entry.substring(0, entry.length() - 6).replace('/', '.'));
                        }
                    }
                }
            }
        } catch (Exception ex) {
            // One failing URL stops the loop, but the names already gathered are still returned.
            Log.e(TAG, "" + ex.getMessage());
        }
        return names;
    }

    private void walk(File dir, String pkg, List<String> names) {
        File[] files = dir.listFiles();
        // listFiles gives null for an unreadable path or one that is not a directory; treating
        // that as empty lets the walk go on with the other entries.
        if (files == null) return;
        for (File file : files) {
            String name = file.getName();
            if (file.isDirectory()) {
                // The package name grows by one level per directory; for example, pkg com.x and
                // directory bus give com.x.bus for the classes inside it.
                walk(file, pkg + "." + name, names);
            } else if (name.endsWith(".class")) {
                names.add(pkg + "." + name.substring(0, name.length() - 6));
            }
        }
    }
}
