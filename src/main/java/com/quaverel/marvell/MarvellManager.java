/*
 * Sends a Wi-Fi network's SSID and password to a nearby device by packing them into the
 * destination addresses of tiny multicast UDP packets. start reads the current connection and
 * computes CRC32 checksums of the SSID and password. It can AES-encrypt the padded password, fills
 * a MulticastScanTask with the results and runs it on a background thread. The task is a state
 * machine: step sends header frames, then SSID frames, then password frames, then wraps back to
 * the header, repeating until stop cancels it. Each frame is a one-byte datagram whose address
 * 239.g.v1.v2 carries a group number and two data bytes.
 */
package com.quaverel.marvell;

import android.annotation.TargetApi;
import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Build;
import android.util.Log;

import com.calsalio.module.util.Logc;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.InetAddress;
import java.net.MulticastSocket;
import java.net.UnknownHostException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;
import java.util.zip.CRC32;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

public class MarvellManager extends WifiConfigBase {
    private static final String TAG ="uu.marvell";

    /**
     * Captured once in the constructor; start reads the BSSID from it, while the SSID comes from a
     * fresh getConnectionInfo call.
     */
    WifiInfo wifiInfo;
    WifiManager wifiManager;
    /**
     * Null until start and again after stop; stop cancels only when it is set.
     */
    MulticastScanTask scanTask;

    public MarvellManager(Context context){
        super(context);
        // An empty key makes start send the password as plain bytes; encryption happens only if
        // key is non-empty when start runs.
        key = "";
        //获取用于掌控WiFi的wifiManager
        wifiManager = (WifiManager)context.getSystemService(Context.WIFI_SERVICE);
        //获取连接路由的wifi信息
        wifiInfo = wifiManager.getConnectionInfo();
    }

    @Override
    @TargetApi(Build.VERSION_CODES.CUPCAKE)
    public void start(){

        // Any Error or RuntimeException during setup, such as a null BSSID when no network is
        // connected or an octet that won't parse, is logged and swallowed, so the caller gets no
        // exception and execute is never reached.
        try{
            scanTask = new MulticastScanTask();
            CRC32 crc = new CRC32();
            crc.reset();
            crc.update(password.getBytes());
            // The cast keeps the low 32 bits of the CRC32 value; sendDataFrame later splits them
            // into four bytes.
            scanTask.passCrc = (int)crc.getValue() & (~0);
            Log.d(TAG,Integer.toHexString(scanTask.passCrc));
            scanTask.ssid = wifiManager.getConnectionInfo().getSSID();
            scanTask.ssidLength = scanTask.ssid.getBytes().length;
            // From API 17 getSSID may return the name wrapped in double quotes; both quotes are
            // stripped and the byte length reduced by 2, so "home" with quotes gives ssid home and
            // ssidLength 4.
            if(Build.VERSION.SDK_INT >=(Build.VERSION_CODES.JELLY_BEAN_MR1) && scanTask.ssid.startsWith("\"" ) && scanTask.ssid.endsWith("\"" ))  {
                scanTask.ssidLength = scanTask.ssid.getBytes().length-2;
                scanTask.ssid = scanTask.ssid.substring(1, scanTask.ssid.length() - 1);
            }
            Log.d("marvell", "v1 SSID LENGTH IS " + scanTask.ssidLength + " ssid:" + scanTask.ssid + " pass:"+ scanTask.passBytes);

            crc.reset();
            crc.update(scanTask.ssid.getBytes());
            // The checksum covers the unquoted SSID, the same bytes that sendFrame sends.
            scanTask.ssidCrc = (int) crc.getValue() & (~0);
            if (key.length() !=0){
                byte[] pwBytes = password.getBytes();
                // pad the password up to a multiple of the AES block size
                if(pwBytes.length%16 == 0){
                    scanTask.dataLength=pwBytes.length;
                }else{
                    // Rounds up to the next multiple of 16, e.g. 5 bytes gives 16-5+5 = 16 and 17
                    // bytes gives 32; the bytes after the password stay zero.
                    scanTask.dataLength=16-((pwBytes.length)%16)+(pwBytes.length);
                }
                byte[] passBytes = new byte[scanTask.dataLength];
                for (int i =0;i<pwBytes.length;i++){
                    passBytes[i] = pwBytes[i];
                }
                scanTask.passBytes = encrypt(key,passBytes,scanTask.ssid);
            }else{
                // Without a key, dataLength is the raw byte count, which may be odd; step then
                // sends a final half-filled frame.
                scanTask.passBytes = password.getBytes();
                scanTask.dataLength = scanTask.passBytes.length;
            }
            scanTask.bssid = new char[6];
            scanTask.header = new char[6];
            // Expects a colon-separated BSSID of six hex octets; each part becomes one char, e.g.
            // "a4" gives 164.
            String[] bssids = wifiInfo.getBSSID().split(":");
            // These six chars are sent two per frame by sendHeaderFrame during state 0.
            scanTask.header[0] = 'E';
            scanTask.header[1] = 'Z';
            scanTask.header[2] = 'P';
            scanTask.header[3] = 'R';
            scanTask.header[4] = '2';
            scanTask.header[5] = '2';
            for (int i = 0; i < 6; i++){
                scanTask.bssid[i] = (char)Integer.parseInt(bssids[i], 16);
            }
            // Puts the state machine at the first header frame before the background loop starts.
            scanTask.reset();
            scanTask.execute("");
        }catch(Error e) {
            Log.e("uu.marvell", e.toString());
        }catch(RuntimeException e) {
            Log.e("uu.marvell", e.toString());
        }
    }

