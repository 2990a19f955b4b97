/*
 * Declares no fields, so the request carries nothing of its own.
 */
package com.valranor.program.request;

import java.io.Serializable;

public class LatestJobsProgressRequest implements Serializable {
}
