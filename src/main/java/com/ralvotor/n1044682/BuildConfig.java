package com.ralvotor.n1044682;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
