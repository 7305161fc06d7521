/*
 * Declares one callback that hands a single string to its implementer.
 */
package com.altabex.lte_sms.Utilities;

public interface data_transfer_interface{
    void setValues(String values);
}
