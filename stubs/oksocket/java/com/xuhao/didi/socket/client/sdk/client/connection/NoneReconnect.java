// Stands in for OkSocket's NoneReconnect: the policy that never reconnects by itself.
package com.xuhao.didi.socket.client.sdk.client.connection;

/**
 * Empty in this stub, unlike OkSocket's NoneReconnect, which is a reconnection manager.
 */
public class NoneReconnect {
}
