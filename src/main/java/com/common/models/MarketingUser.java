package com.common.models;

/**
 * The marketing-user record a phone-number check may return; no field of it is read.
 */
public class MarketingUser {
}
