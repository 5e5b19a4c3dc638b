package com.garbebex.sharkey.device.command;

import com.garbebex.sharkey.command.SharkeyCmd;

/**
 * 透传数据下发请求实现类.
 */
public class ForwardCmd extends SharkeyCmd<ForwardResp> {
    
    /**
     * 待透传的请求包的数据.
     */
    private byte[] data;
    
    /**
     * Constructor.
     * 
     * @param data
     *            待透传的请求包的数据
     */
    public ForwardCmd(byte[] data) {
        this.data = data;
    }

    /**
     * 获取请求命令的类型码.
     * <p>
     * 透传指令的命令码默认为 0x14
     *
     * @return 对应指令的命令类型码值
     */
    @Override
    public byte getCmdType() {
        return 20;
    }

    /**
     * 获取请求包的数据.
     *
     * @return 请求包数据
     */
    @Override
    public byte[] getRequestData() {
        return data;
    }

    /**
     * 获取应答数据的类型.
     *
     * @return 应答数据类型的Class对象
     */
    @Override
    protected Class<ForwardResp> getRespClass() {
        return ForwardResp.class;
    }

}
