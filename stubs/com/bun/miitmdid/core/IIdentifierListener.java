// Stands in for the MSA OAID SDK (com.bun.miitmdid, 1.0.10 layout), which is not served here:
// the listener that hears whether the device supports the ids.
package com.bun.miitmdid.core;

import com.bun.miitmdid.supplier.IdSupplier;

public interface IIdentifierListener {

    void OnSupport(boolean isSupport, IdSupplier supplier);
}
