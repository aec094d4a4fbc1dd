package com.galraro.app.mvp;

/**
 * Provides a way for application code of this module to reference permissions from the manifest.
 */
public final class Manifest {
    public static final class permission {
        /**
         * Custom permission string for cloud messages; its value must match the permission
         * declared in the manifest.
         */
        public static final String C2D_MESSAGE = "com.galraro.app.mvp.permission.C2D_MESSAGE";
    }
}
