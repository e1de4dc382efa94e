package com.zensatra.sdk.manager;

/**
 * A manager that SDKManager keeps and tears down.
 */
public interface IManager {
    /**
     * Called when SDKManager tears the manager down; release what it holds here.
     */
    void destroy();
}
