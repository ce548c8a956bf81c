package com.facebook.iorg.notifications;

// Has no members; only registered through its id in NotificationsIds
public class NotificationsPlaceholder {}
