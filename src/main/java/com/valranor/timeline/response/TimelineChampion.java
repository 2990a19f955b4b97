/*
 * Has no fields, so in HomeFeed.champion only whether the reference is null carries information.
 */
package com.valranor.timeline.response;

import java.io.Serializable;

public class TimelineChampion implements Serializable {
}
