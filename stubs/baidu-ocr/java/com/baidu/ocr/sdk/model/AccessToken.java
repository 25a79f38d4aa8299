// Stands in for Baidu OCR's AccessToken: the service's grant, which this stand-in never gives.
package com.baidu.ocr.sdk.model;

public class AccessToken {
}
