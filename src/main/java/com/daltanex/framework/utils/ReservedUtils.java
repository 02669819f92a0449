/*
 * Empty final class with no members or behavior.
 */
package com.daltanex.framework.utils;

public final class ReservedUtils {

}
