package com.ixsavio.southsidehd;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
