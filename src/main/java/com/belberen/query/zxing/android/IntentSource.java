/*
 * Names where an incoming request came from, with NONE for no source.
 */
package com.belberen.query.zxing.android;

/**
 * 意图来源: 直接从android发出的意图、产品搜索链接、zxing的链接、无
 */
public enum IntentSource {
  NATIVE_APP_INTENT, PRODUCT_SEARCH_LINK, ZXING_LINK, NONE
}
