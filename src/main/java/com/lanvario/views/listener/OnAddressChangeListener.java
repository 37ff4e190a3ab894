/*
 * Callback that delivers a chosen province, city and area together.
 */
package com.lanvario.views.listener;

public interface OnAddressChangeListener {
    void onAddressChange(String province, String city, String area);
}
