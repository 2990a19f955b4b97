/* Stand-in for the xUtils SDK (com.lidroid.xutils), which no registry serves: the display
 * settings type its bitmap callbacks carry. */
package com.lidroid.xutils.bitmap;

public class BitmapDisplayConfig {
}
