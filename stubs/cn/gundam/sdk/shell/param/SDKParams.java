package cn.gundam.sdk.shell.param;

import java.util.TreeMap;

/**
 * Stand-in for the UC game SDK's parameter map (names in sorted order, so prints are stable).
 */
public class SDKParams extends TreeMap<String, Object> {
}
