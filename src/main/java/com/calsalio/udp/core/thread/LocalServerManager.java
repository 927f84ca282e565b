/*
 * Lazily created singleton that registers itself as a packet observer and reacts only to two
 * local-server reply commands. It decodes the server address, port, product id and an optional
 * 32-byte key from the packet body into the packet's device bean, then passes that bean to every
 * registered IDataBack. sendVopenPacket builds, encodes and sends a request with command -27648
 * and returns the sequence number it used. stop unregisters the observer and drops all callbacks,
 * but the singleton field keeps the same instance, so a later getInstance call does not register
 * it again.
 */
package com.calsalio.udp.core.thread;

import android.text.TextUtils;

import com.calsalio.communitybase.SequenceProvider;
import com.calsalio.udp.core.UdpManager;
import com.calsalio.udp.core.observer.IObserver;
import com.calsalio.udp.core.observer.ObserverRegistry;
import com.calsalio.udp.core.Utils.IpAddressUtils;
import com.calsalio.udp.wifi.model.PacketModel;
import com.calsalio.udp.wifi.model.UdpDeviceDataBean;
import com.calsalio.udp.wifi.packet.PacketEncoder;
import com.calsalio.udp.wifi.packet.factory.vopen.VopenPacketFactory;

import java.nio.ByteBuffer;
import java.util.HashSet;
import java.util.Set;

public class LocalServerManager implements IObserver
{
	private static LocalServerManager instance;
	/**
	 * Add, remove and notify all guard this set with the object's monitor. Because it is a
	 * HashSet, adding the same callback twice keeps a single entry.
	 */
	private Set<IDataBack> dataBacks = new HashSet<>();

    public LocalServerManager() {
        // Registration happens in the constructor, so every instance, including one created
        // directly rather than through getInstance, starts receiving packets.
        ObserverRegistry.addObserver(this);
    }

    public static LocalServerManager getInstance()
    {
        if(null == instance)
        {
            // Double-checked lazy creation. The second null test, made under the class lock, stops
            // two threads that both saw null from building two instances.
            synchronized (LocalServerManager.class)
            {
                if(null == instance)
                {
                    instance = new LocalServerManager();
                }
            }
        }

        return instance;
    }

    public void stop()
    {
        ObserverRegistry.removeObserver(this);
        dataBacks.clear();
    }

	public int sendVopenPacket()
	{
		int sequence = SequenceProvider.nextSequence();
		VopenPacketFactory vopenPacketFactory = new VopenPacketFactory();
		vopenPacketFactory.setSequence(sequence);
		PacketModel dataModel = vopenPacketFactory.createPacket((short) -27648);

		PacketEncoder.encode(dataModel);

		try
		{
			UdpManager.getInstance().send(dataModel);
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
		finally
		{
            // Because the return is in finally, the sequence is returned even when send throws.
            // The catch only prints the error.
            return vopenPacketFactory.getSequence();
		}
	}

    @Override
    public void receive(PacketModel data) {

        if (null == data)
            return;


        // Only these two command codes are treated as local-server replies. All other packets are
        // ignored.
        if (-28160 == data.getCommand() || -27904 == data.getCommand())
        {
            handleLocalServerPacket(data);
        }
    }

    /**
     * 添加数据回执对象
     *
     * @param iDataBack 数据回执对象
     */
    public synchronized void addDataBack(IDataBack iDataBack) {
        if (iDataBack == null)
            return;
        if (!dataBacks.contains(iDataBack)) {

            dataBacks.add(iDataBack);
        }
    }

    /**
     * 移除数据回执对象
     *
     */
    public synchronized void removeDataBack(IDataBack iDataBack) {

        if (dataBacks.contains(iDataBack)) {
            dataBacks.remove(iDataBack);
        }
    }

    private void handleLocalServerPacket(PacketModel dataModel)
    {
        if (TextUtils.isEmpty(dataModel.getMacAddr()))
            return;

        UdpDeviceDataBean data = dataModel.getDeviceInfo();

        if (data == null)
            return;

        byte[] body = dataModel.getBody();

        if (body == null)
            return;

        // Body layout, read big-endian as ByteBuffer does by default: a 4-byte IPv4 address, a
        // 2-byte port, a 4-byte product id, then optionally a 32-byte key. A body shorter than 10
        // bytes makes these reads throw BufferUnderflowException.
        ByteBuffer byteBuffer = ByteBuffer.wrap(body);

        byte[] ipBytes = new byte[4];

        byteBuffer.get(ipBytes);

        String localServerIP = IpAddressUtils.toIpAddress(ipBytes);

        // The port is read as a signed short, so ports above 32767 come out negative. For example,
        // 0xC350 (50000) reads as -15536.
        short port = byteBuffer.getShort();

        int productId = byteBuffer.getInt();

        data.setLocalServerIp(localServerIP);

        data.setLocalServerPort(port);

        data.setProductId(productId);

        // Counts the bytes left after the 10-byte header. Capacity equals the body length because
        // the buffer wraps the whole array. A 42-byte body leaves 32 and sets the key; any other
        // remainder leaves the key unset.
        int remainingBytes = byteBuffer.capacity() - byteBuffer.position();

        if (remainingBytes == 32)
        {
            byte[] bytes = new byte[remainingBytes];

            byteBuffer.get(bytes);

            data.setGatewaySignKey(bytes);
        }

        notifyDataBacks(data);
    }

    public synchronized void notifyDataBacks(UdpDeviceDataBean bean) {
        if (dataBacks == null || dataBacks.size() == 0) {
            return;
        }
        // Callbacks run on the calling thread while this object's lock is held.
        for (IDataBack iDataBack : dataBacks) {
            iDataBack.onData(bean);
        }
    }

    /**
     * onData ignores the type parameter. It spells out the model class's full name because the
     * parameter of the same name shadows it.
     */
    public interface IDataBack<UdpDeviceDataBean> {

        void onData(com.calsalio.udp.wifi.model.UdpDeviceDataBean dataBean);
    }

}
