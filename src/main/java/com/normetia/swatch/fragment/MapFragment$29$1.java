/*
 * Closes the fragment's progressDialog when one exists, and does nothing when it is null.
 */
package com.normetia.swatch.fragment;

class MapFragment$29$1 implements Runnable {
    final MapFragment$29 parent;

    MapFragment$29$1(MapFragment$29 parent) {
        super();
        this.parent = parent;
    }

    @Override
    public void run() {
        if(this.parent.fragment.progressDialog != null) {
            this.parent.fragment.progressDialog.dismiss();
        }
    }
}
