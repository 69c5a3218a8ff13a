package com.pelleren.vtcid.lib.login;

/**
 * Holds the page an OTP dialog belongs to
 */
final class DialogHolder {
}
