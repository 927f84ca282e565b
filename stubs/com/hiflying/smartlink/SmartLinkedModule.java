// Stand-in for the HiFlying smartlink SDK's SmartLinkedModule: a device module that joined the Wi-Fi.
package com.hiflying.smartlink;

public class SmartLinkedModule {

    private String mac;
    private String moduleIP;
    private String id;

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public String getModuleIP() {
        return moduleIP;
    }

    public void setModuleIP(String moduleIP) {
        this.moduleIP = moduleIP;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    @Override
    public String toString() {
        return "SmartLinkedModule [mac=" + mac + ", moduleIP=" + moduleIP + ", id=" + id + "]";
    }
}
