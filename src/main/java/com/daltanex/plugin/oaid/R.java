package com.daltanex.plugin.oaid;

public final class R {

    private R() {
    }

}
