/*
 * Constants naming a Bluetooth LE service with a notify characteristic for incoming band data, a
 * write characteristic for commands and a descriptor, plus a device-information service and a
 * version characteristic, all in Bluetooth base-UUID form.
 */
package com.mobile.chili.sync;

import java.util.UUID;

public class QtjUuids {

    public static final UUID UUID_IANC_SERVICE = UUID.fromString("00003800-0000-1000-8000-00805F9B34FB");

    //手环的notify，用来接收硬手环传递过来的数据
    public static final UUID UUID_RESULT_CHAR = UUID.fromString("00003F00-0000-1000-8000-00805F9B34FB");
    public static final UUID UUID_RESULT_DESCRIPTOR = UUID.fromString("00002902-0000-1000-8000-00805F9B34FB");
    //手环的write，客户端用描述的方式通知手环做一些动作
    public static final UUID UUID_COMMAND_CHAR = UUID.fromString("00003F01-0000-1000-8000-00805F9B34FB");
    
    /**
     * Unlike the constants above, these two are not final and can be reassigned at run time.
     */
    public static UUID DeviceInformationServiceUuid = UUID.fromString("0000180A-0000-1000-8000-00805F9B34FB");
    public static UUID ApplicationVersionCharUuid = UUID.fromString("00002A28-0000-1000-8000-00805F9B34FB");
}
