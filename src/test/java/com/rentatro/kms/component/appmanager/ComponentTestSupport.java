package com.rentatro.kms.component.appmanager;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.belsalix.xsdk.AgentManger;
import com.belsalix.xsdk.PluginWrapper;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.rentatro.kms.component.ComponentCallback;
import com.rentatro.kms.component.ComponentService;
import com.rentatro.kms.component.ads.AdsController;
import com.rentatro.kms.component.appmanager.appcontent.AppContentHelper;
import com.rentatro.kms.component.appmanager.appcontent.AppContentListener;
import com.rentatro.kms.component.appmanager.appcontent.AppContentStruct;
import com.rentatro.kms.component.module.ComponentReactModule;
import com.rentatro.kms.core.CoreWrapper;

import org.robolectric.Robolectric;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.stream.Stream;

import standin.server.ContentServer;

/**
 * Starts the component as the program does: CoreWrapper loads the modules of kms/kmsPkgs.json, which
 * starts ComponentService and its controllers, with the app-content server stand-in on 127.0.0.1:18081
 * serving a copy of stubs/standin/content. The component callback records every call as
 * "method [args]", and the emitted React events are read from DeviceEventManagerModule.emitted.
 */
public final class ComponentTestSupport {
    public static final List<String> calls = Collections.synchronizedList(new ArrayList<>());
    public static File content;
    private static ContentServer server;
    /** App-content updates that have ended with onAppContentFinish. */
    private static final AtomicInteger updates = new AtomicInteger();
    /** Counts them from the file slot no controller listens on (the abtest file). */
    private static final AppContentListener finished = new AppContentListener() {
        public void onAppContentFinish() {
            updates.incrementAndGet();
        }

        public void onAppContentSuccess(boolean isLocal) {
        }

        public void onAppContentFailed(AppContentFailedType type, String error) {
        }
    };

    private ComponentTestSupport() {
    }

    public static Activity start() throws Exception {
        if (content == null) {
            content = Files.createTempDirectory("app-content").toFile();
            copy(Paths.get("stubs/standin/content"), content.toPath());
        }
        if (server == null) {
            server = new ContentServer(content);
            server.start();
        }
        ComponentService.getInstance().setComponentCallback((ComponentCallback) Proxy.newProxyInstance(
                ComponentCallback.class.getClassLoader(), new Class<?>[]{ComponentCallback.class},
                (proxy, method, args) -> {
                    calls.add(method.getName() + " " + Arrays.toString(args));
                    return null;
                }));
        // each test has its own activity (Robolectric records started activities per test)
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AppContentHelper.getInstance().addListener(AppContentStruct.ManifestFileName.AB_TEST_EXPERIMENTS_FILE_NAME, finished);
        int before = updates.get();
        if (ComponentService.getInstance().getActivity() == null) {
            CoreWrapper.initKMSModules(activity);
        } else {
            // CoreWrapper loads a module once per process: start it again as a new launch would,
            // with a new ads controller so its source list is read once
            java.lang.reflect.Field ads = AdsController.class.getDeclaredField("mAdsController");
            ads.setAccessible(true);
            ads.set(null, null);
            ComponentService.getInstance().initComponentService(activity);
        }
        // the update that the start runs stores every file before a test reads or fetches one
        awaitUpdate(before);
        return activity;
    }

    /**
     * Waits until more app-content updates have ended than the given count.
     */
    public static void awaitUpdate(int before) throws InterruptedException {
        long end = System.currentTimeMillis() + 30000;
        while (updates.get() <= before) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("the app-content update did not end");
            }
            idle();
            Thread.sleep(50);
        }
    }

    public static int updates() {
        return updates.get();
    }

    /**
     * Loads the xsdk plugins of the settings asset, as PluginManager.initWrappers does.
     */
    public static void loadPlugins(Activity activity) {
        PluginWrapper.init(activity);
        AgentManger.getInstance().loadAllPlugins();
    }

    /**
     * Frees port 18081 for the next test; the content copy stays.
     */
    public static void stop() {
        if (server != null) {
            server.stop();
            server = null;
        }
    }

    public static ComponentReactModule react() {
        return ComponentService.getInstance().getCurrentReactContext().getNativeModule(ComponentReactModule.class);
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Waits for an emitted React event of that name and returns the data of the last one, or null.
     */
    public static String awaitEvent(String name) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            idle();
            String found = lastEvent(name);
            if (found != null) {
                return found;
            }
            Thread.sleep(50);
        }
        return null;
    }

    public static String lastEvent(String name) {
        String found = null;
        synchronized (DeviceEventManagerModule.emitted) {
            for (DeviceEventManagerModule.EmittedEvent e : DeviceEventManagerModule.emitted) {
                if (e.name.equals(name)) {
                    found = String.valueOf(e.data);
                }
            }
        }
        return found;
    }

    /**
     * Waits for a recorded call starting with the given text and returns it, or null.
     */
    public static String await(String prefix, long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            idle();
            synchronized (calls) {
                for (String call : calls) {
                    if (call.startsWith(prefix)) {
                        return call;
                    }
                }
            }
            Thread.sleep(50);
        }
        return null;
    }

    public static void write(String path, String text) throws IOException {
        Files.write(new File(content, path).toPath(), text.getBytes(StandardCharsets.UTF_8));
    }

    private static void copy(Path from, Path to) throws IOException {
        try (Stream<Path> paths = Files.walk(from)) {
            for (Path p : (Iterable<Path>) paths::iterator) {
                Path target = to.resolve(from.relativize(p).toString());
                if (Files.isDirectory(p)) {
                    Files.createDirectories(target);
                } else {
                    Files.copy(p, target);
                }
            }
        }
    }
}
