/*
 * Callback that receives a LatLng coordinate plus address and city strings.
 */
package com.melnorel.lehuishou.imp;

import com.baidu.mapapi.model.LatLng;

public interface LocationImp {
    void onSuccess(LatLng latLng, String recycleAddress, String recyclecity);
}
