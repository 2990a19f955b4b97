/* Stand-in for the qiniu upload SDK, which no registry serves: upload options; the app sets none. */
package com.qiniu.demo;

public class PutExtra {
}
