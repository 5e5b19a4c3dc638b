package beltero.util;

import com.google.gson.internal.$Gson$Preconditions;

public final class ReflectUtil {

    private ReflectUtil() {
    }

    public static <T> T checkNotNull(T obj) {
        return $Gson$Preconditions.checkNotNull(obj);
    }
}
