package com.valranor.photoselector;

/**
 * Adapter of the media folder list (ImageBean rows); ScanVideoActivity keeps a field of it.
 */
public class PictureListAdapter {
}
