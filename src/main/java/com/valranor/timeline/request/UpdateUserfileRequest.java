/*
 * Has no fields; only the Serializable marker is declared.
 */
package com.valranor.timeline.request;

import java.io.Serializable;

public class UpdateUserfileRequest implements Serializable {
}
