/*
 * Four plain constants with no fields or behaviour, visible only inside the scanner package.
 */
package com.valranor.android.scanner;

enum IntentSource {
	NATIVE_APP_INTENT, PRODUCT_SEARCH_LINK, ZXING_LINK, NONE
}
