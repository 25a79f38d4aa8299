// Stands in for Baidu OCR's IDCardParams: the picture and options of an ID card recognition.
// The stand-in sends no request, so it keeps none of them.
package com.baidu.ocr.sdk.model;

import java.io.File;

public class IDCardParams {
    public void setImageFile(File imageFile) {
    }

    // "front" or "back".
    public void setIdCardSide(String idCardSide) {
    }

    public void setDetectDirection(boolean detectDirection) {
    }

    // 0-100.
    public void setImageQuality(int imageQuality) {
    }
}
