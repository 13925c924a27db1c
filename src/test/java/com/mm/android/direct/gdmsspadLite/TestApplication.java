package com.mm.android.direct.gdmsspadLite;

import android.content.pm.PackageInfo;

import com.mm.android.direct.gdmssphone.MyApplication;

import java.io.File;
import java.net.JarURLConnection;
import java.net.URL;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Set;
import java.util.jar.JarEntry;

/**
 * The app under Robolectric, with the host's part done first: on a device ARouter finds its route
 * tables by scanning the APK's dex files, which Robolectric has not; its own cache stands in for
 * that scan, filled here with the route classes on the class path.
 */
public class TestApplication extends MyApplication {
    private static final String ROUTES = "com/alibaba/android/arouter/routes";

    @Override
    public void onCreate() {
        try {
            PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), 0);
            getSharedPreferences("SP_AROUTER_CACHE", MODE_PRIVATE).edit()
                    .putStringSet("ROUTER_MAP", routeClasses())
                    .putString("LAST_VERSION_NAME", info.versionName)
                    .putInt("LAST_VERSION_CODE", info.versionCode)
                    .commit();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        super.onCreate();
        // A fresh app has seen no click: the debounce's clock is static and would carry a tap of the
        // test before into this one.
        try {
            java.lang.reflect.Field last = com.mm.android.direct.commonmodule.utility.CommonUtils.class.getDeclaredField("lastClickTime");
            last.setAccessible(true);
            last.setLong(null, 0L);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Set<String> routeClasses() throws Exception {
        Set<String> names = new HashSet<String>();
        Enumeration<URL> roots = TestApplication.class.getClassLoader().getResources(ROUTES);
        while (roots.hasMoreElements()) {
            URL root = roots.nextElement();
            if ("jar".equals(root.getProtocol())) {
                Enumeration<JarEntry> entries = ((JarURLConnection) root.openConnection()).getJarFile().entries();
                while (entries.hasMoreElements()) {
                    add(names, entries.nextElement().getName());
                }
            } else {
                for (String file : new File(root.toURI()).list()) {
                    add(names, ROUTES + "/" + file);
                }
            }
        }
        return names;
    }

    private static void add(Set<String> names, String path) {
        if (path.startsWith(ROUTES + "/") && path.endsWith(".class") && path.indexOf('/', ROUTES.length() + 1) < 0) {
            names.add(path.substring(0, path.length() - ".class".length()).replace('/', '.'));
        }
    }
}
