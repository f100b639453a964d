/*
 * Declares an empty class with no fields or methods, so its instances carry no data.
 */
package com.vallevel.webapp.camera.util;

public class OnCancelProgressEvent {
}
