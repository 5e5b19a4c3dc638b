/*
 * Describes one GATT operation for a connector to run: its type, the service and characteristic
 * UUIDs, an optional descriptor UUID and the bytes to write. It also carries an id, a timeout and
 * a size value that default to 0, 3000 and 20. Only the constructor sets the type and target; the
 * other values have setters.
 */
package cn.lorrovel.bluetoothle.connector;

import java.util.UUID;

public class Command {

    /**
     * Operation codes stored in commandType; nothing here checks that a constructed type is one of
     * them.
     */
    public static final int READ_CHARACTERISTIC = 1;
    public static final int WRITE_CHARACTERISTIC = 2;
    public static final int READ_DESCRIPTOR = 3;
    public static final int WRITE_DESCRIPTOR = 4;
    public static final int ENABLE_NOTIFY = 5;
    public static final int DISABLE_NOTIFY = 6;

    private static final int DEFAULT_TIMEOUT = 3000;
    private static final int DEFAULT_MTU_SIZE = 20;

    private int commandType;
    private UUID characteristicUUID;
    private UUID serviceUUID;
    private byte[] values;

    /**
     * Set only through setDescriptor, so it stays null for commands built without it.
     */
    private UUID descriptor;

    private int id = 0;
    private int timeout = DEFAULT_TIMEOUT;
    private int mtuSize = DEFAULT_MTU_SIZE;

    /**
     * The values array reference is stored as passed, and no argument is checked.
     */
    public Command(int commandType, UUID serviceUUID, UUID characteristicUUID, byte[] values) {
        this.commandType = commandType;
        this.serviceUUID = serviceUUID;
        this.characteristicUUID = characteristicUUID;
        this.values = values;
    }

    public UUID getCharacteristicUUID() {
        return characteristicUUID;
    }

    public int getCommandType() {
        return commandType;
    }

    public UUID getDescriptor() {
        return descriptor;
    }

    public int getId() {
        return id;
    }

    public int getMtuSize() {
        return mtuSize;
    }

    public UUID getServiceUUID() {
        return serviceUUID;
    }

    public int getTimeout() {
        return timeout;
    }

    public byte[] getValues() {
        return values;
    }

    public void setDescriptor(UUID descriptor) {
        this.descriptor = descriptor;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setMtuSize(int mtuSize) {
        this.mtuSize = mtuSize;
    }

    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }
}
