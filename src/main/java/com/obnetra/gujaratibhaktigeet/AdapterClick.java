/*
 * Declares the callback an adapter uses to pass a click's intent and position.
 */
package com.obnetra.gujaratibhaktigeet;

import android.content.Intent;

public interface AdapterClick {
    void setAdsOnClick(Intent intent, int position);
}
