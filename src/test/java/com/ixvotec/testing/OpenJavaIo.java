package com.ixvotec.testing;

import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.reflect.Field;

import sun.misc.Unsafe;

/**
 * Opens java.io to every module while the tests run, as surefire's
 * --add-opens=java.base/java.io=ALL-UNNAMED would: when Android code closes a file
 * (BitmapFactory.decodeFile, a ParcelFileDescriptor's streams), Robolectric moves the
 * FileDescriptor's private fields. With that flag in the build this is not needed.
 */
public final class OpenJavaIo {
    private OpenJavaIo() {
    }

    public static void open() {
        try {
            Field f = Unsafe.class.getDeclaredField("theUnsafe");
            f.setAccessible(true);
            Unsafe unsafe = (Unsafe) f.get(null);
            Field impl = MethodHandles.Lookup.class.getDeclaredField("IMPL_LOOKUP");
            MethodHandles.Lookup lookup = (MethodHandles.Lookup) unsafe.getObject(
                    unsafe.staticFieldBase(impl), unsafe.staticFieldOffset(impl));
            lookup.findVirtual(Module.class, "implAddOpens", MethodType.methodType(void.class, String.class))
                    .invoke(Object.class.getModule(), "java.io");
        } catch (Throwable e) {
            throw new IllegalStateException("can't open java.io", e);
        }
    }
}
