/*
 * Stand-in for the Kuaishou attribution SDK's OAIDProxy.
 */
package com.kwai.monitor.log;

public interface OAIDProxy {

    String getOAID();
}
