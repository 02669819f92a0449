package cn.gundam.sdk.shell.even;

/**
 * Stand-in for the UC game SDK's event receiver base (a sign-in and billing service that is not
 * part of this build). Subclasses mark their handlers with {@link Subscribe}.
 */
public abstract class SDKEventReceiver {
}
