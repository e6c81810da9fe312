/*
 * Holds two Android Bitmaps, front and back, as plain mutable references. It is not Serializable,
 * so it cannot go through Java serialization.
 */
package com.b.lanvora.model;

import android.graphics.Bitmap;

public class ImagePair {
    Bitmap front;
    Bitmap back;

    public Bitmap getFront() {
        return front;
    }

    public void setFront(Bitmap front) {
        this.front = front;
    }

    public Bitmap getBack() {
        return back;
    }

    public void setBack(Bitmap back) {
        this.back = back;
    }
}
