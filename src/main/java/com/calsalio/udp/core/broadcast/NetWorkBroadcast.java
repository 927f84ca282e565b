/*
 * Reacts to Wi-Fi broadcasts. Signal-strength changes are only logged. Network-state and Wi-Fi
 * on/off changes empty the shared DeviceCache collections when the link goes down, and start a LAN
 * scan through UdpManager when it comes up. Every network-state change also notifies UdpManager
 * before the connection state is examined.
 */
package com.calsalio.udp.core.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.RemoteException;

import com.calsalio.log.Logc;
import com.calsalio.log.Logc.HetLogRecordTag;
import com.calsalio.udp.core.UdpManager;
import com.calsalio.udp.core.Utils.DeviceCache;

/**
 * 网络或者wifi状态检测，变化激活扫描
 */
public class NetWorkBroadcast extends BroadcastReceiver 
{
	@Override
	public void onReceive(Context context, Intent intent)
	{
		if (intent.getAction().equals(WifiManager.RSSI_CHANGED_ACTION)) 
		{
			Logc.info(HetLogRecordTag.INFO_WIFI, intent.getAction());
		}
		else if (intent.getAction().equals(WifiManager.NETWORK_STATE_CHANGED_ACTION))
		{
			try {
				// Runs for each network-state broadcast, before the state is read, so UdpManager
				// is told about connects and disconnects alike.
				UdpManager.getInstance().onNetworkChanged();
			} catch (RemoteException e) {
				e.printStackTrace();
			}

			NetworkInfo info = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
			if (info != null) 
			{
				if (info.getState().equals(NetworkInfo.State.DISCONNECTED))
				{
					// Both collections are emptied so that devices found on the lost network do
					// not stay cached.
					DeviceCache.devices.clear();
					DeviceCache.deviceRecords.clear();
				}
				
				if (info.getState().equals(NetworkInfo.State.CONNECTED)) 
				{
					Logc.info(HetLogRecordTag.INFO_WIFI, "NetWorkBroadcast.udp. wifi connected...");
					scanLan();
				}
			}
		}
		else if (intent.getAction().equals(WifiManager.WIFI_STATE_CHANGED_ACTION)) 
		{
			// A missing extra defaults to DISABLED, which takes the clearing branch below.
			int wifiState = intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, WifiManager.WIFI_STATE_DISABLED);
			
			if (wifiState == WifiManager.WIFI_STATE_DISABLED)
			{
				DeviceCache.devices.clear();
				DeviceCache.deviceRecords.clear();
			}
			
			if (wifiState == WifiManager.WIFI_STATE_ENABLED)
			{
				scanLan();
			}
		}
	}
	
	private void scanLan()
	{
		try
		{
			// A null argument is passed to startScan. Any exception is printed and logged here and
			// not rethrown, so a scan error does not escape onReceive.
			UdpManager.getInstance().startScan(null);
		}
		catch (Exception e)
		{
			e.printStackTrace();
			Logc.error(HetLogRecordTag.WIFI_EX_LOG, "NetWorkBroadcast scan lan is err:" + e.getMessage());
		}
	}
}
