// Stand-in for the MSA device-id SDK (the device's OAID service): the ids of a supporting device.
package com.bun.miitmdid.interfaces;

public interface IdSupplier {
    String getOAID();
}
