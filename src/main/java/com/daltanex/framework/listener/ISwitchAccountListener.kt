/*
 * Adds nothing to ILoginListener, so switch-account results use the same three login callbacks.
 */
package com.daltanex.framework.listener

interface ISwitchAccountListener : ILoginListener
