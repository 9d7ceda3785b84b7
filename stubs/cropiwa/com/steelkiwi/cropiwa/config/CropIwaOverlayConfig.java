// Stand-in for com.steelkiwi.cropiwa.config.CropIwaOverlayConfig (CropIwa, not served; see README,
// "Stand-ins"): the crop area's shape and ratio, and whether the user may move it and zoom.
package com.steelkiwi.cropiwa.config;

import com.steelkiwi.cropiwa.AspectRatio;
import com.steelkiwi.cropiwa.shape.CropIwaRectShape;
import com.steelkiwi.cropiwa.shape.CropIwaShape;

public class CropIwaOverlayConfig {
    private final Runnable onApply;
    private boolean dynamicCrop = true;
    private boolean zoomableCrop = true;
    private AspectRatio aspectRatio;
    private CropIwaShape cropShape;

    public CropIwaOverlayConfig(Runnable onApply) {
        this.onApply = onApply;
        this.cropShape = new CropIwaRectShape(this);
    }

    public CropIwaOverlayConfig setDynamicCrop(boolean dynamicCrop) {
        this.dynamicCrop = dynamicCrop;
        return this;
    }

    public CropIwaOverlayConfig setZoomableCrop(boolean zoomableCrop) {
        this.zoomableCrop = zoomableCrop;
        return this;
    }

    /** Null: the ratio of the image. */
    public CropIwaOverlayConfig setAspectRatio(AspectRatio aspectRatio) {
        this.aspectRatio = aspectRatio;
        return this;
    }

    public CropIwaOverlayConfig setCropShape(CropIwaShape cropShape) {
        this.cropShape = cropShape;
        return this;
    }

    public boolean isDynamicCrop() {
        return dynamicCrop;
    }

    public boolean isZoomableCrop() {
        return zoomableCrop;
    }

    public AspectRatio getAspectRatio() {
        return aspectRatio;
    }

    public CropIwaShape getCropShape() {
        return cropShape;
    }

    /** Lays the crop area out again and redraws. */
    public void apply() {
        onApply.run();
    }
}
