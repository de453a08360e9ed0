/*
 * Callback for a picked entry; the default implementation does nothing.
 */
package com.hikvision.automobile.customview;

import com.hikvision.automobile.model.ListSelectEntity;

public class ItemSelectListener {
    public void onItemSelected(ListSelectEntity entity) {
    }
}
