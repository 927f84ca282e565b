/*
 * Builds the encoded value list once, in the constructor, by passing all inputs to a
 * PayloadBuilder; any exception from build propagates out of the constructor, and getValues
 * returns the stored list.
 */
package com.calsalio.communitybase;

import java.util.ArrayList;

public class ValueEncoder {
    private ArrayList<Integer> values;

    public ValueEncoder(String uid, byte[] data,byte[] ivData, String sn,boolean secretOrLock) throws Exception {
        PayloadBuilder payloadBuilder=new PayloadBuilder();
        payloadBuilder.setUid(uid);
        payloadBuilder.setData(data);
             payloadBuilder.setIv(ivData);
        payloadBuilder.setSn(sn);
        payloadBuilder.setSecretOrLock(secretOrLock);
        payloadBuilder.build();
        values =payloadBuilder.getResult();

    }

    public ArrayList<Integer> getValues() throws Exception {
        return values;
    }

}
