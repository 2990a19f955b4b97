/*
 * Empty class with no fields and no supertype beyond Object.
 */
package com.valranor.club.response;

public class OwnDeviceResponse {

}
