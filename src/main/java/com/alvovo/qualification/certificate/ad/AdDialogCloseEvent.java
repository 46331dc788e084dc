/*
 * Empty event that AdManager posts when the interstitial step finishes or is skipped.
 */
package com.alvovo.qualification.certificate.ad;

public class AdDialogCloseEvent {}
