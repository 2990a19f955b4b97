/* Stand-in for the xUtils SDK (com.lidroid.xutils), which no registry serves: the bitmap
 * downloader type (the app only declares a field of it). */
package com.lidroid.xutils.bitmap.download;

public abstract class Downloader {
}
