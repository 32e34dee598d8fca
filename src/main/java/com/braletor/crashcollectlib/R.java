package com.braletor.crashcollectlib;

public final class R {
    private R() {
    }
}
