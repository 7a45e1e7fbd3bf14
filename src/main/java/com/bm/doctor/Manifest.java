package com.bm.doctor;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class Manifest {
    /**
     * Permission name built on the app package, declared for JPush message delivery.
     */
    public final static class permission {
        public final static String JPUSH_MESSAGE = "com.bm.doctor.permission.JPUSH_MESSAGE";
    }
}
