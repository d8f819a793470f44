/*
 * Empty marker event; CargerInfoActivity listens for it by type.
 */
package com.pelnotra.app.bean;

public class RegistEvent {
}
