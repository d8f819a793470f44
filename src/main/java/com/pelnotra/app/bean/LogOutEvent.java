/*
 * An empty class; only its type carries meaning when it is passed around.
 */
package com.pelnotra.app.bean;

public class LogOutEvent {
}
