/*
 * Five named phone-number states with no fields or behaviour of their own.
 */
package app.listeners;

public enum PhoneNumberStatus {
    NO_PHONE_NUMBER,
    VALID_PHONE_NUMBER,
    INVALID_PHONE_NUMBER,
    PHONE_ALREADY_IN_USE,
    PHONE_NOT_SAVED
}
