package com.alvovo.qualification.certificate.entity.event;

/**
 * Posted on EventBus when the signed-in user changes (login, register, logout, VIP).
 */
public class UserEvent {
}
