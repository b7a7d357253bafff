/*
 * Carries a single string payload in one public, mutable field.
 */
package com.brarero.sdk;

public class EventBusPost {

	public String data;

}
