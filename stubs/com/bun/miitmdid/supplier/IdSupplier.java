// Stands in for the MSA OAID SDK (com.bun.miitmdid, 1.0.10 layout), which is not served here:
// the supplier of the device ids.
package com.bun.miitmdid.supplier;

public interface IdSupplier {

    String getOAID();
}
