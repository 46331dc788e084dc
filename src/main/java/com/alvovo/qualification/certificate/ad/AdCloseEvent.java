/*
 * Empty event that AdManager posts to signal that a full-screen ad flow has ended.
 */
package com.alvovo.qualification.certificate.ad;

public class AdCloseEvent {}
