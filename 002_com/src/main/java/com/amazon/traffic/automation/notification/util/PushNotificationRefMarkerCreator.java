package com.amazon.traffic.automation.notification.util;

/**
 * Ref markers of the renderer's pushes, by the push's template: "pn_rich_<template>_rcv" when one is
 * received, "pn_rich_<template>_gta" on the links that go to the app.
 */
public final class PushNotificationRefMarkerCreator {
    private PushNotificationRefMarkerCreator() {
    }

    public static String getReceivedRefMarker(String notificationType) {
        return "pn_rich_" + notificationType + "_rcv";
    }

    public static String getGoToAppRefMarker(String notificationType) {
        return "pn_rich_" + notificationType + "_gta";
    }
}
