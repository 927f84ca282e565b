package com.calsalio.communitybase;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class AccountValidatorTest {

    @Test
    public void signInAccountIsAMobileNumberOrAnEmail() {
        assertTrue(AccountValidator.isPhoneNumber("13800138000"));
        assertFalse(AccountValidator.isPhoneNumber("12800138000"));
        assertFalse(AccountValidator.isPhoneNumber("1380013800"));
        assertTrue(AccountValidator.isEmail("sleeper@example.com"));
        assertFalse(AccountValidator.isEmail("sleeper@example"));
        assertTrue(PhoneFormatUtils.isPhoneNumber("+86 138-0013-8000"));
    }
}
