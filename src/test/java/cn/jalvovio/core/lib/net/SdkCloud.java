package cn.jalvovio.core.lib.net;

import cn.jalvovio.lib.MiaoApplication;
import cn.jalvovio.lib.listeners.MiaoRegisterListener;

import java.lang.reflect.Proxy;
import java.net.URI;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;

import standin.CloudServer;

/**
 * The SDK cloud stand-in for a test run, on the port of the host setting that surefire gives (the
 * Application already calls it at start). Urls reads host.sdk.example once, when it is first loaded,
 * so every test shares this one server.
 */
public final class SdkCloud {

    public static final CloudServer server = start();

    private static CloudServer start() {
        try {
            String host = System.getProperty("host.sdk.example");
            CloudServer server = new CloudServer(host == null ? 0 : URI.create(host).getPort());
            System.setProperty("host.sdk.example", server.url());
            return server;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Registers a user through the SDK, which keeps its open_id and access_token. */
    public static void register(String userId) throws Exception {
        List<Object> answer = answer(MiaoRegisterListener.class, l -> MiaoApplication.getMiaoHealthManager().registerUserIdentity(userId, l));
        if (!answer.get(0).equals("onSuccess")) {
            throw new AssertionError(answer);
        }
    }

    /** The first callback that a listener of this type gets: the method's name, then its arguments. */
    public static <T> List<Object> answer(Class<T> type, Consumer<T> request) throws Exception {
        CompletableFuture<List<Object>> result = new CompletableFuture<>();
        request.accept(type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, method, args) -> {
            if (method.getDeclaringClass() == Object.class) {
                return method.getName().equals("equals") ? proxy == args[0] : method.getName().equals("hashCode") ? 0 : type.getName();
            }
            List<Object> got = new ArrayList<>();
            got.add(method.getName());
            got.addAll(args == null ? List.of() : Arrays.asList(args));
            result.complete(got);
            return null;
        })));
        return result.get(20, TimeUnit.SECONDS);
    }
}
