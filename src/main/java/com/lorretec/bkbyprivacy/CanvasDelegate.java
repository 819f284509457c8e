/*
 * Supplies the canvas point that drawables position and scale themselves around.
 */
package com.lorretec.bkbyprivacy;

import android.graphics.Point;

public interface CanvasDelegate {
    Point getCenter();
}
