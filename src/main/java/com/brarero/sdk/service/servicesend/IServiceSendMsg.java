package com.brarero.sdk.service.servicesend;

/**
 * Marker for every message MyService forwards to the UI: link events and device replies.
 */
public interface IServiceSendMsg {
}
