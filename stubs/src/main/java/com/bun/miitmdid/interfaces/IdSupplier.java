// Stand-in for the MSA OAID SDK (com.bun.miitmdid): the device identifiers handed to the listener.
package com.bun.miitmdid.interfaces;

public interface IdSupplier {
    boolean isSupported();

    boolean isLimited();

    String getOAID();
}
