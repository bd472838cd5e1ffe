package com.telvora.yd;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class Manifest {
    public static final class permission {
        /**
         * Permission name is the push provider prefix followed by this app's package name.
         */
        public static final String yd=
                "baidu.push.permission.WRITE_PUSHINFOPROVIDER.com.qcd.yd";
    }
}
