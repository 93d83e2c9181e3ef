package com.zenlerel.emscontrol.emspay;

/**
 * Body of POST vouchers/payment (HttpMethod.payEms); no caller builds one.
 */
public class EmsPayEntity {
}