    @Override
    @TargetApi(Build.VERSION_CODES.CUPCAKE)
    public void stop(){
        if(scanTask != null){
            Logc.d("MarvellManager.stopScan.");
            // cancel(true) also interrupts the worker; the loop in doInBackground sees isCancelled
            // on its next pass, releases the multicast lock and returns.
            scanTask.cancel(true);
            scanTask = null;
        }
    }

    /**
     * Derives a 256-bit AES key from key with PBKDF2-HMAC-SHA1, using the SSID bytes as salt and
     * 4096 iterations, then encrypts passByte in CBC mode with an all-zero IV. Returns null if any
     * of the caught crypto exceptions occurs.
     */
    private static byte[] encrypt(String key,byte[] passByte,String ssid) {
        byte[] result = null;
        byte[] iv = new byte[16];
        for(int i = 0; i < 16; i++){
            iv[i]=0;
        }
        IvParameterSpec ivParam = new IvParameterSpec(iv);
        try {
            String saltStr = ssid;
            byte[] salt = saltStr.getBytes();
            String iter = "4096";
            Log.d(TAG,"salt itercount "+ssid+" "+iter);
            PBEKeySpec pbe = new PBEKeySpec(key.toCharArray(), salt, 4096, 256);
            SecretKeyFactory factory = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1");
            SecretKey secretKey = factory.generateSecret(pbe);
            byte[] keyBytes = secretKey.getEncoded();

            SecretKeySpec skeyspec = new SecretKeySpec(keyBytes, "AES");

            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS7Padding");
            cipher.init(Cipher.ENCRYPT_MODE, skeyspec, ivParam);
            result = cipher.doFinal(passByte);
        } catch (InvalidKeySpecException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (NoSuchPaddingException e) {
            e.printStackTrace();
        } catch (InvalidKeyException e) {
            e.printStackTrace();
        } catch (IllegalBlockSizeException e) {
            e.printStackTrace();
        } catch (BadPaddingException e) {
            e.printStackTrace();
        } catch (InvalidAlgorithmParameterException e) {
            e.printStackTrace();
        }
        return result;
    }

    @TargetApi(Build.VERSION_CODES.CUPCAKE)
    private class MulticastScanTask extends AsyncTask<String, Void, String> {
        int ssidLength;
        String ssid;
        int passCrc;
        int ssidCrc;
        byte[] passBytes;
        char[] bssid;
        char[] header;
        private int state;
        private int index;
        int dataLength;

        /**
         * Frame 0 sends dataLength twice. Frames 1 and 2 send passCrc bits 8-15 and 0-7, then bits
         * 24-31 and 16-23. Frame n from 3 on sends passBytes[2(n-3)+1] and passBytes[2(n-3)]. With
         * v1v2 1 the first value is 0, for an odd trailing byte. The group is the bare index.
         */
        private void sendDataFrame(int index, int v1v2) {
            if (index == 0) {
                sendMulticast(0, dataLength, dataLength);
            } else if (index == 1 || index == 2) {
                sendMulticast(index, (passCrc >> (8 * (((index - 1) * 2) + 1))) & 0xFF,(passCrc >> (8 * ((index - 1) * 2 ))) & 0xFF);
            } else {
                sendMulticast(index,  v1v2 == 2 ? (passBytes[(index - 3) * 2 + 1] & 0xFF) : 0, passBytes[(index - 3) * 2] & 0xFF);
            }
        }

        public void reset() {
            state = 0;
            index = 0;
        }

        @Override
        protected void onPreExecute()
        {
            Log.e("uu.marvell","@@@@@@@@@@@@@@@onPreExecute... ");
        }

        // the payload is carried in the multicast group address 239.group.v1.v2
        private void sendMulticast(int group, int v1, int v2) {
            // Opens a new socket for every frame, bound to local port 1234, and sends the one-byte
            // datagram to port 5500. The group is masked to 0-127, and send failures are only
            // logged, so the loop goes on with the next frame.
            String id = "a";
            byte[] msgSend = id.getBytes();
            try {
                Log.d(TAG, "239."+(group&127)+ "." + v1 + "."+v2);
                InetAddress dstAdr = InetAddress.getByName("239."+(group&127)+ "." + v1 + "."+v2);
                int dstPort = 1234;
                MulticastSocket out = new MulticastSocket(dstPort);
                DatagramPacket dgram = new DatagramPacket(msgSend, msgSend.length, dstAdr, 5500);
                out.send(dgram);
                out.close();
            } catch (UnknownHostException e) {
                Log.e(TAG, "Exiting 5");
            } catch (IOException e) {
                e.printStackTrace();
            }

        }

        /**
         * Sends at most two frames per call and advances state and index. Even SSID length 4:
         * frames 0-4 go out, and after frame 4 index is 5 and (5-1)*2 equals 4+4, so state 2
         * begins. Odd length 5: after frame 4 index is 5 and 5*2 equals 5+5, so frame 5 is sent
         * with stage 1 carrying the last byte, then state 2. State 2 applies the same rule to
         * dataLength and returns to state 0.
         */
        private void step() {
            switch (state) {
                case 0:
                    // Index 3 means the three header frames are done; this call sends nothing and
                    // just switches to SSID frames.
                    if (index == 3) {
                        state = 1;
                        index = 0;
                    } else {
                        sendHeaderFrame(index);
                        index++;
                    }

                    break;
                case 1:
                    sendFrame(index, 2);
                    index++;
                    if(ssidLength % 2 == 1) {
                        if (index * 2 == ssidLength + 5) {
                            sendFrame(index, 1);
                            state = 2;
                            index = 0;
                        }
                    } else {
                        if ((index - 1) * 2 == ssidLength + 4) {
                            state = 2;
                            index = 0;
                        }
                    }
                    break;
                case 2:
                    sendDataFrame(index, 2);
                    index++;
                    if(dataLength % 2 == 1) {
                        if (index * 2 == dataLength + 5) {
                            sendDataFrame(index, 1);
                            state = 0;
                            index = 0;
                        }
                    } else {
                        if ((index - 1) * 2 == dataLength + 4) {
                            state = 0;
                            index = 0;
                        }
                    }
                    break;
                default:
                    Log.e(TAG, "I shouldn't be here");
                    break;
            }

        }

        private void sendHeaderFrame(int index) {
            // Index 0-2 gives groups 0x78-0x7A; each frame carries header chars 2i+1 and 2i as
            // their numeric codes.
            int dstAddr = (index | 0x78);
            sendMulticast(dstAddr, header[index*2+1], header[index*2]);

        }

        /**
         * Same layout as sendDataFrame, but over ssidLength, ssidCrc and the SSID bytes, with 0x40
         * ORed into the group so SSID groups differ from password groups, which use the bare
         * index.
         */
        private void sendFrame(int index, int stage) {
            if (index == 0) {
                sendMulticast(0x40, ssidLength, ssidLength);
            } else if (index == 1 || index == 2) {
                sendMulticast(0x40 | index, (ssidCrc >> (8 * (((index - 1) * 2) + 1))) & 0xFF, (ssidCrc >> (8 * ((index - 1) * 2))) & 0xFF);
            } else {
                sendMulticast(index | 0x40, stage == 2 ? ssid.getBytes()[(index - 3) * 2 + 1] & 0xFF : 0, ssid.getBytes()[(index - 3) * 2] & 0xFF);
            }
        }

        /**
         * Holds a Wi-Fi multicast lock for the whole run and calls step in an endless loop; it
         * returns only once cancelled, and releases the lock then.
         */
        @TargetApi(Build.VERSION_CODES.DONUT)
        @Override
        protected String doInBackground(String... params)
        {
            Logc.d("MarvellManager.startScan ssis:" + ssid);
            WifiManager wifiMgr = (WifiManager)context.getSystemService(Context.WIFI_SERVICE);
            WifiManager.MulticastLock wifiLock = wifiMgr.createMulticastLock("mcastlock");
            wifiLock.acquire();
            int count=0;
            while(true) {
                // State 0 with index 0 occurs once per full cycle, so count counts cycles; after
                // 600 cycles the loop pauses 2 seconds and restarts the count.
                if(state == 0 && index == 0) {
                    count++;
                }
                if (count >= 600) {
                    Log.e("uu.marvell","@@@@@@@@@finish one ture... "+count);
                    try {
                        // An interrupt from cancel(true) ends the sleep early; the isCancelled
                        // check below then stops the loop.
                        Thread.sleep(2000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    count = 0;
                }
                if (isCancelled()) {
                    wifiLock.release();
                    return null;
                } else {
                    step();
                }
            }
        }

        @Override
        protected void onPostExecute(String result)
        {
            Log.e("uu.marvell", "@@@@@@@@@@@@@@@onPostExecute... " + result);
        }

        @Override
        protected void onProgressUpdate(Void... values)
        {
            Log.e("uu.marvell", "@@@@@@@@@onProgressUpdate... " + values);
        }
    }
}
