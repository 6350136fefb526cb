// Stand-in for the VPN module's profile model.
package xyz.devcoder.openvpn;

import java.io.File;

public class VPNModel {
    public String name;
    public String path;
    public String packageName;
    public String certificateType;
    public File file;
    public String username;
    public String password;
    public int authType;
}
