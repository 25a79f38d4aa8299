// Stands in for OkSocket's IPulseSendable: a heartbeat frame (this stand-in sends none).
package com.xuhao.didi.core.iocore.interfaces;

public interface IPulseSendable extends ISendable {
}
