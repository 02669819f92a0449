package com.daltanex.channel.uc;

public final class R {
    private R() {}
}
