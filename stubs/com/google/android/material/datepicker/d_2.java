// Stand-in for CameraX's ProcessCameraProvider (shrunk name d_2): only the members this project calls.
package com.google.android.material.datepicker;

import java.util.HashMap;
import java.util.HashSet;

import com.google.common.util.concurrent.ListenableFuture;

public class d_2 {
    public final Object a = new Object();
    // The start future, the shutdown future and the camera host.
    public Object b;
    public ListenableFuture<Object> c;
    public Object d;
    // Lifecycle key to the list of use cases bound there, and the lifecycle keys observed.
    public HashMap<Object, Object> g = new HashMap<>();
    public HashSet<Object> h = new HashSet<>();

    // Takes the camera host and its start future (null, null lets them go).
    public void f(Object host, Object startFuture) {
        synchronized (a) {
            d = host;
            b = startFuture;
        }
    }
}
