// Stands in for Baidu OCR's IDCardResult: the fields read off an ID card (this stand-in reads none).
package com.baidu.ocr.sdk.model;

public interface IDCardResult {
    /**
     * The library's IDCardResult returns Word objects from these getters, not String.
     */
    String getIdNumber();

    String getName();

    String getGender();
}
