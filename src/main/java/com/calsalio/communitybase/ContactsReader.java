package com.calsalio.communitybase;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract;

import com.calsalio.sleep.dolphin.component.invitation.bean.ContactBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads the phone's contacts that have a phone number: one entry per number, with the contact's
 * display name. Needs the READ_CONTACTS permission; without it the list is empty.
 */
public class ContactsReader {

    public static List<ContactBean> getContacts(Context context) {
        List<ContactBean> contacts = new ArrayList<>();
        ContentResolver resolver = context.getContentResolver();
        Cursor cursor = null;
        try {
            cursor = resolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                    new String[]{ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
                            ContactsContract.CommonDataKinds.Phone.NUMBER},
                    null, null, ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME);
            if (cursor == null) {
                return contacts;
            }
            while (cursor.moveToNext()) {
                String name = cursor.getString(0);
                String number = cursor.getString(1);
                contacts.add(new ContactBean(name, number, null));
            }
        } catch (SecurityException e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return contacts;
    }
}
