/*
 * Robolectric shadow that replaces the framework's DrawableInflater.inflateFromClass, building the
 * named drawable reflectively through this test class's own loader.
 */
package com.galraro.app.mvp;

import android.graphics.drawable.Drawable;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Host set-up: AppCompat's resources make the framework's drawable inflater load classes such as
 * AnimationScaleListDrawable through the JVM's class loader; this loads them in the sandbox.
 */
@Implements(className = "android.graphics.drawable.DrawableInflater", isInAndroidSdk = false)
public class ShadowDrawableInflater {

    @Implementation
    protected Drawable inflateFromClass(String className) throws ReflectiveOperationException {
        // Throws ClassCastException if the class is not a Drawable and NoSuchMethodException if it
        // lacks a public no-argument constructor.
        return ShadowDrawableInflater.class.getClassLoader().loadClass(className)
                .asSubclass(Drawable.class).getConstructor().newInstance();
    }
}
